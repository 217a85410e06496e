package oracle.cluster.crs;

/**
 * Stand-in for the clusterware management API: a failure of the cluster resource layer.
 */
public class CRSException extends Exception {

	public CRSException(String message) {
		super(message);
	}
}
