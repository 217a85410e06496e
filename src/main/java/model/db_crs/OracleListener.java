/*
 * A listener linked to the Host it runs on and the home it runs from; PrintGraph and the tests
 * read both links.
 */
package model.db_crs;

import model.BaseClass;
import model.common.Host;
import model.common.OracleHome;

/**
 * A listener running on one node.
 */
public class OracleListener extends BaseClass {

	private Host host;
	private OracleHome runs_from;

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
