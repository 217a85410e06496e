/*
 * One node's high availability services daemon: node name and role, version, and links to its
 * Host, its CRSCluster and the home it runs from. The back link to the cluster makes the graph
 * cyclic, since CRSCluster also lists each HAS. The tests expect names of the form has_ followed
 * by the node.
 */
package model.db_crs;

import model.BaseClass;
import model.common.Host;
import model.common.OracleHome;

/**
 * The high availability services daemon of one node.
 */
public class HAS extends BaseClass {

	private String nodeName;
	private String nodeRole;
	private String version;
	private Host host;
	private CRSCluster cluster;
	private OracleHome runs_from;

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeRole() {
		return nodeRole;
	}

	public void setNodeRole(String nodeRole) {
		this.nodeRole = nodeRole;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	public CRSCluster getCluster() {
		return cluster;
	}

	public void setCluster(CRSCluster cluster) {
		this.cluster = cluster;
	}

	public OracleHome getRuns_from() {
		return runs_from;
	}

	public void setRuns_from(OracleHome runs_from) {
		this.runs_from = runs_from;
	}
}
