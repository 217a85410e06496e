package oracle.cluster.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.cluster.common.ClusterDescription;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.NoVersionAvailableException;
import oracle.cluster.server.Node;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * Stand-in for the clusterware management API: a registered database, described under
 * db.NAME.* in the cluster description; its resource is ora.NAME.db.
 */
public class Database {

	private final String name;

	public Database(String name) {
		this.name = name;
	}

	private String get(String key) {
		return ClusterDescription.read().get("db." + name + "." + key);
	}

	public String getName() {
		return "ora." + name + ".db";
	}

	public String getUserAssignedName() throws DatabaseException {
		return name;
	}

	public String getDBName() {
		return name;
	}

	public String version() throws DatabaseException, NoVersionAvailableException, SoftwareModuleException {
		String version = get("version");
		if (version.isEmpty())
			throw new NoVersionAvailableException("No version for database " + name);
		return version;
	}

	public boolean isClusterDatabase() throws DatabaseException {
		return Boolean.parseBoolean(get("cluster"));
	}

	public String getOracleHome() throws DatabaseException {
		return get("home");
	}

	public String getOracleHome(Node node) throws DatabaseException, NodeException {
		return ClusterDescription.read().home("db." + name, node.getName());
	}

	public List<Node> nodes() throws DatabaseException, NotExistsException {
		List<Node> nodes = new ArrayList<Node>();
		for (DatabaseInstance instance : instances())
			nodes.add(instance.node);
		return nodes;
	}

	public List<DatabaseInstance> instances() throws DatabaseException, NotExistsException {
		List<DatabaseInstance> instances = new ArrayList<DatabaseInstance>();
		for (Map.Entry<String, String> instance : ClusterDescription.read().pairs("db." + name + ".instances").entrySet())
			instances.add(new DatabaseInstance(instance.getValue(), new Node(instance.getKey())));
		return instances;
	}

	public List<DatabaseInstance> configuredInstances() throws DatabaseException {
		try {
			return instances();
		} catch (NotExistsException e) {
			throw new DatabaseException(e.getMessage());
		}
	}

	public List<Service> services() throws DatabaseException {
		List<Service> services = new ArrayList<Service>();
		for (String pdb : ClusterDescription.read().pairs("db." + name + ".services").values())
			services.add(new Service(pdb));
		return services;
	}
}
