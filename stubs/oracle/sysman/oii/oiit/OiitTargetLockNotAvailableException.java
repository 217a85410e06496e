package oracle.sysman.oii.oiit;

/**
 * Stand-in for the installer's failure to lock the inventory; the stand-in takes no lock, so it
 * is never thrown.
 */
public class OiitTargetLockNotAvailableException extends Exception {

	public OiitTargetLockNotAvailableException(String message) {
		super(message);
	}
}
