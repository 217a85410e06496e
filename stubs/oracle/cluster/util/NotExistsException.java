package oracle.cluster.util;

/**
 * Stand-in for the clusterware management API: an entity that does not exist.
 */
public class NotExistsException extends Exception {

	public NotExistsException(String message) {
		super(message);
	}
}
