package oracle.ops.mgmt.cluster;

/**
 * Stand-in for the clusterware management API: a failure to read cluster information.
 */
public class ClusterInfoException extends Exception {

	public ClusterInfoException(String message) {
		super(message);
	}
}
