/*
 * The root of a configuration graph, held by SystemInstance as top. It carries the cluster name,
 * version and hardware type, and lists the nodes, the RAC and single-instance databases, the
 * per-node HAS daemons and the ASM cluster.
 */
package model.db_crs;

import java.util.List;

import model.BaseClass;
import model.common.Host;

/**
 * A Grid Infrastructure cluster, the root of a graph.
 */
public class CRSCluster extends BaseClass {

	/**
	 * Kept apart from the inherited name; the tests read both.
	 */
	private String clusterName;
	private String version;
	private String hwType;
	/**
	 * The tests expect the same Host objects as the graph's entities, with the local node first.
	 */
	private List<Host> nodes;
	private List<RACDatabase> dbRAC;
	private List<SIDatabase> dbSI;
	private List<HAS> has;
	private ASMCluster asmCluster;

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getHWtype() {
		return hwType;
	}

	public void setHWtype(String hwType) {
		this.hwType = hwType;
	}

	public List<Host> getNodes() {
		return nodes;
	}

	public void setNodes(List<Host> nodes) {
		this.nodes = nodes;
	}

	public List<RACDatabase> getDbRAC() {
		return dbRAC;
	}

	public void setDbRAC(List<RACDatabase> dbRAC) {
		this.dbRAC = dbRAC;
	}

	public List<SIDatabase> getDbSI() {
		return dbSI;
	}

	public void setDbSI(List<SIDatabase> dbSI) {
		this.dbSI = dbSI;
	}

	public List<HAS> getHAS() {
		return has;
	}

	public void setHAS(List<HAS> has) {
		this.has = has;
	}

	public ASMCluster getASMCluster() {
		return asmCluster;
	}

	public void setASMCluster(ASMCluster asmCluster) {
		this.asmCluster = asmCluster;
	}
}
