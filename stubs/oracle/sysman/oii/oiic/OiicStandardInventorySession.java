package oracle.sysman.oii.oiic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;

/**
 * Stand-in for the installer's inventory session. It finds the central inventory through the
 * pointer file oraInst.loc (a line inventory_loc=FOLDER) of the home whose installer folder the
 * system property oracle.installer.oui_loc names, and reads FOLDER/ContentsXML/inventory.xml:
 *
 * <pre>
 * &lt;INVENTORY&gt;
 *   &lt;HOME NAME="OraGI19Home1" LOC="/u01/grid" IDX="1" CRS="true" ARU_ID="226" ARU_DESC="Linux x86-64"
 *         GUID="..." LOCAL_NODE="node1" ORACLE_BASE="/u01/base"&gt;
 *     &lt;NODE NAME="node1"/&gt; &lt;NODE NAME="node2"/&gt;
 *     &lt;COMP NAME="oracle.crs" VER="19.0.0.0.0"/&gt;
 *   &lt;/HOME&gt;
 * &lt;/INVENTORY&gt;
 * </pre>
 *
 * Attributes of HOME other than those above are its additional properties. No lock is taken.
 */
public class OiicStandardInventorySession {

	private static final String INVENTORY_FILE = "ContentsXML" + File.separator + "inventory.xml";

	private OiicInstallAreaControl installAreaControl;

	public OiicStandardInventorySession(String toolName, String toolVersion) {
	}

	public void initSession(int mode)
			throws OiitTargetLockNotAvailableException, IOException, OiiiInventoryDoesNotExistException {
		File home = new File(System.getProperty("oracle.installer.oui_loc")).getParentFile();
		File pointer = new File(home, "oraInst.loc");
		if (!pointer.isFile())
			throw new OiiiInventoryDoesNotExistException("No inventory pointer " + pointer);
		Properties locations = new Properties();
		InputStream in = new FileInputStream(pointer);
		try {
			locations.load(in);
		} finally {
			in.close();
		}
		String folder = locations.getProperty("inventory_loc");
		if (folder == null || !new File(folder, INVENTORY_FILE).isFile())
			throw new OiiiInventoryDoesNotExistException("No central inventory at " + folder);
		installAreaControl = new OiicInstallAreaControl(new OiiiInstallInventory(new File(folder, INVENTORY_FILE)));
	}

	public OiicInstallAreaControl getInstallAreaControl() {
		return installAreaControl;
	}

	public void endSession() {
		installAreaControl = null;
	}
}
