/*
 * Holds the local host, a node name and a list of Oracle home records, and finds one of those
 * homes by its location.
 */
package oracle.osysmodel.driver.crs.productdriver;

import java.util.List;

import model.common.Host;
import model.common.OracleHome;

import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;

public class LocalInfo {
	Host localHost;
	String localNodeName;
	public String getLocalHostName() {
		return localNodeName;
	}
	public void setLocalHostName(String localNodeName) {
		this.localNodeName = localNodeName;
	}
	public Host getLocalHost() {
		return localHost;
	}
	public void setLocalHost(Host localHost) {
		this.localHost = localHost;
	}
	List<OracleHome> homes=null;
	public List<OracleHome> getOracleHomes() {
		return homes;
	}
	public void setOracleHomes(List<OracleHome> homes) {
		this.homes = homes;
	}
	
	/**
	 * Returns the first home, in list order, whose path areLocsSame reports equal to location, or
	 * null if none matches; homes starts null, so setOracleHomes must be called first.
	 */
	public OracleHome getHome(String location) {
		for(OracleHome oh: homes) {
			if(new OiipgFileSystem().areLocsSame(oh.getPath(),location)) {
				return oh;
			}
		}
		return null;
	}
}
