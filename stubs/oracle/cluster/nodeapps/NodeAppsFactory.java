package oracle.cluster.nodeapps;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.common.ClusterDescription;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;

/**
 * Stand-in for the clusterware management API: the entry to the node applications.
 */
public class NodeAppsFactory {

	public static NodeAppsFactory getInstance() throws SoftwareModuleException {
		return new NodeAppsFactory();
	}

	public List<Listener> getListeners() throws SoftwareModuleException, NotExistsException {
		ClusterDescription description = ClusterDescription.read();
		if (!description.isRunning())
			throw new SoftwareModuleException("The stack is down");
		List<Listener> listeners = new ArrayList<Listener>();
		for (String listener : description.list("listeners"))
			listeners.add(new Listener(listener));
		return listeners;
	}
}
