package oracle.cluster.server;

import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * Stand-in for the clusterware management API: a cluster node.
 */
public class Node {

	private final String name;

	public Node(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getHostName() throws NodeException {
		return name;
	}
}
