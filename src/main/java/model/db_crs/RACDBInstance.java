/*
 * One instance of a cluster database: its instance name and version, and links to its RACDatabase,
 * the Host it runs on and the home it runs from. The tests expect all instances in a shared home
 * to point at the same home object.
 */
package model.db_crs;

import model.BaseClass;
import model.common.Host;
import model.common.OracleHome;

/**
 * One instance of a cluster database.
 */
public class RACDBInstance extends BaseClass {

	private String instanceName;
	private String version;
	private RACDatabase dbRAC;
	private Host host;
	private OracleHome runs_from;

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public RACDatabase getDbRAC() {
		return dbRAC;
	}

	public void setDbRAC(RACDatabase dbRAC) {
		this.dbRAC = dbRAC;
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
