package oracle.cluster.deployment;

import java.io.File;
import java.util.List;

import oracle.cluster.common.ClusterDescription;
import oracle.cluster.common.NodeRole;
import oracle.cluster.install.InstallException;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.ops.mgmt.cluster.NoSuchCRSHomeException;
import oracle.ops.mgmt.cluster.NoSuchExecutableException;

/**
 * Stand-in for the clusterware management API: what is installed in a Grid home and what runs
 * from it, answered from the description in that home. The stack key is crs for a cluster and
 * has for a single-node HA stack.
 */
public class ClusterwareInfo {

	public boolean isCRSInstalled(String ouiLoc) throws InstallException {
		return "crs".equals(ClusterDescription.read(new File(ouiLoc).getParent()).get("stack"));
	}

	public boolean isHAInstalled(String ouiLoc) throws InstallException {
		return "has".equals(ClusterDescription.read(new File(ouiLoc).getParent()).get("stack"));
	}

	public boolean isCRSRunning(String home) throws InstallException {
		ClusterDescription description = ClusterDescription.read(home);
		return "crs".equals(description.get("stack")) && description.isRunning();
	}

	public boolean isHARunning(String home) throws InstallException {
		ClusterDescription description = ClusterDescription.read(home);
		return "has".equals(description.get("stack")) && description.isRunning();
	}

	public String getCRSActiveVersionString(String home)
			throws NoSuchExecutableException, NoSuchCRSHomeException, ClusterInfoException, InstallException {
		return runningVersion(home, "active.version");
	}

	public String getSIHAReleaseVersionString(String home)
			throws NoSuchExecutableException, NoSuchCRSHomeException, ClusterInfoException, InstallException {
		return runningVersion(home, "release.version");
	}

	private String runningVersion(String home, String key) throws NoSuchCRSHomeException, ClusterInfoException {
		if (!new File(home).isDirectory())
			throw new NoSuchCRSHomeException("No Grid home at " + home);
		ClusterDescription description = ClusterDescription.read(home);
		if (!description.isRunning())
			throw new ClusterInfoException("The stack of " + home + " is down");
		return description.get(key);
	}

	public List<String> getHAManagedDatabases(String home) throws InstallException {
		return running(home).list("databases");
	}

	public NodeRole getNodeConfigRole(String home, String node) throws InstallException {
		return new NodeRole(running(home).get("node." + node + ".role"));
	}

	private ClusterDescription running(String home) throws InstallException {
		ClusterDescription description = ClusterDescription.read(home);
		if (!description.isRunning())
			throw new InstallException("The stack of " + home + " is down");
		return description;
	}
}
