package oracle.cluster.crs;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.common.ClusterDescription;
import oracle.cluster.server.Node;
import oracle.cluster.util.NotExistsException;

/**
 * Stand-in for the clusterware management API: a cluster resource, running on the nodes that the
 * description lists under a key.
 */
public class CRSResource {

	private final String nodesKey;

	public CRSResource(String nodesKey) {
		this.nodesKey = nodesKey;
	}

	public List<Node> fetchRunningNodes() throws CRSException, NotExistsException {
		ClusterDescription description = ClusterDescription.read();
		if (!description.isRunning())
			throw new CRSException("The stack is down");
		List<Node> nodes = new ArrayList<Node>();
		for (String node : description.list(nodesKey))
			nodes.add(new Node(node));
		return nodes;
	}
}
