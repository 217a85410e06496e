package model.db_crs;

import model.BaseClass;
import model.common.OracleHome;

/**
 * An ASM instance, running from the Grid home of its node.
 */
public class ASMInstance extends BaseClass {

	/**
	 * In a discovered graph this is the copy of the Grid home for the instance's own node.
	 */
	private OracleHome runs_from;

	public OracleHome getRuns_from() {
		return runs_from;
	}

	public void setRuns_from(OracleHome runs_from) {
		this.runs_from = runs_from;
	}
}
