package oracle.cluster.common;

/**
 * Stand-in for the clusterware management API: a failure to manage a cluster entity.
 */
public class ManageableEntityException extends Exception {

	public ManageableEntityException(String message) {
		super(message);
	}
}
