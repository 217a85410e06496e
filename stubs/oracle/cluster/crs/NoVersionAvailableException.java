package oracle.cluster.crs;

/**
 * Stand-in for the clusterware management API: a missing version.
 */
public class NoVersionAvailableException extends Exception {

	public NoVersionAvailableException(String message) {
		super(message);
	}
}
