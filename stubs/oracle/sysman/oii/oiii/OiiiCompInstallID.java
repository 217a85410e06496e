package oracle.sysman.oii.oiii;

/**
 * Stand-in for the installer's id of an installed component: its name and version.
 */
public class OiiiCompInstallID {

	private final String name;
	private final OiiiVersion version;

	OiiiCompInstallID(String name, OiiiVersion version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public OiiiVersion getVersion() {
		return version;
	}
}
