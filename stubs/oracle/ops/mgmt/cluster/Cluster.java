package oracle.ops.mgmt.cluster;

import java.util.List;

import oracle.cluster.common.ClusterDescription;

/**
 * Stand-in for the clusterware management API: the nodes of the running cluster and its shared
 * storage.
 */
public class Cluster {

	public static String getLocalNode() throws ClusterInfoException {
		return running().get("local.node");
	}

	public static String[] getNodes() throws ClusterInfoException {
		return running().list("nodes").toArray(new String[0]);
	}

	/**
	 * @return true when the path is on storage that the description lists as shared
	 */
	public static boolean isSharedPath(String path, String[] nodes) throws ClusterInfoException {
		ClusterDescription description = running();
		List<String> clusterNodes = description.list("nodes");
		for (String node : nodes) {
			if (!clusterNodes.contains(node))
				throw new ClusterInfoException("Node " + node + " is not in the cluster");
		}
		return description.isShared(path);
	}

	private static ClusterDescription running() throws ClusterInfoException {
		ClusterDescription description = ClusterDescription.read();
		if (!description.isRunning())
			throw new ClusterInfoException("The cluster stack is down");
		return description;
	}
}
