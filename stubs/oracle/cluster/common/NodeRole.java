package oracle.cluster.common;

/**
 * Stand-in for the clusterware management API: the configured role of a node.
 */
public class NodeRole {

	private final String role;

	public NodeRole(String role) {
		this.role = role;
	}

	public String getRoleStr() {
		return role;
	}
}
