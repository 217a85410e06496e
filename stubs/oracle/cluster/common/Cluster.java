package oracle.cluster.common;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.database.Database;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.util.NotExistsException;

/**
 * Stand-in for the clusterware management API: the running cluster, its databases and listeners.
 */
public class Cluster {

	private final String name;

	Cluster(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Database> fetchDatabases() throws ClusterException, NotExistsException {
		List<Database> databases = new ArrayList<Database>();
		for (String database : running().list("databases"))
			databases.add(new Database(database));
		return databases;
	}

	public List<Listener> fetchListeners() throws ClusterException, NotExistsException {
		List<Listener> listeners = new ArrayList<Listener>();
		for (String listener : running().list("listeners"))
			listeners.add(new Listener(listener));
		return listeners;
	}

	private ClusterDescription running() throws ClusterException {
		ClusterDescription description = ClusterDescription.read();
		if (!description.isRunning())
			throw new ClusterException("The cluster stack is down");
		return description;
	}
}
