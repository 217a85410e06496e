package oracle.ops.mgmt.cluster;

/**
 * Stand-in for the clusterware management API: a Grid home that does not exist.
 */
public class NoSuchCRSHomeException extends Exception {

	public NoSuchCRSHomeException(String message) {
		super(message);
	}
}
