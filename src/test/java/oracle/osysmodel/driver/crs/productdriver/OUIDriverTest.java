/*
 * Checks OUIDriver against the sample homes that SampleSetup.layOut() prepares before every test.
 * getLocalInfo must list the Grid and database homes with their details, a home without
 * oraInst.loc must drop out, and compareOPatchVersion must order versions by number.
 */
package oracle.osysmodel.driver.crs.productdriver;

import static oracle.osysmodel.driver.crs.SampleSetup.DB_HOME;
import static oracle.osysmodel.driver.crs.SampleSetup.DIR;
import static oracle.osysmodel.driver.crs.SampleSetup.GRID;
import static oracle.osysmodel.driver.crs.SampleSetup.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import model.common.OracleHome;
import oracle.osysmodel.driver.crs.SampleSetup;

public class OUIDriverTest {

	@Before
	public void layOutCluster() throws Exception {
		SampleSetup.layOut();
	}

	@Test
	public void readsTheLocalHomesFromTheInventory() {
		List<OracleHome> homes = OUIDriver.getLocalInfo();
		assertEquals(Arrays.asList("OraGI19Home1", "OraDB19Home1"), names(homes));
		OracleHome grid = homes.get(0);
		assertEquals(GRID.getPath(), grid.getPath());
		assertEquals(DB_HOME.getPath(), homes.get(1).getPath());
		assertEquals("oracle.crs", grid.getTopLevelOUI().get(0).getName());
		assertEquals("19.0.0.0.0", grid.getTopLevelOUI().get(0).getVersion());
		assertEquals("oracle.server", homes.get(1).getTopLevelOUI().get(0).getName());
		assertEquals("12.2.0.1.40", grid.getVersionOPatch());
		assertEquals(new File(DIR, "base").getPath(), grid.getOracleBaseLocation());
		assertEquals(new File(DIR, "oraInventory").getPath(), grid.getCentralInvPtr());
		assertEquals(System.getProperty("user.name"), grid.getOwner());
	}

	@Test
	public void leavesOutAHomeWithoutAnInventoryPointer() {
		// The delete has to succeed first; otherwise the test could pass without ever meeting a
		// home that lacks its pointer file.
		assertTrue(new File(DB_HOME, "oraInst.loc").delete());
		assertEquals(Arrays.asList("OraGI19Home1"), names(OUIDriver.getLocalInfo()));
	}

	@Test
	public void comparesOPatchVersionsByTheirNumbers() {
		// Compared as text, "8" would sort after "10", so the expected -1 shows that each field is
		// compared as a number. Likewise 19 against 12 gives 1.
		assertEquals(-1, OUIDriver.compareOPatchVersion("12.2.0.1.8", "12.2.0.1.10"));
		assertEquals(1, OUIDriver.compareOPatchVersion("19.0.0.0.0", "12.2.0.1.40"));
		assertEquals(0, OUIDriver.compareOPatchVersion("12.2.0.1.8", "12.2.0.1.8"));
	}
}
