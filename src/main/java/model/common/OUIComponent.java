package model.common;

import model.BaseClass;

/**
 * A top-level component installed in an Oracle home.
 */
public class OUIComponent extends BaseClass {

	/**
	 * Kept as the string it was set to; nothing here parses or compares it.
	 */
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
