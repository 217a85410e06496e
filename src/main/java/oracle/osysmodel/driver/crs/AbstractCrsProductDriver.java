package oracle.osysmodel.driver.crs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.common.Host;
import model.common.OUIComponent;
import model.common.OracleHome;
import model.db_crs.CRSCluster;
import model.db_crs.HAS;

import oracle.cluster.deployment.ClusterwareInfo;
import oracle.cluster.install.InstallException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.osysmodel.driver.crs.productdriver.LocalInfo;
import oracle.osysmodel.driver.crs.productdriver.OUIDriver;
import oracle.osysmodel.driver.crs.productdriver.ProductDriverException;
import oracle.osysmodel.driver.crs.util.OsysUtility;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;

/**
 * Base for drivers that discover a Grid Infrastructure setup and build its model graph; fields
 * such as crsHome and node_names are cached on first use, so one instance describes one setup, and
 * localInfo is cached for one graph build.
 */
public abstract class AbstractCrsProductDriver extends AbstractProductDriver {

    private Logger logger = Logger.getLogger(AbstractCrsProductDriver.class.getName());
    private static final String NODE_ROLE_CLASS = "oracle.cluster.common.NodeRole";
    private static final String GET_ROLE_STR_METHOD = "getRoleStr";
    private static final String GET_NODE_CONFIG_ROLE_METHOD = "getNodeConfigRole";
    
    public LocalInfo getLocalInfo() {

        // Built once per graph build and cached; later calls return the same object even if the
        // inventory changes.
        if (localInfo == null) {

            localInfo = new LocalInfo();
            localInfo.setOracleHomes(OUIDriver.getLocalInfo());
            for (OracleHome home : localInfo.getOracleHomes()) {
                logger.config("Found local home at " + home.getPath());
            }

            // When the cluster API fails (for example with the stack down), the first cached node
            // name is used instead; fetchNodeNames() puts the local node first, so this only holds
            // if node_names was filled before this call.
            try {
                localInfo.setLocalHostName(Cluster.getLocalNode());
            }
            catch (Exception e) {
               if (node_names != null && node_names.length > 0)
                 localInfo.setLocalHostName(node_names[0]);
               else	throw new ProductDriverException("Failed to get local node info when crs stack down", 
           			      ProductDriverException.Type.ProductApiException);
                  
            }

            // now set the Host object... MUST be done after we set the Host Name.
            localInfo.setLocalHost(findHostByName(localInfo.getLocalHostName()));

        }
        return localInfo;
    }

    protected CRSCluster crsCluster = null;
    protected Map<Host, OracleHome> gihomes = new HashMap<Host, OracleHome>();
	protected List<OracleHome> homes = new ArrayList<OracleHome>(); 
	protected ArrayList<Host> hosts = new ArrayList<Host>();
	/**key: File instance of the Oracle home dir
	 * value: cached result of the shared check
	 */
	protected Map<File,Boolean> sharedCheckCached = new HashMap<File, Boolean>();
	
	
	/**
	 * Create a CRSCluster object with null values, it can be used later to fill in real values.
	 * @param name
	 * @return the CRSCluster with the given name.
	 */
	protected CRSCluster makeClusterObj(String name) {

        CRSCluster cluster = new CRSCluster();
        cluster.setName(name);
        cluster.setClusterName(name);

        // Defaults are applied before the lists are set, so the empty DbRAC, DbSI and HAS lists
        // below are not overwritten by them.
        defaultValues(cluster);

        cluster.setDbRAC(new ArrayList());
        cluster.setDbSI(new ArrayList());
        cluster.setHAS(new ArrayList());
        // add the cluster as a root of the tree
        ti.getEntities().add(cluster);
        ti.setTop(cluster);

        return cluster;

    }

	/**
	 * Find the Host object by the name.
	 * 
	 * @param name
	 * @return host
	 * @throws ProductDriverException if the host name cannot be found in the graph
	 */
	
	protected Host findHostByName(String name) {
		// Matches the short host name exactly, so a fully qualified name such as
		// "node1.example.com" will not find "node1".
		for (Host h : this.hosts) {
			if (h.getHostName().equals(name))
				return h;
		}
	    
	    throw new ProductDriverException("Unknown host name in config:" + name, ProductDriverException.Type.InvalidConfiguration);
	}
	
	private String[] node_names = null;

	private static Map<String, String> topLevelComponentsMap;

    private static Map<String, String> descriptionMap;
	
    /**
     * The first successful result is cached for the life of the driver; the inventory fallback is
     * only tried when the cluster API throws.
     */
    protected String[] fetchNodeNames() {
        if (node_names != null)
            return node_names;
        try {
            node_names = Cluster.getNodes();
        }
        catch (Exception e) {
        	try{
        		//if cannot get node_names when CRS stack is down, get it from oui
                 node_names = fetchNodeNames(crsHome);
        	}catch(Exception ex){
                //but if OuiDriver still cannot get node_names, we have to give up
                throw new ProductDriverException(ex, ProductDriverException.Type.ProductApiException); 
        	}
        }
        return node_names;
    }

    /**
     * Reads the node list registered for this home in the central inventory, moves the local node
     * to index 0, and strips domain suffixes. If the home is not found, the result is just the
     * local hostname.
     */
    protected String[] fetchNodeNames(String homePath) {
        
        String[] nodes = new String[0];

        OiiiInstallInventory inventory = OUIDriver.getStdInventorySession().getInstallAreaControl()
                .getInstallInventory();
        try {
            for (OiiiOracleHomeInfo homeInfo : inventory.getHomes()) {

                // Make sure to compare home path first by using java.io.File since two different
                // path can point to same location
                if (new File(homeInfo.getLocation()).equals(new File(homePath))) {

                    Vector<String> nodeList = homeInfo.getNodeList();
                    logger.finest("Node list size is : " + nodeList.size());

                    nodes = new String[nodeList.size()];
                    nodeList.toArray(nodes);

                    // CRS home must have a local node
                    String localnode = homeInfo.getLocalNode();
                    if (localnode == null || localnode.equals("")) {
                        localnode = OsysUtility.getHostname();
                    }
                    // Swaps rather than shifts: with nodes {a, b, c} and local node c, the result is
                    // {c, b, a}.
                    for (int i = 0; i < nodes.length; i++) {
                        if (nodes[i].equals(localnode)) {
                            if (i != 0) {
                                String tmp = nodes[0];
                                nodes[0] = nodes[i];
                                nodes[i] = tmp;
                            }
                            break;
                        }
                    }
                    break;
                }
            }

            // Because of this fallback the array always has at least one entry, so the exception below
            // is never reached.
            if (nodes.length < 1) {
                nodes = new String[] { OsysUtility.getHostname() };
            }
        } finally {
            // The inventory session is ended on every path, also when the loop throws.
            OUIDriver.endStdInventorySession();
        }

        if (nodes.length < 1)
            throw new ProductDriverException("Failed to detect any node info by OUI",
                    ProductDriverException.Type.UnableToCollectKnownInformation);

        return cutDomainName(nodes);
    }

    /**
     * Keeps the text before the first dot: "n1.dom.com" becomes "n1", and an entry with a leading
     * dot becomes "".
     */
    private String[] cutDomainName(String[] nodes) {
        String[] output = new String[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].indexOf(".") != -1) {
                output[i] = nodes[i].substring(0, nodes[i].indexOf("."));
            } else {
                output[i] = nodes[i];
            }
        }
        return output;
    }
    
    /**
     * Returns "" when crsHome is not among the local homes, which then reaches the OiiiVersion
     * constructor in isShared. Requires getLocalInfo() to have run, since localInfo is read
     * directly.
     */
    protected String getCrsVersion(){
        for (OracleHome oracleHome : localInfo.getOracleHomes()) {
            // Make sure to compare crsHome path first by using java.io.File since two different
            // path can point to same location
            if (new File(oracleHome.getPath()).equals(new File(crsHome))) {
            	//only one?
            	OUIComponent comp = oracleHome.getTopLevelOUI().get(0);
            	return comp.getVersion();
            }
        }
        return "";
    }
    // end util methods

    protected void makeNodes() {
        logger.entering(getClass().getName(), "makeNodes");

        // Nodes are still added to hosts and to the graph when no cluster object exists.
        if (crsCluster != null )
            crsCluster.setNodes(new ArrayList());
        
        for (String name : fetchNodeNames()) {
            Host node = new Host();
            node.setName(name);
            defaultValues(node);
            node.setNodeName(name);
            // Node names from fetchNodeNames() are already cut at the first dot, so this split
            // only applies to names that still contain one.
            if (node.getNodeName().indexOf(".") != -1) {
                node.setDomainName(node.getNodeName().substring((node.getNodeName().indexOf(".") + 1)));
                node.setHostName(node.getNodeName().substring(0, node.getNodeName().indexOf(".")));
            } else {
                node.setHostName(name);
                node.setDomainName(null);
            }

            if (crsCluster != null)
                crsCluster.getNodes().add(node);

            hosts.add(node);
            ti.getEntities().add(node);
        }
        logger.exiting(getClass().getName(), "makeNodes");

    }
    /**
     * @return the Map of topLevelComponents to HomeTypes.
     */
    public static Map<String, String> getTopLevelComponentsMap() {
        // Lazily filled static map without synchronization; concurrent first calls may each build
        // their own copy.
        if (topLevelComponentsMap == null){
            topLevelComponentsMap = new HashMap<String, String>();
            topLevelComponentsMap.put("oracle.crs","crs");
            topLevelComponentsMap.put("oracle.server","rac");

        }
        return topLevelComponentsMap;
    }
    
	protected String getHomeType(OracleHome oh){
		Map<String,String> map = getTopLevelComponentsMap();
		List<OUIComponent> tops=oh.getTopLevelOUI();
		for (OUIComponent oc : tops)
		{
			if (map.containsKey(oc.getName()))
				return map.get(oc.getName());
		}
		//need default home type
		return "rac";
	}
	public static Map<String, String> getDescriptionMap() {
        if (descriptionMap == null){
            descriptionMap = new HashMap<String, String>();
            descriptionMap.put("crs","Grid Infrastructure Home");
            descriptionMap.put("rac","Database Home");
        }
        return descriptionMap;

    }
	protected void setHomeIds()
	{
		for (OracleHome oh : homes )
		{
			for (OUIComponent oc:oh.getTopLevelOUI())
			{
				ti.getEntities().add(oc);
			}
			oh.setHomeType(getHomeType(oh));
			
			// The description is null for any home type missing from the description map.
			oh.setDescription(getDescriptionMap().get(oh.getHomeType()));
			logger.fine("Hometype of:"+oh.getId()+" set to "+oh.getHomeType());
		}
	}	
	
	/*
	 * Create an ORacleHome with this path
	 */
	protected OracleHome makeHome(String path, Host node) {

	    // Ensures localInfo is filled before the lookup below.
	    getLocalInfo();

	    OracleHome home = localInfo.getHome(path);


	    if (home == null) {
	    	StringBuffer msg = new StringBuffer();
	    	msg.append("Error: Crs Driver could not collect information about the Oracle home: {0} on {1}\n");
	    	msg.append("One reason could be that the current user does not have enough privileges to read the product information from this Oracle home.\n");
	    	msg.append("To workaround this issue, try running command as a user with read privileges on this Oracle home or as root user.\n");
	        throw new ProductDriverException(MessageFormat.format(msg.toString(), new Object[] {path, node.getNodeName()}));
	    }
	    // check to see if the OracleBase is specified
	    else if (home.getOracleBaseLocation() == null){
	    	logger.log(Level.SEVERE, "OracleBase is null for OracleHome at " + path);
                StringBuffer msg = new StringBuffer();
                msg.append("Error: Crs Driver could not collect the Oracle Base information about the Oracle Home: {0} on {1}\n");
                throw new ProductDriverException(MessageFormat.format(msg.toString(), new Object[] {path, node.getNodeName()}));
            }

	    else if (home.getIsShared() || isShared(home.getPath())) {

        	// shared home: reuse the same object and add this node to its hosts
        	home.setIsShared(true);
        	
            List<Host> nodes = home.getHosts();
            if (nodes == null) nodes = new ArrayList<Host>();
            nodes.add(node);
            home.setHosts(nodes);

            if(!homes.contains(home)){
	            homes.add(home);
	            ti.getEntities().add(home);
            }

	    } else {
	        // A non-shared home gets its own copy per node, so calling this twice for the same
	        // node adds two copies; findOrMakeHome avoids that.
	        OracleHome myHome = copyHome(home);
	        List myHost = new ArrayList<Host>();
	        myHost.add(node);
	        myHome.setHosts(myHost);

	        homes.add(myHome);
            ti.getEntities().add(myHome);
            
            return myHome;
	    }
	    return home;

	}
	    
	protected OracleHome findHome(String nodeName, String path) {
	    for (OracleHome home : homes) {
	    	// areLocsSame lets equivalent spellings of the same location match, unlike
	    	// String.equals.
	    	if (!new OiipgFileSystem().areLocsSame(home.getPath(),path))
	    		continue;
	        for (Host node : home.getHosts()) {
	            if (node.getName().equals(nodeName)) {
	                return home;
	            }
	        }
	    }
	    throw new ProductDriverException("No home found at " + path + " on " + nodeName, ProductDriverException.Type.InvalidConfiguration);
	    
	}

	/**
	 * Falls back to makeHome only when findHome throws, i.e. no home at this path is registered
	 * for this node yet.
	 */
	protected OracleHome findOrMakeHome(String nodeName, String path) {
	    try {
	        return findHome(nodeName, path);
	    }
	    catch (ProductDriverException pe) {
	        Host host = findHostByName(nodeName);
	        return makeHome(path, host);
	    }

	}


	String crsHome = null;
	
	protected void makeCrsHomes() {
	
	    crsHome = detectCrsHome();
	    logger.log(Level.FINE, "CrsHome=" + crsHome);
	    // With user-specified homes, the registered Grid home is modelled only if it was
	    // user-specified and is not a software-only install; software-only homes are then attached
	    // to the local node alone.
	    boolean hasUserSpecified=(userSpecifiedHomes.size()>0);
	    for(Host h:this.hosts){
	    	if(hasUserSpecified){
		    	if(crsSftwareInsOnly.contains(new File(crsHome))==false && userSpecifiedHomes.contains(new File(crsHome))){
		    		gihomes.put(h, makeHome(crsHome, h));
	    		}
	    	}else{
		    	gihomes.put(h, makeHome(crsHome, h));
	    	}
	    }
	
	    // Requires getLocalInfo() to have run; otherwise localInfo is null here.
	    Host localNode=localInfo.getLocalHost();
	    // link the software-only grid homes to the local node
	    if(hasUserSpecified){
	    	for(File cfile:this.crsSftwareInsOnly){
	    		OracleHome oh=this.makeHome(cfile.getAbsolutePath(), localNode);
	    		// The first software-only home wins for the local node; later ones are modelled
	    		// but not recorded in gihomes.
	    		if(gihomes.get(localNode)==null)
	    			gihomes.put(localNode, oh);
	    	}

	    }
	}
	
	/**
	 * Get the node role information for the specified node. Uses Java reflection to get this
	 * information.
	 * @param nodeName name for the node
	 * @return role name of the node
	 */
	public String getNodeRole(String nodeName) {
		String nodeRole = null;
		try {
			ClusterwareInfo clusterwareInfo = new ClusterwareInfo();
			Class clusterWareInfoClass = clusterwareInfo.getClass();
			// Looked up reflectively so that a clusterware library without getNodeConfigRole or
			// NodeRole gives a null role instead of a link failure.
			Method method = clusterWareInfoClass.getMethod(GET_NODE_CONFIG_ROLE_METHOD,String.class,String.class);
			Object nodeRoleObject = method.invoke(clusterwareInfo,crsHome,nodeName);
			
			Class nodeRoleClass = Class.forName(NODE_ROLE_CLASS);
			Method roleStrMethod = nodeRoleClass.getMethod(GET_ROLE_STR_METHOD);
			if (nodeRoleClass.isInstance(nodeRoleObject)){
				Object roleString = roleStrMethod.invoke(nodeRoleObject);
				if (roleString instanceof String) {
					nodeRole = (String)roleString;
				}
				logger.config("the node role for host:\t"+nodeName+" is:\t"+nodeRole);
			}
			
			
		} catch (NoSuchMethodException e) {
			//Method not available: the node role stays null.
			logger.config("Method not found" + e.getMessage()); 
		} catch (IllegalAccessException e) {
			// This is the only reflective failure that is not swallowed; it stops discovery.
			throw new ProductDriverException(e.getMessage());
		} catch (InvocationTargetException e) {
			//We are ignoring the invocation failure, in order to continue with discovery
			//and treat the node role as undefined
			logger.config("Could not get node role for node: "+nodeName+" with error "+e.getTargetException().getMessage());
		} catch (ClassNotFoundException e) {
			//Return null if the class does not exist.
			logger.config("Class not Found"+e.getMessage());
			
		}
		return nodeRole;
	}
	
	protected void makeCrsDaemons() {
	    for (Host node : hosts) {
	    	HAS has = new HAS();
	    	has.setName("has_" + node.getName());
	    	has.setNodeName(node.getHostName());
	    	// Requires crsCluster to be set, since its version, HAS list and the cluster link are
	    	// read here.
	    	has.setVersion(crsCluster.getVersion());
	    	defaultValues(has);
	    	has.setHost(node);
	    	has.setCluster(crsCluster);
	    	has.setNodeRole(this.getNodeRole(node.getNodeName()));
	        
	        // Nodes with no Grid home in gihomes get no HAS entry in the graph.
	        if (gihomes.get(node) != null){
	        	gihomes.get(node).getInstalledSWComponents().add(has);
	        	has.setRuns_from(gihomes.get(node));
	        	crsCluster.getHAS().add(has);
	        	ti.getEntities().add(has);}
	    }
		
	}

    protected void makeDBHomes(ArrayList<File> rdbmsHomes) {

			for (File dbHome : rdbmsHomes) {
				// Uses the inventory node list of each database home, not the cluster node list.
				for (String nodeName : fetchNodeNames(dbHome.getAbsolutePath())){
					logger.log(Level.FINE, "Home=" + dbHome);
					findOrMakeHome(nodeName, dbHome.getAbsolutePath());
				}
			}
	}
   
    // Reads the crsconfig_params of the Grid home; returns empty properties if it cannot be read
    protected Properties getConfigProperties() {
        Properties p = new Properties();
        InputStream input = null;

        try {
            input = new FileInputStream(crsHome + File.separator + "crs" + File.separator + "install" + File.separator
                    + "crsconfig_params"); // "$GI_HOME/crs/install/crsconfig_params"
            p.load(input);
        } catch (IOException ex) {
            // ignore
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignore) {
            }
        }
        return p;
    }
    
    /**
     * Check to see if the Oracle home is shared
     * 
     * @param homePath - location of the Oracle Home
     * 
     * @return true if the home is shared, false otherwise.
     */
    public boolean isShared(String homePath) {
    	
    	// Cached by File, so differently spelled paths to the same directory are checked
    	// separately.
    	if(this.sharedCheckCached.containsKey(new File(homePath))){
    		return this.sharedCheckCached.get(new File(homePath));
    	}
    	// homes are only treated as shared for CRS versions later than 11.2.0.3.0
    	OiiiVersion leastVersion= new OiiiVersion("11.2.0.3.0");
    	OiiiVersion crsVersion=new OiiiVersion(this.getCrsVersion());
    	
    	// Homes at or below 11.2.0.3.0 return false without caching, so the check repeats on every
    	// call.
    	if(crsVersion.laterThan(leastVersion)==false){
    		logger.log(Level.FINE, "The CRS version is "+crsVersion.getVerString());   		
    		return false;
    	}    	
        logger.log(Level.FINE, "Checking whether Oracle Home \"" + homePath + "\" is shared or not.");
        
        String gihome=this.detectCrsHome();
        String[] nodes;
        // For the Grid home the cluster node list is used; other homes use their own inventory
        // node list.
        if(new File(gihome).equals(new File(homePath))){
        	nodes = fetchNodeNames();
        }
        else
        	nodes=this.fetchNodeNames(homePath);
       boolean answer=OsysUtility.isSharedPath(gihome,homePath,nodes,this.isStackRunning());	

        this.sharedCheckCached.put(new File(homePath), answer);
        return answer;        
    }

    
	public enum CrsType {
		NONE, CRS,
		SIHA,
		SOFTWARE_ONLY
	}



	protected CrsType crsType = CrsType.CRS;
	protected ArrayList<File> crsSftwareInsOnly = new ArrayList<File>();//grid homes with bin/crsctl.bin not registered as CRS home
	protected ArrayList<File> userSpecifiedHomes = new ArrayList<File>();//user specified gi home dir
	
	protected String detectCrsHome() {
	
	    // The result is cached in crsHome, and crsSftwareInsOnly is filled only on this first run.
	    if (crsHome != null)
	        return crsHome;
	    try{
	    OiiiInstallInventory inv = OUIDriver.getStdInventorySession().getInstallAreaControl().getInstallInventory();
	    try{
	   boolean foundCrs=false;
	    for(OiiiOracleHomeInfo info : inv.getHomes())
	    {
	    	String loc=info.getLocation();
	    	// If several homes are marked as CRS homes, the last one in inventory order is kept.
	    	if(info.isCRSHome())
	    	{
	    		foundCrs=true;
	    		crsHome = info.getLocation();
	    	}
	    	else
	    	{
	    		File crsctl=new File(loc+File.separator+"bin"+File.separator+"crsctl.bin");
	    		if(crsctl.exists()){
	    			crsSftwareInsOnly.add(new File(loc));
	    		}
	    	}
	    }
	    // If no gridhome is registered to central inventory, OUI may not provide CRSHOME
	    if(foundCrs==false && this.crsSftwareInsOnly.size()>0){
	    	crsHome=crsSftwareInsOnly.get(0).getAbsolutePath();
	    }
	    }finally{
	    OUIDriver.endStdInventorySession();
	    }
	    }catch(Exception e){
	    	// A failed read chooses no home, and its cause reaches the caller.
	    	crsHome=null;
	    	throw new ProductDriverException("Cannot detect any valid Grid Infrastructure setup.", e);
	    }
	    	
		if (crsHome == null)
			throw new ProductDriverException("Cannot detect any valid Grid Infrastructure setup.");
	    return crsHome;
	}
	
	
	// determines crsType and whether the CRS or HA stack is running
	boolean isStackRunning() {
		boolean isClusterUp = false;

		File gridHome = new File(detectCrsHome());
		ClusterwareInfo clusterInfo = new ClusterwareInfo();
		String ouiLoc = new File(gridHome, "oui").getAbsolutePath();

		try {

			// The checks run in order: a full cluster install wins over Oracle Restart, and
			// software-only is used only when neither is found.
			if (clusterInfo.isCRSInstalled(ouiLoc)) {
				crsType = CrsType.CRS;
			} else if (clusterInfo.isHAInstalled(ouiLoc)) {
				crsType = CrsType.SIHA;
			} else if (this.crsSftwareInsOnly.size()>0){
				crsType=CrsType.SOFTWARE_ONLY;
			}
			else {
				throw new ProductDriverException("No any valid Grid Home detected on current system", ProductDriverException.Type.ConfigurationNotSupported);
			}
			
			if(crsType==CrsType.CRS){
				isClusterUp = clusterInfo.isCRSRunning(gridHome.getAbsolutePath());
			}
			else if(crsType==CrsType.SIHA){
				isClusterUp = clusterInfo.isHARunning(gridHome.getAbsolutePath());
			}

		} catch (InstallException e) {
			logger.log(Level.FINE, e.getMessage());
		}

		return isClusterUp;
	}

}
