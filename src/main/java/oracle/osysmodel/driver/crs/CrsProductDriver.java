/*
 * Builds an in-memory configuration graph (a SystemInstance held in ti) of the cluster, its nodes,
 * grid and database homes, ASM, databases, PDBs and listeners by querying the cluster management
 * API. The no-argument buildConfigGraph assumes a running stack and collects everything. The
 * list-taking overload sorts the given homes into software-only grid homes, the configured grid
 * home and database homes, then picks which makers to run from that sorting, whether the stack is
 * up and crsType. Each build starts by replacing ti and clearing the collections of the earlier
 * build. The cluster object has to be made before the makers run, because they attach ASM and
 * databases to crsCluster. Checked API errors are wrapped in ProductDriverException, which is
 * unchecked because methods throw it without declaring it.
 */
package oracle.osysmodel.driver.crs;

import static oracle.osysmodel.driver.crs.productdriver.ProductDriverException.Type.InvalidConfiguration;
import static oracle.osysmodel.driver.crs.productdriver.ProductDriverException.Type.ProductApiException;
import static oracle.osysmodel.driver.crs.productdriver.ProductDriverException.Type.UnableToCollectKnownInformation;
import static oracle.osysmodel.driver.crs.productdriver.ProductDriverException.Type.Unknown;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import model.BaseClass;
import model.SystemInstance;
import model.common.Host;
import model.common.OracleHome;
import model.db_crs.ASMCluster;
import model.db_crs.OracleListener;
import model.db_crs.PDB;
import model.db_crs.RACDBInstance;
import model.db_crs.RACDatabase;
import model.db_crs.SIDatabase;

import oracle.cluster.asm.ASM;
import oracle.cluster.asm.ASMFactory;
import oracle.cluster.asm.ASMInstance;
import oracle.cluster.common.Cluster;
import oracle.cluster.common.ClusterException;
import oracle.cluster.common.CommonFactory;
import oracle.cluster.common.ManageableEntityException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.NoVersionAvailableException;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.DatabaseFactory;
import oracle.cluster.database.DatabaseInstance;
import oracle.cluster.database.InstanceException;
import oracle.cluster.database.Service;
import oracle.cluster.deployment.ClusterwareInfo;
import oracle.cluster.install.InstallException;
import oracle.cluster.nodeapps.Listener;
import oracle.cluster.nodeapps.ListenerException;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.server.Node;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.ops.mgmt.cluster.NoSuchCRSHomeException;
import oracle.ops.mgmt.cluster.NoSuchExecutableException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.osysmodel.driver.crs.productdriver.ProductDriverException;

public class CrsProductDriver extends AbstractCrsProductDriver {

	Logger logger = Logger.getLogger(CrsProductDriver.class.getName());

	private boolean requireClusterVerCheck = true;
	private boolean requireExadata = true;
	/**
	 * Default minimum cluster version; only the three-argument constructor replaces it.
	 */
	private String min_version = "11.2.0.1.5";

	/**
	 * Caller-named homes that are neither software-only grid homes nor the configured grid home.
	 * When non-empty, makeDBs and makeDBsForSIHA keep only databases whose home is in this list.
	 * clearEarlierGraph empties it, so the no-argument build never filters by home.
	 */
	ArrayList<File> dbHomes = new ArrayList<File>();

	public CrsProductDriver() {
		super();
	}

	/**
	 * Keeps the default min_version and sets only the two flags.
	 */
	@Deprecated
	public CrsProductDriver(boolean requireExadata, boolean requireClusterVerCheck) {
		this.requireExadata = requireExadata;
		this.requireClusterVerCheck = requireClusterVerCheck;
	}

	/**
	 * 
	 * @param requireExadata
	 *            - true if its a requirement of the user of this API to have
	 *            exadata for success; false otherwise
	 * @param requireClusterVerCheck
	 *            - true if its a requirement of the user of this API to have
	 *            cluster having atleast the version as specified in min_version
	 *            for sucesss; false otherwise
	 * @param min_version
	 *            - if required, the minimum version of the cluster.
	 */
	public CrsProductDriver(boolean requireExadata, boolean requireClusterVerCheck, String min_version) {
		this.requireExadata = requireExadata;
		this.requireClusterVerCheck = requireClusterVerCheck;
		this.min_version = min_version;
	}

	/**
	 * Constructs a SI Configuration Graph for the specified oracle homes, which
	 * can be a GI home, db homes or a combination of both.
	 * 
	 * @param specifiedHomes
	 *            some or all of the oracle home paths, for which the
	 *            configuration graph needs to be constructed.
	 * @throws ProductDriverException
	 */
	public SystemInstance buildConfigGraph(ArrayList<String> specifiedHomes) throws ProductDriverException {
		// Passes isSIHA as false. On a non-CRS stack with the configured grid home given, this
		// collects no databases or listeners.
		return buildConfigGraph(specifiedHomes, false);

	}

	/**
	 * 
	 * @param userSpecifiedHomes
	 *            the oracle home paths to build the graph for
	 * @param isSIHA
	 *            whether to collect SIHA databases and listeners when the
	 *            configured grid home is given on a non-CRS stack
	 * @throws ProductDriverException
	 */
	public SystemInstance buildConfigGraph(ArrayList<String> userSpecifiedHomes, boolean isSIHA)
			throws ProductDriverException {

		logger.entering(this.getClass().getName(), "constructConfigGraphForSepecifiedHomes");

		// The check comes before ti is replaced, so a rejected call leaves the earlier graph
		// untouched.
		if ((userSpecifiedHomes == null) || (userSpecifiedHomes.size() < 1))
			throw (new ProductDriverException("Invalid oracle home targets", UnableToCollectKnownInformation));

		// The new graph must exist before clearEarlierGraph and the makers, which all add entities
		// to ti.
		ti = new SystemInstance();
		clearEarlierGraph();

		boolean isGridHomeOraclePresent = false;
		boolean isGridHomeCrsSoftwareInstallOnly = false;
		// File.equals compares the path as written, not its canonical form. A relative path, or
		// one written with "..", for the grid home fails this match and is taken as a database
		// home.
		File gridHome = new File(detectCrsHome());
		ArrayList<File> crsOnlyHomes = new ArrayList<File>();
		// Software-only membership is checked before the grid home. Example: with the detected
		// grid home "/g" and input ["/g", "/db1"], "/g" sets isGridHomeOraclePresent and "/db1"
		// goes into dbHomes.
		for (String path : userSpecifiedHomes) {
			File f = new File(path);
			// Every given path is recorded here, grid homes included, unlike dbHomes.
			this.userSpecifiedHomes.add(f);
			if (crsSftwareInsOnly.contains(f)) {
				logger.log(Level.FINE, "Software-only grid home is specified.");
				isGridHomeCrsSoftwareInstallOnly = true;
				crsOnlyHomes.add(f);
			} else if (gridHome.equals(f)) {
				logger.log(Level.FINE, "Configured grid home is specified.");
				isGridHomeOraclePresent = true;
			} else {
				dbHomes.add(f);
			}
		}
		// Narrows the inherited software-only list to the software-only homes the caller named.
		this.crsSftwareInsOnly = crsOnlyHomes;

		// Read once, so every later choice in this build uses the same stack state.
		boolean isCrsStackRunning = isStackRunning();

		Cluster srvm = null;
		String clusterName = "";
		// For CRS, the name comes from the live cluster if it is up, otherwise from the
		// CLUSTER_NAME property, which defaults to "". It is then blanked unless the configured
		// grid home was given. For any other crsType the name stays "".
		if (crsType == CrsType.CRS) {
			if (isCrsStackRunning) {
				srvm = getSrvmCluster();
				clusterName = srvm.getName();
			} else {
				clusterName = (getConfigProperties().getProperty("CLUSTER_NAME", ""));
			}
			if (!isGridHomeOraclePresent)
				clusterName = "";
		}

		// Must come before makeASM and the database makers, which attach their objects to
		// crsCluster.
		crsCluster = makeClusterObj(clusterName);

		if (isExadata())
			crsCluster.setHWtype("EXADATA");
		else
			crsCluster.setHWtype("NON-EXADATA");
		makeNodes();
		getLocalInfo();
		// A running stack is queried for its version; a stopped one falls back to the no-argument
		// getCrsVersion.
		crsCluster.setVersion(getCrsVersion(isCrsStackRunning));

		// Grid home and daemon objects are made only when a grid home was named. ASM additionally
		// needs the configured grid home and a running stack.
		if ((isGridHomeOraclePresent) || (isGridHomeCrsSoftwareInstallOnly)) {

			makeCrsHomes();
			makeCrsDaemons();
			if ((isGridHomeOraclePresent && isCrsStackRunning)) {
				makeASM();
			}
		}
		// Grid home given on CRS: listeners and all databases. Grid home given on SIHA: databases
		// and listeners only when isSIHA. Only database homes given: those homes, then databases
		// filtered by dbHomes; srvm is still null here unless crsType is CRS.
		if (isCrsStackRunning) {
			if (isGridHomeOraclePresent) {
				if (crsType == CrsType.CRS) {
					makeListeners(srvm);
					makeDBs(srvm);
				} else if (isSIHA) {
					makeDBsForSIHA();
					makeListenersForSIHA();
				}
			} else if (dbHomes.size() > 0) {
				makeDBHomes(dbHomes);
				if (crsType == CrsType.CRS) {
					makeDBs(srvm);
				} else if (crsType == CrsType.SIHA) {
					makeDBsForSIHA();
				}
			}

		} else {
			// With the stack down, only home objects are made, from dbHomes, which may be empty.
			makeDBHomes(dbHomes);
		}
		// Runs last so that homes made by any earlier step get their ids.
		setHomeIds();

		return (ti);
	}

	/**
	 * API to construct the Configuration Graph for the Cluster to which the
	 * local node belongs. This is * the default API which needs to be called by
	 * the user of this class to get the initial configuration graph.
	 * 
	 * @throws ProductDriverException
	 */
	@Override
	public SystemInstance buildConfigGraph() throws ProductDriverException {
		// Sets up logging at most once per driver instance, before the first log call of this
		// build.
		setUpLogs();
		logger.entering(this.getClass().getName(), "constructConfigGraph");

		ti = new SystemInstance();
		clearEarlierGraph();

		// Assumes a reachable cluster; if it cannot be obtained, this throws
		// ProductDriverException of type ProductApiException.
		Cluster srvm = getSrvmCluster();
		crsCluster = makeClusterObj(srvm.getName());
		crsCluster.setVersion(getCrsVersion(true));

		if (isExadata())
			crsCluster.setHWtype("EXADATA");
		else
			crsCluster.setHWtype("NON-EXADATA");

		makeNodes();
		getLocalInfo();
		// makeCrsHomes must precede makeASM, which looks up each ASM instance's host in gihomes.
		makeCrsHomes();
		makeASM();
		// dbHomes was just cleared, so makeDBs keeps every database whose home is on the local
		// host.
		makeDBs(srvm);
		makeListeners(srvm);

		makeCrsDaemons();
		setHomeIds();
		for (BaseClass b : ti.getEntities()) {
			logger.log(Level.FINE, b.getLeafClassName() + " object:" + b.getId());
		}

		logger.exiting(this.getClass().getName(), "constructConfigGraph");
		// Runs after the graph is complete and writes its report to standard output, not to the
		// log.
		checkDBUnpresentOnLocalNode(srvm);
		return (ti);
	}

	/**
	 * Forgets the homes, hosts and local info that an earlier build on this driver found, so that
	 * each build makes its graph anew.
	 */
	private void clearEarlierGraph() {
		dbHomes.clear();
		userSpecifiedHomes.clear();
		hosts.clear();
		homes.clear();
		gihomes.clear();
		localInfo = null;
	}

	/**
	 * Both checked failures are wrapped as ProductApiException, so callers only need to handle
	 * ProductDriverException.
	 */
	Cluster getSrvmCluster() {
		try {
			return (CommonFactory.getInstance().getCluster());
		} catch (ClusterException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (ManageableEntityException e) {
			throw (new ProductDriverException(e, ProductApiException));
		}

	}

	/*
	 * Prints the databases whose oracle home is not on the local host.
	 */
	public void checkDBUnpresentOnLocalNode(Cluster srvm) {
		// The header is printed just before the first database whose home is not in the local
		// info. The closing hint is printed only if the header was printed. Example: with one
		// local and one remote database, the output is the header, the remote database's name,
		// home and host line, then the hint.
		boolean headerPrinted = false;
		try {
			for (Database db : srvm.fetchDatabases()) {
				if (getLocalInfo().getHome(db.getOracleHome()) == null) {
					if (!headerPrinted) {
						System.out
								.println("Could not generate patching steps for the following databases as they do not run from the current host. ");
						headerPrinted = true;
					}
					System.out.println("\tDatabase Name: " + db.getDBName());
					System.out.println("\tOracle Home: " + db.getOracleHome());
					System.out.print("\tHost: ");
					// Lists the host of each configured instance on one line, each name prefixed
					// with a space.
					for (DatabaseInstance dbi : db.configuredInstances()) {
						System.out.print(" " + dbi.node().getHostName());
					}
					System.out.println();
				}
			}
			if (headerPrinted) {
				System.out
						.println("To generate the patching steps for the above databases, execute it on host where the databases are running.");
			}
		} catch (ClusterException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NotExistsException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (DatabaseException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} 
		catch (InstanceException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NodeException e) {
			throw (new ProductDriverException(e, ProductApiException));
		}
	}

	/**
	 * With the stack down, it returns the result of the inherited no-argument lookup. With the
	 * stack up, it asks for the SIHA release version when crsType is not CRS, otherwise the
	 * cluster active version. A missing home is reported with a fixed message of type
	 * UnableToCollectKnownInformation.
	 */
	private String getCrsVersion(boolean isCrsStackRunning) {
		String version = null;

		logger.entering(CrsProductDriver.class.getName(), "getCrsVersion");
		if (!isCrsStackRunning) {
			logger.log(Level.FINE, "CRS stack is down. Now getting crs version by OUI.");
			return getCrsVersion();
		} else {
			File gridHome = new File(detectCrsHome());
			ClusterwareInfo clusterwareInfo = new ClusterwareInfo();
			try {
				if (this.crsType != CrsType.CRS)
					version = clusterwareInfo.getSIHAReleaseVersionString(gridHome.getAbsolutePath());
				else
					version = clusterwareInfo.getCRSActiveVersionString(gridHome.getAbsolutePath());
			} catch (NoSuchExecutableException e) {
				throw (new ProductDriverException(e, ProductApiException));
			} catch (NoSuchCRSHomeException e) {
				throw (new ProductDriverException("OracleHome Path given does not exist", e,
						UnableToCollectKnownInformation));
			} catch (ClusterInfoException e) {
				throw (new ProductDriverException(e, UnableToCollectKnownInformation));
			} catch (InstallException e) {
				throw (new ProductDriverException(e, ProductApiException));
			}
		}
		return version;
	}

	/**
	 * ORACLE_HOME must be set and name an existing path; otherwise this throws
	 * ProductDriverException.
	 */
	private static File getTargetHome() {
		String targetHomeEnv = System.getenv("ORACLE_HOME");
		if (targetHomeEnv == null) {
			throw (new ProductDriverException(" ORACLE_HOME environment variable is not set."));
		}
		File targetHome = new File(targetHomeEnv);
		if (!targetHome.exists()) {
			throw (new ProductDriverException("OracleHome:" + targetHome.getAbsolutePath() + " doesn't exist."));
		}
		return targetHome;
	}

	/**
	 * Constructs the ASM cluster and its instances, associates each instance
	 * with the grid home of its host and adds them to ti.
	 * 
	 * @throws ProductDriverException
	 */
	public void makeASM() {
		ASM asm;
		try {

			asm = ASMFactory.getInstance().getASM();
			List<ASMInstance> instances = asm.allInstances();

			ASMCluster asmcluster = new ASMCluster();
			List<model.db_crs.ASMInstance> asminst = new ArrayList<model.db_crs.ASMInstance>();

			for (int counter = 0; counter < instances.size(); counter++) {
				if ((instances.get(counter).node().getName() != null)
						&& (instances.get(counter).node().getName().length() != 0)) {
					model.db_crs.ASMInstance asmInstance = new model.db_crs.ASMInstance();
					asminst.add(asmInstance);

					asmInstance.setName(instances.get(counter).getName());
					defaultValues(asmInstance);
					Host host = findHostByName(instances.get(counter).node().getName());
					gihomes.get(host).getInstalledSWComponents().add(asmInstance);
					asmInstance.setRuns_from(gihomes.get(host));
				}

			}
			// The ASM cluster is added to ti before its instances, and it holds the same instance
			// objects that are added after it.
			asmcluster.setASMinstances(asminst);
			asmcluster.setName(asm.getName());
			defaultValues(asmcluster);
			crsCluster.setASMCluster(asmcluster);
			ti.getEntities().add(asmcluster);
			for (int counter = 0; counter < asminst.size(); counter++) {
				ti.getEntities().add(asminst.get(counter));
			}

		} catch (SoftwareModuleException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NotExistsException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NodeException e) {
			throw (new ProductDriverException(e, ProductApiException));
		}
	}

	/**
	 * Database names come from the HA-managed list of the detected grid home. Each one that is
	 * built becomes an SIDatabase, with no cluster-database check.
	 */
	public void makeDBsForSIHA() {

		try {
			ClusterwareInfo clusterwareInfo = new ClusterwareInfo();
			List<String> siDbs = clusterwareInfo.getHAManagedDatabases(detectCrsHome());
			DatabaseFactory dbFactory = DatabaseFactory.getInstance();
			for (String dbName : siDbs) {
				Database db = null;
				try {
					db = dbFactory.getDatabase(dbName);
				} catch (Exception e) {
					// A lookup failure whose message contains that code skips only that database.
					// Any other failure is rethrown and wrapped by the outer catch. A rethrown
					// NotExistsException instead ends the whole scan with a warning.
					if (e.getMessage().indexOf("PRCD-1229") != -1)
						continue;
					else
						throw e;
				}
				// The home filter applies only when the caller named database homes; an empty
				// dbHomes keeps every database.
				if (dbHomes.size() > 0) {
					if (!dbHomes.contains(new File(db.getOracleHome())))
						continue;
				}
				// Only databases whose home the local info knows are built; the rest are silently
				// left out.
				if (getLocalInfo().getHome(db.getOracleHome()) != null)
					makeSIDatabase(db);
			}
		} catch (NotExistsException e) {
			logger.log(Level.WARNING, "Unable to detect any databases in SIHA", e);
			// Reported on standard output as well as in the log, and the graph keeps whatever
			// databases were built before the failure.
			System.out.println("Warning: Unable to detect any databases in SIHA.");
		} catch (InstallException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (SoftwareModuleException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (Exception e) {
			throw (new ProductDriverException(e, ProductApiException));
		}
	}

	/**
	 * 
	 * Constructs the Databases from the cluster level.
	 * 
	 * @param cluster
	 * @throws ProductDriverException
	 */
	public void makeDBs(Cluster cluster) {
		// Uses the same name source and filters as makeDBsForSIHA. isClusterDatabase decides
		// between a RAC and a single-instance model object. A NotExistsException, including one
		// rethrown from the inner lookup, stops the scan with only a log warning.
		try {
			ClusterwareInfo clusterwareInfo = new ClusterwareInfo();
			List<String> dbNames = clusterwareInfo.getHAManagedDatabases(detectCrsHome());
			DatabaseFactory dbFactory = DatabaseFactory.getInstance();
			for (String dbName : dbNames) {
				Database db = null;
				try {
					db = dbFactory.getDatabase(dbName);
				} catch (Exception e) {
					if (e.getMessage().indexOf("PRCD-1229") != -1)
						continue;
					else
						throw e;
				}
				if (dbHomes.size() > 0) {
					if (!dbHomes.contains(new File(db.getOracleHome())))
						continue;
				}
				if (getLocalInfo().getHome(db.getOracleHome()) != null) {
					if (db.isClusterDatabase()) {
						makeRACDatabase(db);
					} else {
						makeSIDatabase(db);
					}
				}
			}

		} catch (NotExistsException e) {
			logger.log(Level.WARNING, "Unable to detect any databases in this cluster", e);
		} catch (ClusterException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (DatabaseException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (Exception e) {
			throw (new ProductDriverException(e, ProductApiException));
		}
	}

	/**
	 * Constructs a RACDatabase object and adds it to ti.
	 * 
	 * @param db
	 * @throws ProductDriverException
	 */
	public RACDatabase makeRACDatabase(Database db) {
		try {
			RACDatabase rac = new RACDatabase();
			// "ora.orcl.db" becomes "orcl"; a name lacking either the prefix or the suffix is kept
			// whole.
			rac.setName(stripPrefixSuffix(db.getName(), "ora.", ".db"));
			defaultValues(rac);
			rac.setDatabaseName(db.getUserAssignedName());
			rac.setVersion(db.version().toString());

			rac.setDbInstances(new ArrayList<RACDBInstance>());
			// The instance list is set to an empty list first because makeDBInstances appends to
			// it.
			makeDBInstances(db, rac);
			rac.setPDB(findPDB(db));
			// Sets each PDB's back-link to this database after findPDB has already added the PDBs
			// to ti.
			setPDBWithRACDatabase(rac);
			ti.getEntities().add(rac);
			crsCluster.getDbRAC().add(rac);
			return rac;
		} catch (DatabaseException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NoVersionAvailableException e) {
			throw (new ProductDriverException(e, UnableToCollectKnownInformation));
		} catch (SoftwareModuleException e) {
			throw (new ProductDriverException(e, ProductApiException));
		}
	}

	/**
	 * Links every PDB of the database back to it; an empty PDB list changes nothing.
	 */
	public void setPDBWithRACDatabase(RACDatabase rac) {
		for (PDB pdb : rac.getPDB()) {
			pdb.setRACDatabase(rac);
		}
	}

	public void setPDBWithSIDatabase(SIDatabase si) {
		for (PDB pdb : si.getPDB()) {
			pdb.setSIDatabase(si);
		}
	}

	/**
	 * Calls a public getPDB method, looked up reflectively on each service's runtime class. Only
	 * non-empty String results count, and names are de-duplicated, so two services on PDB "p1"
	 * yield one PDB. Each new PDB is added to ti at once.
	 */
	public List<PDB> findPDB(Database db) {
		List<PDB> pdbs = new ArrayList<PDB>();
		Map<String, PDB> serviceMap = new HashMap<String, PDB>();
		try {
			for (Service srvc : db.services()) {
				Method m = srvc.getClass().getMethod("getPDB");
				Object rets = m.invoke(srvc);
				if (rets instanceof String) {
					String name = (String) rets;
					if (name != null && name.length() > 0 && !serviceMap.containsKey(name)) {
						PDB p = new PDB();
						logger.log(Level.FINE, "Found PDB " + name);
						p.setName(name);
						pdbs.add(p);
						serviceMap.put(name, p);
						ti.getEntities().add(p);
					}
				}
			}
		} catch (NoSuchMethodException e) {
			// Service API without PDB support: no PDBs are collected
			logger.config("Method not found" + e.getMessage());
		} catch (IllegalAccessException ilX) {
			throw new ProductDriverException(ilX.getMessage());
		} catch (InvocationTargetException itX) {
			throw new ProductDriverException(itX.getMessage());
		} catch (DatabaseException e) {
			throw new ProductDriverException("Exception when get the pdb service:\t" + e.getMessage());
		}
		return pdbs;
	}

	/**
	 * Constructs the DBInstance objects of a RAC database and adds them to ti
	 * 
	 * @param db
	 * @param rac
	 * @throws ProductDriverException
	 */
	public void makeDBInstances(Database db, RACDatabase rac) {
		// Zero instances only logs a warning, and the database is kept with an empty instance
		// list.
		try {
			List<DatabaseInstance> instances = db.instances();
			if (instances.size() == 0) {
				logger.log(Level.WARNING, "Warning: There are no RAC Database Instances running for " + db);
			}
			logger.log(Level.INFO, "There are " + instances.size() + " RAC database insatnces running for database: "
					+ db);
			for (DatabaseInstance dbinst : instances) {
				RACDBInstance inst = new RACDBInstance();
				inst.setName(dbinst.getUserAssignedName());
				inst.setInstanceName(dbinst.getUserAssignedName());
				defaultValues(inst);
				inst.setDbRAC(rac);
				// Every instance gets the database's version, queried again for each instance.
				inst.setVersion(db.version().toString());

				Node node = dbinst.node();
				String hostname = node.getName();
				inst.setHost(findHostByName(hostname));
				// The home is asked per node, and findOrMakeHome supplies a home object if none
				// exists yet, so instances on different hosts get separate home objects.
				String oracleHome = db.getOracleHome(node);
				OracleHome oh = findOrMakeHome(hostname, oracleHome);
				oh.getInstalledSWComponents().add(inst);
				inst.setRuns_from(oh);

				logger.fine("Found DB Instance " + inst.getInstanceName() + " running on " + hostname + " from "
						+ oracleHome);
				rac.getDbInstances().add(inst);
				ti.getEntities().add(inst);
			}

		} catch (NotExistsException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (DatabaseException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (InstanceException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NodeException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (SoftwareModuleException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NoVersionAvailableException e) {
			throw (new ProductDriverException(e, ProductApiException));
		}
	}

	public SIDatabase makeSIDatabase(Database db) {
		try {
			SIDatabase si = new SIDatabase();
			si.setName(stripPrefixSuffix(db.getName(), "ora.", ".db"));
			defaultValues(si);
			si.setPDB(findPDB(db));
			setPDBWithSIDatabase(si);
			si.setDatabaseName(db.getUserAssignedName());
			si.setVersion(db.version().toString());
			// A non-cluster database must report exactly one node, or this throws
			// InvalidConfiguration. Its PDBs have already been added to ti by then.
			List<Node> nodes = db.nodes();
			if (nodes.size() != 1)
				throw (new ProductDriverException("Non-cluster database " + si.getName() + " has "
						+ String.valueOf(nodes.size()) + " nodes", InvalidConfiguration));
			Node node = nodes.get(0);
			String hostname = node.getName();
			Host host = findHostByName(hostname);
			si.setHost(host);
			// As with RAC instances, the home comes from the database's node and is found or made
			// per host.
			String oracleHome = db.getOracleHome(node);
			OracleHome oh = findOrMakeHome(hostname, oracleHome);
			oh.getInstalledSWComponents().add(si);
			si.setRuns_from(oh);

			ti.getEntities().add(si);
			crsCluster.getDbSI().add(si);
			return si;
		} catch (NodeException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (DatabaseException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NotExistsException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (SoftwareModuleException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NoVersionAvailableException e) {
			throw (new ProductDriverException(e, UnableToCollectKnownInformation));
		}
	}

	/**
	 * Constructs the Listeners for SIHA
	 * 
	 * @throws ProductDriverException
	 */
	public void makeListenersForSIHA() {
		// Takes the listeners from the node applications factory instead of from a Cluster, then
		// shares the per-node building below.
		NodeAppsFactory nodefactory;
		try {
			nodefactory = NodeAppsFactory.getInstance();
			List<Listener> listeners = nodefactory.getListeners();
			makeListeners(listeners);
		} catch (SoftwareModuleException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NotExistsException e) {
			throw (new ProductDriverException(e, ProductApiException));
		}
	}

	/**
	 * 
	 * @param cluster
	 * @throws ProductDriverException
	 */
	public void makeListeners(Cluster cluster) {
		try {
			// Fetches the listeners from the cluster and hands them to the list overload.
			List<Listener> listeners = cluster.fetchListeners();
			makeListeners(listeners);
		} catch (NotExistsException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (ClusterException e) {
			throw (new ProductDriverException(e, ProductApiException));
		}
	}

	/**
	 * 
	 * @param listeners
	 * @throws ProductDriverException
	 */
	public void makeListeners(List<Listener> listeners) {
		// Makes one OracleListener per node the listener currently runs on, so a stopped listener
		// yields none and one running on two nodes yields two objects with the same name.
		logger.entering(this.getClass().getName(), "makeListeners");
		try {
			for (Listener listener : listeners) {
				// "ora.LISTENER.lsnr" becomes "LISTENER".
				String listenerName = stripPrefixSuffix(listener.getName(), "ora.", ".lsnr");
				logger.fine("Found Listener:" + listenerName);
				List<Node> nodes = listener.crsResource().fetchRunningNodes();
				for (Node node : nodes) {
					OracleListener ol = new OracleListener();
					ol.setName(listenerName);
					defaultValues(ol);
					String nodename = node.getName();
					Host host = findHostByName(nodename);
					ol.setHost(host);
					String oracleHome = listener.getOracleHome(node);
					logger.fine("Running on " + nodename + " from " + oracleHome);
					// Uses findHome, unlike the database makers, which use findOrMakeHome. The
					// result is used at once, so it must be non-null.
					OracleHome oh = findHome(nodename, oracleHome);
					oh.getInstalledSWComponents().add(ol);
					ol.setRuns_from(oh);

					ti.getEntities().add(ol);
				}
			}
		} catch (NodeException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (CRSException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (NotExistsException e) {
			throw (new ProductDriverException(e, ProductApiException));
		} catch (ListenerException e) {
			throw (new ProductDriverException(e, ProductApiException));
		}

		logger.exiting(this.getClass().getName(), "makeListeners");
	}

	/**
	 * Removes the prefix and suffix when the string has both.
	 * 
	 * @param name
	 * @param prefix
	 * @param suffix
	 */
	String stripPrefixSuffix(String name, String prefix, String suffix) {
		// Both parts must match for anything to be removed. Example: "ora.x.db" with "ora." and
		// ".db" gives "x", while "x.db" is returned unchanged.
		if (name.startsWith(prefix) && name.endsWith(suffix)) {
			return name.substring(prefix.length(), name.length() - suffix.length());
		}
		return name;
	}

	/**
	 * This method looks in to the File system to determine whether it is
	 * running on Exadata or not.
	 * 		<p>
	 * 
	 * @return true for Exadata; false otherwise
	 */
	public static boolean isExadata() {
		Logger logger = Logger.getLogger(CrsProductDriver.class.getName());
		logger.info("Checking for Exadata. Looking for /opt/oracle.cellos/ORACLE_CELL_OS_IS_SETUP file.");
		if (new File("/opt/oracle.cellos/ORACLE_CELL_OS_IS_SETUP").exists()) {
			logger.info("Found Exadata!");
			return true;
		}
		logger.info("This is not an Exadata environment");
		return false;
	}

	/**
	 * Runs bin/skgxpinfo under ORACLE_HOME and treats a first output line of "rds", in any case,
	 * as Exadata. A missing tool means false. An unset or missing ORACLE_HOME throws from
	 * getTargetHome, and an I/O failure is wrapped as Unknown.
	 */
	public static boolean isExadata_skgxpinfo() {
		Logger logger = Logger.getLogger(CrsProductDriver.class.getName());
		logger.entering(CrsProductDriver.class.getName(), "isExadata");

		try {
			File targetHome = getTargetHome();
			File skgxpinfo = new File(targetHome, File.separator + "bin" + File.separator + "skgxpinfo");
			if (!skgxpinfo.isFile()) {
				logger.info("Non-Exadata environment: skgxpinfo command does not exists at " + skgxpinfo.getPath());
				return false;
			}

			Process process = Runtime.getRuntime().exec(new String[] { skgxpinfo.getPath() });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Only the first line of the tool's output is read; a process with no output gives
			// null and so false.
			String line = reader.readLine();
			reader.close();
			logger.info("skgxpinfo returned: " + line);
			if (line != null && line.equalsIgnoreCase("rds")) {
				// We have an Oracle Engineered system.
				logger.info("Found Exadata env");
				logger.exiting(CrsProductDriver.class.getName(), "isExadata");
				return true;
			}
			logger.info("Found non-Exadata env");
			logger.exiting(CrsProductDriver.class.getName(), "isExadata");
			return false;
		} catch (IOException e) {
			throw (new ProductDriverException(e.getMessage(), e, Unknown));
		}
	}

	/**
	 * Per-instance flag, while logHandler below is static. A second driver instance therefore sets
	 * up logging again and replaces the first instance's handler.
	 */
	boolean logsSetup = false;

	/** the file handler that the latest log setup put on the root logger */
	private static FileHandler logHandler;

	/**
	 * Writes a fresh log under java.io.tmpdir/oplanlog/osys/<timestamp>/log.txt. Levels are raised
	 * and the console is silenced only when no logging configuration file or class is set. The
	 * file handler is attached in every case.
	 */
	private void setUpLogs() {
		// Don't setup logs more than once
		if (logsSetup)
			return;
		Logger globalLogger = Logger.getLogger("");
		// Lets setup java logging if no logging properties file is specified
		// from command line and no logging class
		// is specified.
		if (System.getProperty("java.util.logging.config.file") == null
				&& System.getProperty("java.util.logging.config.class") == null) {
			// First disable the default console logging
			if (globalLogger.getHandlers().length == 1
					&& (globalLogger.getHandlers()[0] instanceof ConsoleHandler)) {
				globalLogger.getHandlers()[0].setLevel(Level.OFF);
			}
			Logger.getLogger("oracle.opatch").setLevel(Level.ALL);
			Logger.getLogger("oracle.osysmodel").setLevel(Level.ALL);
			Logger.getLogger(BaseClass.class.getPackage().getName()).setLevel(Level.ALL);
		}

		String tmpDir = System.getProperty("java.io.tmpdir");
		tmpDir = tmpDir + File.separator + "oplanlog";
		// log file
		File logFileDir = new File(tmpDir);
		// Permissions are changed only on a directory created here; an existing one keeps its own.
		if (!logFileDir.exists()) {
			logFileDir.mkdirs();
			chmodTo777(logFileDir);
		}
		File osysmodelLogDir = new File(logFileDir + File.separator + "osys");
		if (!osysmodelLogDir.exists()) {
			osysmodelLogDir.mkdirs();
			chmodTo777(osysmodelLogDir);
		}
		// The timestamp has one-second resolution, so two runs in the same second rely on
		// createRunDirectory adding a suffix.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());

		File lDir;
		try {
			lDir = createRunDirectory(osysmodelLogDir, time);
		} catch (IOException e) {
			throw (new ProductDriverException("Can not create log directory under: "
					+ osysmodelLogDir.getAbsolutePath(), e));
		}

		File logFile = new File(lDir, "log.txt");
		try {
			FileHandler fh = new FileHandler(logFile.getAbsolutePath());
			fh.setFormatter(new SimpleFormatter());
			fh.setLevel(Level.ALL);
			// The handler of an earlier setup is taken off and closed, so each run logs to its
			// own file alone.
			if (logHandler != null) {
				globalLogger.removeHandler(logHandler);
				logHandler.close();
			}
			globalLogger.addHandler(fh);
			logHandler = fh;
		} catch (Exception e) {
			throw (new ProductDriverException("Can not create log file: " + logFile.getAbsolutePath(), e));
		}

		// Set only after the handler is attached, so a failed setup is retried on the next build.
		logsSetup = true;
	}

	/**
	 * Tries name, then name-1, name-2 and so on until one can be created. Files.createDirectory
	 * fails atomically when the directory exists, so concurrent runs still get distinct
	 * directories. Any other I/O error, such as a missing parent, ends the loop and is thrown.
	 */
	private static File createRunDirectory(File parent, String name) throws IOException {
		for (int i = 0;; i++) {
			File dir = new File(parent, i == 0 ? name : name + "-" + i).getAbsoluteFile();
			try {
				Files.createDirectory(dir.toPath());
				return dir;
			} catch (FileAlreadyExistsException e) {
				// name taken, try the next one
			}
		}
	}

	/**
	 * Runs chmod 1777, which makes the directory writable by all users with the sticky bit set. It
	 * is skipped where the path separator is a backslash. A non-zero exit or an interrupted wait
	 * throws ProductDriverException.
	 */
	private void chmodTo777(File target) {
		try {
			if (!File.separator.equals("\\")) {
				logger.config("Change the permission of file " + target.getAbsolutePath() + " to 1777");
				ProcessBuilder pb = new ProcessBuilder();
				pb.command("chmod", "1777", target.getAbsolutePath());
				Process p = pb.start();
				if (p.waitFor() != 0) {
					throw (new ProductDriverException("Unable to change the permission of file "
							+ target.getAbsolutePath() + " to 1777"));
				}
			}
		} catch (InterruptedException e) {
			throw (new ProductDriverException(e.getMessage(), e));
		} catch (IOException e) {
			throw (new ProductDriverException(e.getMessage(), e));
		}
	}
}
