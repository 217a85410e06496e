package oracle.cluster.asm;

import oracle.cluster.server.Node;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * Stand-in for the clusterware management API: an ASM instance on its node.
 */
public class ASMInstance {

	private final String name;
	private final Node node;

	ASMInstance(String name, Node node) {
		this.name = name;
		this.node = node;
	}

	public String getName() {
		return name;
	}

	public Node node() throws NodeException {
		return node;
	}
}
