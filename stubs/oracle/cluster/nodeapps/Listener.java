package oracle.cluster.nodeapps;

import oracle.cluster.common.ClusterDescription;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.server.Node;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * Stand-in for the clusterware management API: a listener, described under listener.NAME.* in
 * the cluster description; its resource is ora.NAME.lsnr.
 */
public class Listener {

	private final String name;

	public Listener(String name) {
		this.name = name;
	}

	public String getName() {
		return "ora." + name + ".lsnr";
	}

	public CRSResource crsResource() throws ListenerException {
		return new CRSResource("listener." + name + ".nodes");
	}

	public String getOracleHome(Node node) throws ListenerException, NodeException {
		return ClusterDescription.read().home("listener." + name, node.getName());
	}
}
