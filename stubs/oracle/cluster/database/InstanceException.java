package oracle.cluster.database;

/**
 * Stand-in for the clusterware management API: a failure to reach a database instance.
 */
public class InstanceException extends Exception {

	public InstanceException(String message) {
		super(message);
	}
}
