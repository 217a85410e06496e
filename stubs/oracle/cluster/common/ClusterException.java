package oracle.cluster.common;

/**
 * Stand-in for the clusterware management API: a failure to reach the cluster.
 */
public class ClusterException extends Exception {

	public ClusterException(String message) {
		super(message);
	}
}
