package oracle.sysman.oii.oiic;

import oracle.sysman.oii.oiii.OiiiInstallInventory;

/**
 * Stand-in for the installer's install area of a session: it hands on the inventory read.
 */
public class OiicInstallAreaControl {

	private final OiiiInstallInventory installInventory;

	OiicInstallAreaControl(OiiiInstallInventory installInventory) {
		this.installInventory = installInventory;
	}

	public OiiiInstallInventory getInstallInventory() {
		return installInventory;
	}
}
