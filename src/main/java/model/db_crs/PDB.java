/*
 * A pluggable database with separate links back to a RAC or a single-instance container; the tests
 * find the RAC link set to the very database listing it.
 */
package model.db_crs;

import model.BaseClass;

/**
 * A pluggable database of a RAC or single-instance database.
 */
public class PDB extends BaseClass {

	private RACDatabase racDatabase;
	private SIDatabase siDatabase;

	public RACDatabase getRACDatabase() {
		return racDatabase;
	}

	public void setRACDatabase(RACDatabase racDatabase) {
		this.racDatabase = racDatabase;
	}

	public SIDatabase getSIDatabase() {
		return siDatabase;
	}

	public void setSIDatabase(SIDatabase siDatabase) {
		this.siDatabase = siDatabase;
	}
}
