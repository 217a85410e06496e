package oracle.sysman.oii.oiii;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the installer's record of one home: a HOME element of inventory.xml.
 */
public class OiiiOracleHomeInfo {

	private final Element home;

	OiiiOracleHomeInfo(Element home) {
		this.home = home;
	}

	public String getLocation() {
		return home.getAttribute("LOC");
	}

	public String getUniqueName() {
		return home.getAttribute("NAME");
	}

	public int getIndex() {
		return Integer.parseInt(home.getAttribute("IDX"));
	}

	public boolean isCRSHome() {
		return Boolean.parseBoolean(home.getAttribute("CRS"));
	}

	public Vector<String> getNodeList() {
		Vector<String> nodes = new Vector<String>();
		NodeList elements = home.getElementsByTagName("NODE");
		for (int i = 0; i < elements.getLength(); i++)
			nodes.add(((Element) elements.item(i)).getAttribute("NAME"));
		return nodes;
	}

	public String getLocalNode() {
		return home.getAttribute("LOCAL_NODE");
	}

	public int getARUID() {
		return Integer.parseInt(home.getAttribute("ARU_ID"));
	}

	public String getARUIDDescription() {
		return home.getAttribute("ARU_DESC");
	}

	public String getGUID() {
		return home.getAttribute("GUID");
	}

	/**
	 * @return the value of the HOME attribute with this name, or null where it is not set
	 */
	public String getAdditionalOracleHomeProperty(String name) {
		return home.hasAttribute(name) ? home.getAttribute(name) : null;
	}

	Vector<OiiiCompInstallID> getTopLevelComps() {
		Vector<OiiiCompInstallID> comps = new Vector<OiiiCompInstallID>();
		NodeList elements = home.getElementsByTagName("COMP");
		for (int i = 0; i < elements.getLength(); i++) {
			Element comp = (Element) elements.item(i);
			comps.add(new OiiiCompInstallID(comp.getAttribute("NAME"), new OiiiVersion(comp.getAttribute("VER"))));
		}
		return comps;
	}
}
