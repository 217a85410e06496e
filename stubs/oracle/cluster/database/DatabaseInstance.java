package oracle.cluster.database;

import oracle.cluster.server.Node;

/**
 * Stand-in for the clusterware management API: an instance of a database on its node.
 */
public class DatabaseInstance {

	private final String name;
	final Node node;

	DatabaseInstance(String name, Node node) {
		this.name = name;
		this.node = node;
	}

	public String getUserAssignedName() throws InstanceException {
		return name;
	}

	public Node node() throws InstanceException {
		return node;
	}
}
