package oracle.ops.mgmt.cluster;

/**
 * Stand-in for the clusterware management API: a missing clusterware executable.
 */
public class NoSuchExecutableException extends Exception {

	public NoSuchExecutableException(String message) {
		super(message);
	}
}
