package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Stand-in for the installer's central inventory: the homes of an inventory.xml (its layout is
 * described in OiicStandardInventorySession).
 */
public class OiiiInstallInventory {

	private final Vector<OiiiOracleHomeInfo> homes = new Vector<OiiiOracleHomeInfo>();

	public OiiiInstallInventory(File inventoryXml) throws IOException {
		try {
			NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inventoryXml)
					.getElementsByTagName("HOME");
			for (int i = 0; i < elements.getLength(); i++)
				homes.add(new OiiiOracleHomeInfo((Element) elements.item(i)));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Unreadable inventory " + inventoryXml + ": " + e.getMessage(), e);
		}
	}

	public Vector<OiiiOracleHomeInfo> getHomes() {
		return homes;
	}

	/**
	 * @return the top-level components of the home with this index, empty if there is none
	 */
	public Vector<OiiiCompInstallID> getTopLevelComps(int index) {
		for (OiiiOracleHomeInfo home : homes) {
			if (home.getIndex() == index)
				return home.getTopLevelComps();
		}
		return new Vector<OiiiCompInstallID>();
	}

	/**
	 * @return the home at this location, or null
	 */
	public OiiiOracleHomeInfo getHomeWithLocation(String location) {
		for (OiiiOracleHomeInfo home : homes) {
			if (new File(home.getLocation()).equals(new File(location)))
				return home;
		}
		return null;
	}
}
