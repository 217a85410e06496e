package oracle.cluster.nodeapps;

/**
 * Stand-in for the clusterware management API: a failure to reach a listener.
 */
public class ListenerException extends Exception {

	public ListenerException(String message) {
		super(message);
	}
}
