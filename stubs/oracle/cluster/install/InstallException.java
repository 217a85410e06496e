package oracle.cluster.install;

/**
 * Stand-in for the clusterware management API: a failure to read the clusterware installation.
 */
public class InstallException extends Exception {

	public InstallException(String message) {
		super(message);
	}
}
