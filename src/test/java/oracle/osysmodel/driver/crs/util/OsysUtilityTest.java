/*
 * Checks OsysUtility's command lookup and host name against the running system, and checks
 * isSharedPath against SampleSetup's sample cluster. isSharedPath must cope with a very long node
 * list and must report a missing answer as an UnableToCollectKnownInformation
 * ProductDriverException.
 */
package oracle.osysmodel.driver.crs.util;

import static oracle.osysmodel.driver.crs.SampleSetup.DB_HOME;
import static oracle.osysmodel.driver.crs.SampleSetup.GRID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import oracle.osysmodel.driver.crs.SampleSetup;
import oracle.osysmodel.driver.crs.productdriver.ProductDriverException;

public class OsysUtilityTest {

	@Test
	public void findsCommandsAndTheHostName() throws Exception {
		assertTrue(new File(OsysUtility.which("hostname")).canExecute());
		// For a command that is not found, which gives an empty string, not null.
		assertEquals("", OsysUtility.which("no-such-command"));
		String kernelName = new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/hostname")), StandardCharsets.UTF_8);
		assertEquals(kernelName.trim(), OsysUtility.getHostname());
	}

	@Test(timeout = 60000)
	public void readsAStatusDisplayLongerThanThePipeHolds() throws Exception {
		SampleSetup.layOut();
		// 1200 names of 64 characters each join with commas into 77,999 characters, more than the
		// 65,536 bytes a Linux pipe holds by default. The 60-second timeout turns a hang into a
		// failure.
		String[] nodes = new String[1200];
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = String.format("node%060d", i);
		SampleSetup.describe("nodes", String.join(",", nodes));
		SampleSetup.describe("shared.paths", DB_HOME.getPath());
		assertTrue(OsysUtility.isSharedPath(GRID.getPath(), DB_HOME.getPath(), nodes, false));
	}

	@Test
	public void failsWhenTheSharedPathCheckGivesNoAnswer() throws Exception {
		SampleSetup.layOut();
		String local = OsysUtility.getHostname().split("\\.")[0];
		// a node that the cluster does not have: cluvfy reports EFAIL
		assertNoAnswer(new String[] { local, "node9" });
		// cluvfy checks GRID/crs/install for the Grid home, and without it prints no OVERALL_STATUS
		assertTrue(new File(GRID, "crs/install/crsconfig_params").delete() && new File(GRID, "crs/install").delete());
		assertNoAnswer(new String[] { local, "node2" });
	}

	/**
	 * Passes only if isSharedPath throws a ProductDriverException of that type. Any answer, true
	 * or false, fails the test, and other exception types propagate.
	 */
	private static void assertNoAnswer(String[] nodes) {
		try {
			OsysUtility.isSharedPath(GRID.getPath(), GRID.getPath(), nodes, false);
			fail("answered");
		} catch (ProductDriverException e) {
			assertEquals(ProductDriverException.Type.UnableToCollectKnownInformation, e.getType());
		}
	}
}
