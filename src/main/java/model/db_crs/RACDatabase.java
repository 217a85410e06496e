/*
 * A cluster database: name, version, the RACDBInstance objects that run it and its pluggable
 * databases. The lists are stored as given; each instance links back through its dbRAC field and
 * each PDB through its RACDatabase field.
 */
package model.db_crs;

import java.util.List;

import model.BaseClass;

/**
 * A cluster database, with its instances and pluggable databases.
 */
public class RACDatabase extends BaseClass {

	private String databaseName;
	private String version;
	private List<RACDBInstance> dbInstances;
	private List<PDB> pdbs;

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

	public List<RACDBInstance> getDbInstances() {
		return dbInstances;
	}

	public void setDbInstances(List<RACDBInstance> dbInstances) {
		this.dbInstances = dbInstances;
	}

	public List<PDB> getPDB() {
		return pdbs;
	}

	public void setPDB(List<PDB> pdbs) {
		this.pdbs = pdbs;
	}
}
