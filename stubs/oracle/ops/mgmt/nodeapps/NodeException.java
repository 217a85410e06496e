package oracle.ops.mgmt.nodeapps;

/**
 * Stand-in for the clusterware management API: a failure to reach a node.
 */
public class NodeException extends Exception {

	public NodeException(String message) {
		super(message);
	}
}
