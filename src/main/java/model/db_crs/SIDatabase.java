/*
 * A single-instance database: name, version, pluggable databases, and the Host and home it runs
 * from. Unlike RACDatabase it has no instance list, because the host and home are held on the
 * database itself; CRSCluster lists it in dbSI.
 */
package model.db_crs;

import java.util.List;

import model.BaseClass;
import model.common.Host;
import model.common.OracleHome;

/**
 * A single-instance database.
 */
public class SIDatabase extends BaseClass {

	private String databaseName;
	private String version;
	private List<PDB> pdbs;
	private Host host;
	private OracleHome runs_from;

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<PDB> getPDB() {
		return pdbs;
	}

	public void setPDB(List<PDB> pdbs) {
		this.pdbs = pdbs;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	public OracleHome getRuns_from() {
		return runs_from;
	}

	public void setRuns_from(OracleHome runs_from) {
		this.runs_from = runs_from;
	}
}
