/*
 * Integration tests for CrsProductDriver against the sample cluster that SampleSetup lays out
 * before each test: two nodes, the local one and node2, with a Grid home and a database home. A
 * test may first rewrite the cluster description or the inventory through describe and edit. It
 * then builds a graph with no homes, with named homes, or through the HA call, and checks the
 * objects and links in the graph. Failures are checked through the Type and the message of
 * ProductDriverException.
 */
package oracle.osysmodel.driver.crs;

import static oracle.osysmodel.driver.crs.SampleSetup.DB_HOME;
import static oracle.osysmodel.driver.crs.SampleSetup.GRID;
import static oracle.osysmodel.driver.crs.SampleSetup.INVENTORY;
import static oracle.osysmodel.driver.crs.SampleSetup.describe;
import static oracle.osysmodel.driver.crs.SampleSetup.edit;
import static oracle.osysmodel.driver.crs.SampleSetup.names;
import static oracle.osysmodel.driver.crs.SampleSetup.ofType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import model.SystemInstance;
import model.common.Host;
import model.common.OracleHome;
import model.db_crs.ASMInstance;
import model.db_crs.CRSCluster;
import model.db_crs.HAS;
import model.db_crs.OracleListener;
import model.db_crs.PDB;
import model.db_crs.RACDBInstance;
import model.db_crs.RACDatabase;
import model.db_crs.SIDatabase;
import oracle.osysmodel.driver.crs.productdriver.ProductDriverException;
import oracle.osysmodel.driver.crs.util.OsysUtility;

public class CrsProductDriverTest {

	/**
	 * The local host name up to its first dot, because the expected node and HAS names use the
	 * short form; node1.example.com gives node1.
	 */
	private static final String LOCAL = OsysUtility.getHostname().split("\\.")[0];

	/**
	 * Runs before every test, so each test starts from an unedited layout whatever the previous
	 * test changed.
	 */
	@Before
	public void layOutCluster() throws Exception {
		SampleSetup.layOut();
	}

	/**
	 * Builds a graph of only the given home paths rather than discovering every home.
	 */
	private static SystemInstance named(String... homes) {
		return new CrsProductDriver().buildConfigGraph(homes(homes));
	}

	private static ArrayList<String> homes(String... homes) {
		return new ArrayList<String>(Arrays.asList(homes));
	}

	/**
	 * Lists the host names of a home in order; the tests use it to tell a per-node copy (one name)
	 * from a shared home (every node).
	 */
	private static List<String> hostsOf(OracleHome home) {
		List<String> hosts = new ArrayList<String>();
		for (Host host : home.getHosts())
			hosts.add(host.getHostName());
		return hosts;
	}

	@Test
	public void discoversTheWholeRunningCluster() {
		// The driver prints notices to standard output, so the stream is swapped for a buffer and
		// restored in finally even if the build throws; the captured text is checked at the end.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		SystemInstance graph;
		try {
			graph = new CrsProductDriver().buildConfigGraph();
		} finally {
			System.setOut(out);
		}

		CRSCluster cluster = graph.getTop();
		assertEquals("sample-cluster", cluster.getClusterName());
		assertEquals("19.0.0.0.0", cluster.getVersion());
		assertEquals("NON-EXADATA", cluster.getHWtype());
		// Nodes are expected with the local node first, and as the very objects the graph lists as
		// its Host entities.
		assertEquals(Arrays.asList(LOCAL, "node2"), names(cluster.getNodes()));
		assertEquals(cluster.getNodes(), ofType(graph, Host.class));

		// Every home is expected to belong to exactly one host here, so each node has its own
		// copy; the Grid home path marks type crs, and every other home is rac.
		for (OracleHome home : ofType(graph, OracleHome.class)) {
			assertEquals(1, home.getHosts().size());
			boolean grid = home.getPath().equals(GRID.getPath());
			assertEquals(grid ? "crs" : "rac", home.getHomeType());
			assertEquals(grid ? "Grid Infrastructure Home" : "Database Home", home.getDescription());
		}
		List<ASMInstance> asm = cluster.getASMCluster().getASMinstances();
		assertEquals(Arrays.asList("+ASM1", "+ASM2"), names(asm));
		// Each ASM instance should run from the Grid home copy of its own node: +ASM1 on the local
		// node and +ASM2 on node2, yet both with the Grid path.
		assertEquals(Arrays.asList(LOCAL), hostsOf(asm.get(0).getRuns_from()));
		assertEquals(Arrays.asList("node2"), hostsOf(asm.get(1).getRuns_from()));
		assertEquals(GRID.getPath(), asm.get(1).getRuns_from().getPath());

		RACDatabase rac = cluster.getDbRAC().get(0);
		assertEquals(Arrays.asList("racdb"), names(cluster.getDbRAC()));
		assertEquals(Arrays.asList("racdb1", "racdb2"), names(rac.getDbInstances()));
		RACDBInstance second = rac.getDbInstances().get(1);
		assertEquals("node2", second.getHost().getHostName());
		assertEquals(Arrays.asList("node2"), hostsOf(second.getRuns_from()));
		// The instance is expected among the installed components of its own home copy, which ties
		// the home to what runs from it.
		assertTrue(second.getRuns_from().getInstalledSWComponents().contains(second));
		assertEquals(Arrays.asList("salespdb"), names(rac.getPDB()));
		assertSame(rac, rac.getPDB().get(0).getRACDatabase());
		// The PDB reached from the database must be the only PDB in the entity list, so it is not
		// added twice.
		assertEquals(1, ofType(graph, PDB.class).size());

		assertEquals(Arrays.asList("sidb"), names(cluster.getDbSI()));
		assertEquals(DB_HOME.getPath(), cluster.getDbSI().get(0).getRuns_from().getPath());

		List<OracleListener> listeners = ofType(graph, OracleListener.class);
		assertEquals(2, listeners.size());
		assertEquals("node2", listeners.get(1).getHost().getHostName());
		assertEquals(GRID.getPath(), listeners.get(1).getRuns_from().getPath());

		assertEquals(Arrays.asList("has_" + LOCAL, "has_node2"), names(cluster.getHAS()));
		for (HAS has : cluster.getHAS()) {
			assertEquals("HUB", has.getNodeRole());
			assertEquals(Arrays.asList(has.getNodeName()), hostsOf(has.getRuns_from()));
		}
		// The captured output must name remotedb on node2 and must not mention sidb, even though
		// the graph does hold sidb.
		String notice = printed.toString();
		assertTrue(notice, notice.contains("Database Name: remotedb") && notice.contains("Host:  node2"));
		assertTrue(notice, !notice.contains("sidb"));
	}

	@Test
	public void buildsTheGraphOfNamedHomesWithTheStackRunning() {
		// Naming only the Grid home still yields the whole cluster: two HAS daemons, two ASM
		// instances, two listeners and both databases.
		SystemInstance grid = named(GRID.getPath());
		assertEquals("sample-cluster", grid.getTop().getName());
		assertEquals(2, grid.getTop().getHAS().size());
		assertEquals(2, grid.getTop().getASMCluster().getASMinstances().size());
		assertEquals(2, ofType(grid, OracleListener.class).size());
		assertEquals(Arrays.asList("racdb"), names(grid.getTop().getDbRAC()));
		assertEquals(Arrays.asList("sidb"), names(grid.getTop().getDbSI()));

		// With only the database home named, the top object has an empty name and the home appears
		// twice, once per node, with the same path; instances and sidb are found, but no listener
		// or HAS.
		SystemInstance db = named(DB_HOME.getPath());
		assertEquals("", db.getTop().getName());
		assertEquals(2, ofType(db, OracleHome.class).size());
		for (OracleHome home : ofType(db, OracleHome.class))
			assertEquals(DB_HOME.getPath(), home.getPath());
		assertEquals(2, ofType(db, RACDBInstance.class).size());
		assertEquals(Arrays.asList("sidb"), names(db.getTop().getDbSI()));
		assertTrue(ofType(db, OracleListener.class).isEmpty() && ofType(db, HAS.class).isEmpty());
	}

	@Test
	public void buildsNamedHomesFromTheInventoryWithTheStackDown() throws Exception {
		// The stack is marked down and the cluster name is changed only in crsconfig_params; the
		// expected version stays 19.0.0.0.0 although active.version is set to 19.21.0.0.0.
		describe("stack.running", "false");
		describe("active.version", "19.21.0.0.0");
		edit(new File(GRID, "crs/install/crsconfig_params"), "sample-cluster", "params-cluster");
		// The inventory's node list is rewritten to put node2 first, with a domain; the expected
		// nodes below are still the local node, then the short name node2.
		edit(INVENTORY, "<NODE NAME=\"" + LOCAL + "\"/>\n    <NODE NAME=\"node2\"/>",
				"<NODE NAME=\"node2.example.com\"/>\n    <NODE NAME=\"" + LOCAL + "\"/>");

		SystemInstance graph = named(GRID.getPath(), DB_HOME.getPath());
		CRSCluster cluster = graph.getTop();
		assertEquals("params-cluster", cluster.getName());
		assertEquals("19.0.0.0.0", cluster.getVersion());
		assertEquals(Arrays.asList(LOCAL, "node2"), names(cluster.getNodes()));
		// Two named homes on two nodes give four home copies; with the stack down, both HAS
		// objects are expected but no RAC database or ASM instance.
		assertEquals(4, ofType(graph, OracleHome.class).size());
		assertEquals(2, cluster.getHAS().size());
		assertTrue(ofType(graph, RACDatabase.class).isEmpty() && ofType(graph, ASMInstance.class).isEmpty());
	}

	@Test
	public void buildsASingleNodeHAStackThroughTheHACalls() throws Exception {
		// Lays out the single-node HA variant and passes true as the second argument; the version
		// is then expected from release.version, and the cluster name empty.
		SampleSetup.layOut("--ha");
		describe("release.version", "19.3.0.0.0");
		SystemInstance graph = new CrsProductDriver().buildConfigGraph(homes(GRID.getPath()), true);

		CRSCluster cluster = graph.getTop();
		assertEquals("", cluster.getName());
		assertEquals("19.3.0.0.0", cluster.getVersion());
		SIDatabase sidb = cluster.getDbSI().get(0);
		assertEquals(Arrays.asList("sidb"), names(cluster.getDbSI()));
		assertEquals(DB_HOME.getPath(), sidb.getRuns_from().getPath());
		assertEquals(Arrays.asList("hrpdb"), names(sidb.getPDB()));
		List<OracleListener> listeners = ofType(graph, OracleListener.class);
		assertEquals(1, listeners.size());
		assertEquals(GRID.getPath(), listeners.get(0).getRuns_from().getPath());
		assertTrue(ofType(graph, RACDatabase.class).isEmpty());
	}

	@Test
	public void sharesOneHomeObjectAcrossNodesWhenItsPathIsShared() throws Exception {
		// Declaring the database home path shared should yield one home object with both hosts,
		// reused by sidb and by both RAC instances; with the two per-node Grid copies that makes
		// three homes.
		describe("shared.paths", DB_HOME.getPath());
		SystemInstance graph = new CrsProductDriver().buildConfigGraph();

		OracleHome dbHome = graph.getTop().getDbSI().get(0).getRuns_from();
		assertTrue(dbHome.getIsShared());
		assertEquals(Arrays.asList(LOCAL, "node2"), hostsOf(dbHome));
		for (RACDBInstance instance : graph.getTop().getDbRAC().get(0).getDbInstances())
			assertSame(dbHome, instance.getRuns_from());
		assertEquals(3, ofType(graph, OracleHome.class).size());
	}

	@Test
	public void rejectsWhatItCannotModel() throws Exception {
		// An empty list of homes is expected to fail with UnableToCollectKnownInformation.
		assertFails(ProductDriverException.Type.UnableToCollectKnownInformation, new ArrayList<String>());

		// An ASM instance on node9, which is not a cluster node, makes the full discovery fail as
		// InvalidConfiguration.
		describe("asm.instances", LOCAL + ":+ASM1,node9:+ASM2");
		assertFails(ProductDriverException.Type.InvalidConfiguration, null);

		// The layout is rebuilt to drop the ASM edit first; renaming the ORACLE_BASE attribute
		// must fail with a message naming Oracle Base, and with CRS set to false no Grid setup is
		// detected.
		SampleSetup.layOut();
		edit(INVENTORY, "GUID=\"sample-2\" LOCAL_NODE=\"" + LOCAL + "\" ORACLE_BASE",
				"GUID=\"sample-2\" LOCAL_NODE=\"" + LOCAL + "\" NO_BASE");
		assertFails(null, null, "Oracle Base");

		edit(INVENTORY, "CRS=\"true\"", "CRS=\"false\"");
		assertFails(null, null, "Cannot detect any valid Grid Infrastructure setup");
	}

	/**
	 * Passes only if the build throws ProductDriverException: a null homes list means the
	 * no-argument build, a null type skips the type check, and every message part must appear in
	 * the message.
	 */
	private static void assertFails(ProductDriverException.Type type, ArrayList<String> homes, String... message) {
		try {
			if (homes == null)
				new CrsProductDriver().buildConfigGraph();
			else
				new CrsProductDriver().buildConfigGraph(homes);
			// fail throws AssertionError, which the catch below does not take, so a build that
			// succeeds fails the test.
			fail("built a graph");
		} catch (ProductDriverException e) {
			if (type != null)
				assertEquals(type, e.getType());
			for (String part : message)
				assertTrue(e.getMessage(), e.getMessage().contains(part));
		}
	}

	@Test
	public void tellsAnEngineeredSystemByItsInterconnect() throws Exception {
		// The sample interconnect does not count as Exadata; after describe sets it to rds, the
		// check is expected to return true.
		assertTrue(!CrsProductDriver.isExadata_skgxpinfo());
		describe("interconnect", "rds");
		assertTrue(CrsProductDriver.isExadata_skgxpinfo());
	}
}
