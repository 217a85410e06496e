package oracle.cluster.database;

/**
 * Stand-in for the clusterware management API: a failure to reach a database.
 */
public class DatabaseException extends Exception {

	public DatabaseException(String message) {
		super(message);
	}
}
