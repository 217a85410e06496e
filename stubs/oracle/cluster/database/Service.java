package oracle.cluster.database;

/**
 * Stand-in for the clusterware management API: a database service and the PDB it serves.
 */
public class Service {

	private final String pdb;

	Service(String pdb) {
		this.pdb = pdb;
	}

	public String getPDB() {
		return pdb;
	}
}
