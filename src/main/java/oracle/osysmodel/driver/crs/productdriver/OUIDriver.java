/*
 * Builds OracleHome records from the OUI install inventory and adds facts that it reads from the
 * file system and from external commands. getLocalInfo calls initOUI, which sets installer system
 * properties from ORACLE_HOME and then calls startSession; it reads each inventory home through
 * writeHomeInfo, adds the central inventory pointer, OPatch version, ORACLE_BASE and owner, and
 * ends the session in a finally block. The session is kept in the instance field osis, so
 * endSession must follow a successful startSession on the same instance. checkOracleBase opens its
 * own separate inventory session. The static helpers run external commands and parse what those
 * commands print.
 */
package oracle.osysmodel.driver.crs.productdriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.common.OUIComponent;
import model.common.OracleHome;

import oracle.osysmodel.driver.crs.AbstractCrsProductDriver;
import oracle.sysman.oii.oiic.OiicStandardInventorySession;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;

public class OUIDriver {
	private Logger logger=Logger.getLogger(OUIDriver.class.getName());

	/**
	 * Returns 1 when v1 is later, 0 when equal, otherwise -1; equality is only tested once
	 * laterThan has failed, so any pair that is neither later nor equal counts as older.
	 */
	public static int compareOPatchVersion(String v1,String v2) {
		OiiiVersion ov1=new OiiiVersion(v1);
		OiiiVersion ov2=new OiiiVersion(v2);
		if(ov1.laterThan(ov2)) {
			return 1;
		} else {
			if(ov1.equals(ov2)) {
				return 0;
			} else {
				// v1 must be older than v2
				return -1;
			}
		}
	}
	
	public static boolean isWindows() {
		// Matches on the lower-cased os.name prefix, so any name beginning "Win" in any case
		// counts as Windows and every other system is treated as the Linux branch.
		if(System.getProperty("os.name").toLowerCase().startsWith("win")) {
			return true;
		}
		return false;
	}
	/**
	 * A home is dropped (continue) when the central inventory pointer, ORACLE_BASE or owner lookup
	 * throws, but a failed OPatch lookup is only logged and the home is kept with no version.
	 */
	public static List<OracleHome> getLocalInfo() {
		Logger logger=Logger.getLogger(OUIDriver.class.getName());
		OUIDriver thisDriver=new OUIDriver();
		// initOUI runs outside the try, so if it throws there is no session and the finally block
		// is never reached.
		OiicStandardInventorySession osis=thisDriver.initOUI();
		try {
			OiiiInstallInventory inventory=osis.getInstallAreaControl().getInstallInventory();
			List<OracleHome> homes=new ArrayList<OracleHome>();
			Iterator<OiiiOracleHomeInfo> it=inventory.getHomes().iterator();
			while(it.hasNext()) {
				OracleHome oh=new OracleHome();
				// Home ids are "ID_" followed by a random UUID, so a new id is made on every call
				// and ids do not stay the same between runs.
				oh.setId("ID_"+UUID.randomUUID().toString());
				// This platform and the description below are defaults; writeHomeInfo overwrites
				// both whenever ohInfo is non-null.
				if(isWindows()) {
					oh.setPlatform("windows");
				} else {
					oh.setPlatform("linux");
				}
				oh.setType(oh.getClass().getName());
				oh.setDescription("A "+oh.getType());
				OiiiOracleHomeInfo ohInfo=it.next();
				oh.setPath(new File(ohInfo.getLocation()).getAbsolutePath());
				oh.setInstalledSWComponents(new ArrayList<OUIComponent>());
				thisDriver.writeHomeInfo(oh, ohInfo, inventory);
				// The oraInst.loc file inside the home is used twice: for the central inventory
				// location here and as the file whose owner becomes the home owner.
				File invPtr=new File(oh.getPath(),"oraInst.loc");
				try {
					oh.setCentralInvPtr(readCentralInventoryLocation(invPtr));
				} catch (Exception pd) {
					logger.log(Level.WARNING,"Unable to read central inventory file from "+invPtr.getPath(),pd);
					continue;
				}
				try {
					oh.setVersionOPatch(checkOpatchVersion(oh.getPath()));
				} catch (Exception pd) {
					logger.log(Level.WARNING,"Unable to collect OPatch Version from "+oh.getPath(),pd);
				}
				try {
					// A null ORACLE_BASE does not throw, so the home is still kept; only an
					// exception, such as one from the orabase fallback, skips it.
					oh.setOracleBaseLocation(checkOracleBase(oh.getPath()));
				} catch(Exception pd) {
					logger.log(Level.WARNING,"Unable to get ORACLE_BASE for "+oh.getPath(),pd);
					continue;
				}
				try {
					oh.setOwner(checkFileOwner(new File(oh.getPath(),"oraInst.loc")));
				} catch(Exception pd) {
					logger.log(Level.WARNING,"Unable to get owner for "+oh.getPath(),pd);
					continue;
				}
				homes.add(oh);
				logger.finest("Found Local Home:"+ohInfo.getLocation());
			}
			return homes;
		} finally {
			// Ended on every path, also when a call above throws.
			thisDriver.endSession();
		}
	}
	
	/***
	 * Use the orabase command to obtain ORACLE_BASE. If the orabase program does not exist at the specified location (asserted by homeLocation),
	 * we return null. 
	 * Used as a fallback when the ORACLE_BASE information cannot be obtained from the OUI API.
	 * @param homeLocation The location of the corresponding Oracle Home that owns orabase being invoked.
	 * @return ORACLE_BASE or null if it is not available.
	 */
	private static String _checkOracleBase(String homeLocation) {
		// Returns the first line that orabase writes to standard output, or null when bin/orabase
		// is missing under homeLocation; an IOException while starting or reading it becomes a
		// ProductDriverException of type Unknown.
		Logger logger=Logger.getLogger(OUIDriver.class.getName());
		logger.entering(AbstractCrsProductDriver.class.getName(), "checkOracleBase");
		if(!(new File(homeLocation+"/bin/orabase").exists())) {
			logger.log(Level.FINE,homeLocation+"/bin/orabase could not be found for OracleHome at "+homeLocation);
			return null;
		}
		try {
			String orabase=null;
			Process p=Runtime.getRuntime().exec(new String[] {homeLocation+"/bin/orabase"});
			BufferedReader br=new BufferedReader(new InputStreamReader(p.getInputStream()));
			try {
				orabase=br.readLine();
				logger.fine(homeLocation+" has ORACLE_BASE "+orabase);
				logger.exiting(AbstractCrsProductDriver.class.getName(), "checkOracleBase");
				return orabase;
			} finally {
				br.close();
			}
		} catch(IOException ioe) {
			throw new ProductDriverException(ioe.getMessage(),ioe,ProductDriverException.Type.Unknown);
		}
	}
	/**
	 * Use the API to obtain ORACLE_BASE.
	 * If the OUI API fails, the orabase command is used if it exists.
	 * @param homeLocation The location of the corresponding Oracle Home that owns orabase being invoked.
	 * @return ORACLE_BASE or null if it is not available.
	 */
	public static String checkOracleBase(String homeLocation) {
		// Opens its own "invcloner" session; a failed initSession is only logged, and the lookup
		// is attempted anyway.
		Logger logger=Logger.getLogger(OUIDriver.class.getName());
		logger.entering(OUIDriver.class.getName(),"checkOracleBase");
		OiicStandardInventorySession os=new OiicStandardInventorySession("invcloner", "9.0.1.1");
		try {
			os.initSession(2);
		} catch (Exception e) {
			logger.log(Level.WARNING,"Could not create an Inventory Session",e);
		}
		String orabase=null;
		try {
			// Any exception in this chain, including a home that getHomeWithLocation cannot find,
			// ends the session and falls back to running bin/orabase; both paths end the session
			// before the result is logged.
			orabase=os.getInstallAreaControl().getInstallInventory().getHomeWithLocation(homeLocation).getAdditionalOracleHomeProperty("ORACLE_BASE");
			os.endSession();
		} catch (Exception e) {
			os.endSession();
			logger.log(Level.WARNING,"Could not get ORACLE_BASE for "+homeLocation+" via OUI API.",e);
			//try to get the orabase command
			logger.info("Going to attempt getting ORACLE_BASE using command for"+homeLocation);
			// A ProductDriverException from the fallback is not caught here and passes to the
			// caller.
			orabase=_checkOracleBase(homeLocation);
		}
		if(orabase!=null) {
			logger.log(Level.INFO,"ORACLE_BASE for "+homeLocation+" is "+orabase);
		} else {
			logger.log(Level.FINE,"ORACLE_BASE for "+homeLocation+" is null");
		}
		logger.exiting(OUIDriver.class.getName(),"checkOracleBase");
		return orabase;
	}
	
	/**
	 * Runs "opatch version" and returns the text after "OPatch Version: " on the first line that
	 * starts with it, for example "OPatch Version: 12.2.0.1.6" gives "12.2.0.1.6"; returns null
	 * when OPatch/opatch is missing or no line matches.
	 */
	public static String checkOpatchVersion(String homeLocation) {
		Logger logger=Logger.getLogger(OUIDriver.class.getName());
		logger.entering(OUIDriver.class.getName(), "checkOpatchVersion");
		if(!(new File(homeLocation+"/OPatch/opatch").exists())) {
			logger.log(Level.FINE,"OPatch/opatch could not be found for OracleHome at "+homeLocation);
			return null;
		}
		try {
			String opatchVersion=null;
			logger.log(Level.FINEST,"Executing OPatch/opatch version for OracleHome at "+homeLocation);
			Process p=Runtime.getRuntime().exec(new String[] {homeLocation+"/OPatch/opatch","version"});
			BufferedReader br=new BufferedReader(new InputStreamReader(p.getInputStream()));
			try {
				String line=br.readLine();
				String prefix="OPatch Version: ";
				while(line!=null) {
					if(line.startsWith(prefix)) {
						opatchVersion=line.substring(prefix.length());
						logger.fine(homeLocation+" has OPatch Version "+opatchVersion);
						logger.exiting(OUIDriver.class.getName(), "checkOpatchVersion");
						return opatchVersion;
					} 
					line=br.readLine();
				}
				return opatchVersion;
			} finally {
				br.close();
			}
		} catch(IOException ioe) {
			throw new ProductDriverException(ioe.getMessage(),ioe,ProductDriverException.Type.Unknown);
		}
		
	}
	
	/**
	 * Returns the text after the first "inventory_loc=" prefix; a file without that key throws
	 * UnableToCollectKnownInformation, and read errors become type Unknown.
	 */
	static String readCentralInventoryLocation(File file) {
		//inventory_loc=/scratch/oracle/app/oraInventory
		try {
			BufferedReader br=new BufferedReader(new FileReader(file));
			try {
				String line=br.readLine();
				String prefix="inventory_loc=";
				while(line!=null) {
					if(line.startsWith(prefix)) {
						return line.substring(prefix.length());
					} 
					line=br.readLine();
				}
				throw new ProductDriverException("Couldn't find inventory_loc in "+file.getAbsolutePath(),ProductDriverException.Type.UnableToCollectKnownInformation);
			} finally {
				br.close();
			}
		} catch(IOException ioe) {
			throw new ProductDriverException(ioe.getMessage(),ioe,ProductDriverException.Type.Unknown);
		}
	}
	
	private static String getCurrentRunningUser() {
		return System.getProperty("user.name");
	}
	/**
	 * Takes the first output line that contains the file name and splits it on whitespace. With a
	 * 12-hour clock, date, 10:02, PM, 24, owner gives parts[2]="PM", so the owner is parts[4];
	 * with a 24-hour clock, date, 22:02, 24, owner gives parts[2]="24", so the owner is parts[3].
	 */
	public static String checkFileOwnerInWindows(File file)  {
		try {
			
			// dir /q lists the owner after date, time, AM/PM where the clock has 12 hours, and size
			// or <DIR>. The output is read only after waitFor returns.
			Process p=Runtime.getRuntime().exec(new String[] {"cmd","/c","dir","/q",file.getAbsolutePath()});
			if(p.waitFor()==0) {
				BufferedReader br=new BufferedReader(new InputStreamReader(p.getInputStream()));
				try {
					String line;
					while( (line=br.readLine())!=null) {
						if(line.contains(file.getName())) {
							String[] parts = line.split("\\s+");
							/*sample output:
							03/01/2016  10:03 PM    <DIR>          BUILTIN\Administrators  agent11g
							03/01/2016  10:02 PM                24 BUILTIN\Administrators  INVENTORY.XML
							03/01/2016  10:02 PM    <DIR>          BUILTIN\Administrators  Scripts
							03/01/2016  22:02                24 BUILTIN\Administrators  INVENTORY.XML
							*/
							return parts[parts[2].matches("(?i)[AP]M") ? 4 : 3];
						}
					}
				} finally {
					br.close();
				}
				
			} else {
				// A non-zero exit becomes UnableToCollectKnownInformation carrying the first line
				// of standard error.
				BufferedReader br=new BufferedReader(new InputStreamReader(p.getErrorStream()));
				try {
					String error=br.readLine();
					throw new ProductDriverException("Failed to check OH owner:"+error ,ProductDriverException.Type.UnableToCollectKnownInformation);
				} finally {
					br.close();
				}
			}
			
		} catch(IOException ioe) {
			throw new ProductDriverException(ioe.getMessage(),ioe,ProductDriverException.Type.Unknown);
		} catch(InterruptedException ie) {
			throw new ProductDriverException(ie.getMessage(),ie,ProductDriverException.Type.Unknown);
		}
		// Reached only when dir succeeds but no line contains the file name; the JVM's user.name
		// is then returned in place of the real owner.
		return getCurrentRunningUser();
	}
	/**
	 * Reads the first line of "ls -ld"; in that format the whitespace fields are permissions, link
	 * count, owner and group, so parts[2] is the owner, and fewer than three fields throws.
	 */
	public static String checkFileOwnerInLinux(File file) {
		ProcessBuilder pbuilder=new ProcessBuilder();
		pbuilder.command(new String[] {"/bin/ls","-ld",file.getAbsolutePath()});
		Process p;
		try {
			p=pbuilder.start();
			if(p.waitFor()==0) {
				BufferedReader br=new BufferedReader(new InputStreamReader(p.getInputStream()));
				try {
					String line=br.readLine();
					String[] parts = line.split("\\s+");
					if(parts.length>=3) {
						return parts[2];
					} else {
						throw new ProductDriverException("ls did not return the expected number of fields" ,ProductDriverException.Type.UnableToCollectKnownInformation);
					}
				} finally {
					br.close();
				}
			} else {
				BufferedReader br=new BufferedReader(new InputStreamReader(p.getErrorStream()));
				try {
					String error=br.readLine();
					String prefix="/bin/ls:";
					// Strips the "/bin/ls:" prefix so that the message carries only the reason
					// that ls reported.
					if(error.startsWith(prefix)) {
						error=error.substring(prefix.length());
					}
					throw new ProductDriverException("Failed to check OH owner:"+error ,ProductDriverException.Type.UnableToCollectKnownInformation);
				} finally {
					br.close();
				}
			}
		} catch(IOException ioe) {
			throw new ProductDriverException(ioe.getMessage(),ioe,ProductDriverException.Type.Unknown);
		} catch(InterruptedException ie) {
			throw new ProductDriverException(ie.getMessage(),ie,ProductDriverException.Type.Unknown);
		}
	}
	/**
	 * Chooses dir /q on Windows and ls -ld everywhere else; both callees report failure by
	 * throwing ProductDriverException.
	 */
	public static String checkFileOwner(File file) {
		if(isWindows()) {
			return checkFileOwnerInWindows(file);
		} else {
			return checkFileOwnerInLinux(file);
		}
	}
	/**
	 * Uses the same ls -ld parsing as checkFileOwnerInLinux but returns parts[3], the group field
	 * that follows the owner; there is no Windows branch, so /bin/ls must exist.
	 */
	public static String checkFileGroup(File file) {
		ProcessBuilder pbuilder=new ProcessBuilder();
		pbuilder.command(new String[] {"/bin/ls","-ld",file.getAbsolutePath()});
		Process p;
		try {
			p=pbuilder.start();
			if(p.waitFor()==0) {
				BufferedReader br=new BufferedReader(new InputStreamReader(p.getInputStream()));
				try {
					String line=br.readLine();
					// e.g. drwxrwxr-x owner oinstall   68 Nov 11 20:49
					String[] parts = line.split("\\s+");
					if(parts.length>=4) {
						return parts[3];
					} else {
						throw new ProductDriverException("ls did not return the expected number of fields" ,ProductDriverException.Type.UnableToCollectKnownInformation);
					}
				} finally {
					br.close();
				}
			} else {
				BufferedReader br=new BufferedReader(new InputStreamReader(p.getErrorStream()));
				try {
					String error=br.readLine();
					String prefix="/bin/ls:";
					if(error.startsWith(prefix)) {
						error=error.substring(prefix.length());
					}
					throw new ProductDriverException("Failed to check OH group:"+error ,ProductDriverException.Type.UnableToCollectKnownInformation);
				} finally {
					br.close();
				}
			}
		} catch(IOException ioe) {
			throw new ProductDriverException(ioe.getMessage(),ioe,ProductDriverException.Type.Unknown);
		} catch(InterruptedException ie) {
			throw new ProductDriverException(ie.getMessage(),ie,ProductDriverException.Type.Unknown);
		}
	}
	/**
	 * Private so that instances exist only inside this class: the shared ouiDriver and the
	 * per-call driver in getLocalInfo.
	 */
	private OUIDriver() {
		
	}
	/**
	 * Shared instance behind getStdInventorySession and endStdInventorySession; it holds one osis,
	 * so calling get twice before end replaces the stored session and only the newer one gets
	 * ended.
	 */
	private static OUIDriver ouiDriver=new OUIDriver();
	public static OiicStandardInventorySession getStdInventorySession() {
		 return ouiDriver.initOUI();
	}
	public static void endStdInventorySession() {
		ouiDriver.endSession();
	}
	OiicStandardInventorySession osis=null;
	/**
	 * initSession(0) failures are mapped to ProductDriverException: a lock that is not available
	 * becomes ProductApiException, while IO errors and a missing inventory become Unknown. osis is
	 * set only after initSession succeeds.
	 */
	OiicStandardInventorySession startSession() {
		OiicStandardInventorySession oiicStdInvSession = new OiicStandardInventorySession("OUISM","1.0");
		try {
			oiicStdInvSession.initSession(0);
		} catch (OiitTargetLockNotAvailableException e) {
			throw new ProductDriverException(e,ProductDriverException.Type.ProductApiException);
		} catch (IOException e) {
			throw new ProductDriverException(e,ProductDriverException.Type.Unknown);
		} catch (OiiiInventoryDoesNotExistException e) {
			throw new ProductDriverException(e,ProductDriverException.Type.Unknown);
		}
		osis=oiicStdInvSession;
		return oiicStdInvSession;
	}
	/**
	 * Requires osis set by startSession and clears it afterwards, so every call needs its own
	 * earlier start.
	 */
	void endSession() {
		osis.endSession();
		osis=null;
	}
	String OUI_DIR="oui";
	String SYSTEM_PROPERTY_OUI_LOC="oracle.installer.oui_loc";
	String SYSTEM_PROPERTY_STARTUP_LOC="oracle.installer.startup_location";
	String LIB_DIR="lib";
	String SYSTEM_PROPERTY_LIB_LOC="oracle.installer.library_loc";
	/**
	 * ORACLE_HOME is taken from the environment, then from the system property of that name, and
	 * an empty value counts as unset. With ORACLE_HOME "/u01/grid", oui_loc and startup_location
	 * become "/u01/grid/oui", and library_loc becomes oui/lib joined with the current platform
	 * directory name, in native form. These are JVM-wide properties that are set before
	 * startSession runs, and every call rewrites them.
	 */
	OiicStandardInventorySession initOUI() {
		// Get ORACLE_HOME
		String ohTmp = System.getenv("ORACLE_HOME");
		if ((ohTmp == null) || (ohTmp.equals(""))) {
			ohTmp = System.getProperty("ORACLE_HOME");
			if ((ohTmp == null) || (ohTmp.equals(""))) {
				throw new ProductDriverException("Please set the ORACLE_HOME environment variable to the location of the Grid Infrastructure (GI) Home.");
			}
		}
	
		// Set OUI location
		StringBuffer ouiLoc = new StringBuffer(ohTmp);
		ouiLoc.append(File.separator);
		ouiLoc.append(OUI_DIR);
		System.setProperty(SYSTEM_PROPERTY_OUI_LOC, ouiLoc.toString());
		System.setProperty(SYSTEM_PROPERTY_STARTUP_LOC, ouiLoc.toString());
	
		// Set library location
		String libLoc = OiixPathOps.concatPath(ouiLoc.toString(), LIB_DIR);
	
		String nativeLibLoc = OiixPathOps.concatPath(libLoc, OiixPlatform.getCurrentPlatformDirectoryName());
		System.setProperty(SYSTEM_PROPERTY_LIB_LOC, OiixPathOps.getNativeForm(nativeLibLoc));
		return startSession();
	}

	/**
	 * A null ohInfo leaves oh as the caller filled it. Otherwise the inventory values replace the
	 * platform and description; name, homeName and displayName all get the same unique name; and
	 * topLevelOUI is replaced by a new list.
	 */
	void writeHomeInfo(OracleHome oh, OiiiOracleHomeInfo ohInfo,OiiiInstallInventory inventory) {
		if(ohInfo==null) {
			logger.finest("No information for home at "+oh.getPath()+" in OUI inventory");
			return;
		}
		oh.setPlatform(ohInfo.getARUIDDescription());
		oh.setARUId(Integer.toString(ohInfo.getARUID()));
		oh.setDescription(ohInfo.getLocation());
		oh.setName(ohInfo.getUniqueName());
		oh.setHomeName(oh.getName());
		oh.setDisplayName(oh.getName());
		oh.setHomeGuid(ohInfo.getGUID());
	
		oh.setTopLevelOUI(new ArrayList<OUIComponent>());
		// ohInfo.getIndex() selects this home's top-level components; each becomes an OUIComponent
		// with a random UUID id (no "ID_" prefix) whose name also serves as its description and
		// display name.
		Iterator<OiiiCompInstallID> it= inventory.getTopLevelComps(ohInfo.getIndex()).iterator();
	
		while(it.hasNext()) {
			OiiiCompInstallID compInstallID=it.next();
			OUIComponent oc=new OUIComponent();
			oc.setName(compInstallID.getName());
			oc.setId(UUID.randomUUID().toString());
			oc.setType(oc.getClass().getName());
			oc.setDescription(compInstallID.getName());
			oc.setDisplayName(compInstallID.getName());
			oc.setVersion(compInstallID.getVersion().getVerString());
			oh.getTopLevelOUI().add(oc);
			logger.finest("Added Component:"+oc.getName());
		}
		logger.finest("Added OUI Info to:"+oh.getName());
	}
}
