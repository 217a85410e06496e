/*
 * Supplies driver results from a saved configuration instead of a live system. buildConfigGraph
 * reads a graph from dummyConfigFile and makes its first CRSCluster the top. getLocalInfo derives
 * the local homes and the local host from ti.getEntities(), which setConfigInstance can replace.
 * The result is cached, so setConfigInstance must come before the first getLocalInfo call.
 */
package oracle.osysmodel.driver.crs;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.BaseClass;
import model.SystemInstance;
import model.common.Host;
import model.common.OracleHome;
import model.db_crs.CRSCluster;

import oracle.osysmodel.driver.crs.productdriver.LocalInfo;
import oracle.osysmodel.driver.crs.productdriver.ProductDriverException;
import oracle.osysmodel.driver.crs.util.OsysUtility;

public class DummyProductDriver extends AbstractProductDriver {
    	
	
	
	//add a comparator to sort on local host first in the array
	
	public static class HostComparator implements Comparator<Host>
	{

		/**
		 * Puts the host whose name equals the local hostname first and orders the rest by host
		 * name, so after sorting the local node is at index 0.
		 */
		@Override
		public int compare(Host o1, Host o2) {
			
			//static method to get hostname
			String hostname=OsysUtility.getHostname();
			// Only the part before the first dot is compared, e.g. "node1.dom" becomes "node1", to
			// match the short host names on Host.
			if(hostname.indexOf(".")!=-1)
				hostname= hostname.substring(0, hostname.indexOf("."));
			
			if(o1.getHostName().equals(hostname))
				return -1;
			else if(o2.getHostName().equals(hostname))
				return 1;
			else
				return o1.getHostName().compareTo(o2.getHostName());
		}
		
	}

	File dummyConfigFile = null;

    public DummyProductDriver(File dummyConfigFile) {
        this.dummyConfigFile = dummyConfigFile;
    }
    public DummyProductDriver() {
    	
    }

    public LocalInfo getLocalInfo() {

        // Later changes to ti are not seen once localInfo is built.
        if (localInfo != null) return localInfo;

        localInfo = new LocalInfo();


        /* Derive the LocalInfo object from the data in the config file:
         * all Oracle Homes and Hosts are collected from the entities.
         */
        localInfo.setOracleHomes(new ArrayList<OracleHome>());
        for (BaseClass bc : ti.getEntities()) {
            if (bc instanceof OracleHome) {
                OracleHome home = (OracleHome) bc;
                localInfo.getOracleHomes().add(home);

            }
        }
        
        //local node is the first in sorted nodelist
        List<Host> nodes = new ArrayList<Host>();
        for (BaseClass bc : ti.getEntities()) {
            if (bc instanceof Host) {
                nodes.add((Host) bc);
            }
        }
        Collections.sort(nodes, new HostComparator());
        
        // With no Host entity the list is empty and get(0) throws IndexOutOfBoundsException.
        Host node=nodes.get(0);
        
        localInfo.setLocalHostName(node.getHostName());
        localInfo.setLocalHost(node);


        return localInfo;

    }

    @Override
    public SystemInstance buildConfigGraph() {
        try {
            SystemInstance newInstance = SystemInstance.readFile(dummyConfigFile);
            List<BaseClass> tops = newInstance.getTargetsOfType(CRSCluster.class);
            // A graph without any CRSCluster gets a null top instead of failing.
            if (tops != null && !tops.isEmpty())
                newInstance.setTop((CRSCluster)tops.get(0));
            else
                newInstance.setTop(null);


            return newInstance;
        }
        catch (FileNotFoundException cause) {
            // Only a missing file is rewrapped here; the message and cause are kept.
            throw new ProductDriverException(cause.getMessage(), cause);
        }

    }


	
	public void setConfigInstance(SystemInstance newInstance)
	{
		this.ti=newInstance;
		
	}

}
