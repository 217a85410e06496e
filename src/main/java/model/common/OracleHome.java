/*
 * One installed Oracle home: its path, platform, inventory identifiers, owner and base location,
 * whether it is shared, the hosts it is on, its top-level components and the model objects
 * installed in it. AbstractProductDriver.copyHome makes a per-node copy with its own id and
 * component lists. The tests expect each database instance to appear among the installed
 * components of its home.
 */
package model.common;

import java.util.List;

import model.BaseClass;

/**
 * An installed Oracle home and the software that runs from it.
 */
public class OracleHome extends BaseClass {

	private String path;
	private String platform;
	private String homeName;
	private String homeType;
	private String homeGuid;
	private String aruId;
	private String centralInvPtr;
	private String versionOPatch;
	private String oracleBaseLocation;
	private String owner;
	/**
	 * The tests expect a shared home to be one object listing every node, and an unshared home to
	 * have one copy per node with one host each.
	 */
	private boolean isShared;
	private List<Host> hosts;
	private List<OUIComponent> topLevelOUI;
	private List<BaseClass> installedSWComponents;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getHomeType() {
		return homeType;
	}

	public void setHomeType(String homeType) {
		this.homeType = homeType;
	}

	public String getHomeGuid() {
		return homeGuid;
	}

	public void setHomeGuid(String homeGuid) {
		this.homeGuid = homeGuid;
	}

	public String getARUId() {
		return aruId;
	}

	public void setARUId(String aruId) {
		this.aruId = aruId;
	}

	public String getCentralInvPtr() {
		return centralInvPtr;
	}

	public void setCentralInvPtr(String centralInvPtr) {
		this.centralInvPtr = centralInvPtr;
	}

	public String getVersionOPatch() {
		return versionOPatch;
	}

	public void setVersionOPatch(String versionOPatch) {
		this.versionOPatch = versionOPatch;
	}

	public String getOracleBaseLocation() {
		return oracleBaseLocation;
	}

	public void setOracleBaseLocation(String oracleBaseLocation) {
		this.oracleBaseLocation = oracleBaseLocation;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean getIsShared() {
		return isShared;
	}

	public void setIsShared(boolean isShared) {
		this.isShared = isShared;
	}

	public List<Host> getHosts() {
		return hosts;
	}

	public void setHosts(List<Host> hosts) {
		this.hosts = hosts;
	}

	public List<OUIComponent> getTopLevelOUI() {
		return topLevelOUI;
	}

	public void setTopLevelOUI(List<OUIComponent> topLevelOUI) {
		this.topLevelOUI = topLevelOUI;
	}

	public List<BaseClass> getInstalledSWComponents() {
		return installedSWComponents;
	}

	/**
	 * Takes a list of any model objects; the components added later may be of other classes.
	 */
	@SuppressWarnings("unchecked")
	public void setInstalledSWComponents(List<? extends BaseClass> installedSWComponents) {
		// The cast keeps the caller's list itself rather than a copy, so later additions through
		// getInstalledSWComponents go into that list; copyHome passes a fresh list for that
		// reason.
		this.installedSWComponents = (List<BaseClass>) installedSWComponents;
	}
}
