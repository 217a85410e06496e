package oracle.cluster.common;

/**
 * Stand-in for the clusterware management API: the entry to the running cluster.
 */
public class CommonFactory {

	public static CommonFactory getInstance() {
		return new CommonFactory();
	}

	public Cluster getCluster() throws ClusterException, ManageableEntityException {
		ClusterDescription description = ClusterDescription.read();
		if (!description.isRunning() || !"crs".equals(description.get("stack")))
			throw new ClusterException("No cluster stack is running");
		return new Cluster(description.get("cluster.name"));
	}
}
