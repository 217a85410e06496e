package oracle.sysman.oii.oiii;

/**
 * Stand-in for the installer's failure when no central inventory can be found.
 */
public class OiiiInventoryDoesNotExistException extends Exception {

	public OiiiInventoryDoesNotExistException(String message) {
		super(message);
	}
}
