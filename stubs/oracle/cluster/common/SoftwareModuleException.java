package oracle.cluster.common;

/**
 * Stand-in for the clusterware management API: a failure of a software module such as ASM or the node applications.
 */
public class SoftwareModuleException extends Exception {

	public SoftwareModuleException(String message) {
		super(message);
	}
}
