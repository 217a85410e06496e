package oracle.cluster.database;

import oracle.cluster.common.ClusterDescription;
import oracle.cluster.common.ClusterException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;

/**
 * Stand-in for the clusterware management API: the entry to the registered databases.
 */
public class DatabaseFactory {

	public static DatabaseFactory getInstance() throws SoftwareModuleException {
		return new DatabaseFactory();
	}

	public Database getDatabase(String name) throws NotExistsException, DatabaseException, ClusterException {
		ClusterDescription description = ClusterDescription.read();
		if (!description.isRunning())
			throw new DatabaseException("The stack is down");
		if (!description.list("databases").contains(name))
			throw new NotExistsException("Database " + name + " is not registered");
		return new Database(name);
	}
}
