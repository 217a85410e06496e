/*
 * Checks that DummyProductDriver loads a graph from an XMLEncoder file instead of discovering one,
 * and that the LocalInfo it builds from that graph finds the local host and its homes. The test
 * writes the file itself and builds from it, then hands the result back through setConfigInstance
 * before asking for LocalInfo.
 */
package oracle.osysmodel.driver.crs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import model.SystemInstance;
import model.db_crs.OracleListener;
import oracle.osysmodel.driver.crs.productdriver.LocalInfo;
import oracle.osysmodel.driver.crs.util.OsysUtility;

public class DummyProductDriverTest {

	/**
	 * Emits one add call that puts a Host into the entities list under an XML id, so that later
	 * objects can point at it with idref; its name and hostName are the same.
	 */
	private static String host(String id, String name) {
		return "<void method=\"add\"><object class=\"model.common.Host\" id=\"" + id + "\">"
				+ "<void property=\"name\"><string>" + name + "</string></void>"
				+ "<void property=\"hostName\"><string>" + name + "</string></void></object></void>\n";
	}

	@Test
	public void loadsAPreparedGraphWithTheLocalHostFirst() throws Exception {
		String local = OsysUtility.getHostname().split("\\.")[0];
		// Entity order is host aaa (0), local host (1), grid home (2), cluster1 (3), listener (4);
		// the listener refers to the local host and the grid home by idref, and top is never set
		// in the XML.
		String graph = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<java><object class=\"model.SystemInstance\">"
				+ "<void property=\"entities\">\n" + host("other", "aaa") + host("local", local)
				+ "<void method=\"add\"><object class=\"model.common.OracleHome\" id=\"grid\">"
				+ "<void property=\"path\"><string>/u01/grid</string></void></object></void>\n"
				+ "<void method=\"add\"><object class=\"model.db_crs.CRSCluster\">"
				+ "<void property=\"name\"><string>cluster1</string></void></object></void>\n"
				+ "<void method=\"add\"><object class=\"model.db_crs.OracleListener\">"
				+ "<void property=\"host\"><object idref=\"local\"/></void>"
				+ "<void property=\"runs_from\"><object idref=\"grid\"/></void></object></void>\n"
				+ "</void></object></java>\n";
		File file = File.createTempFile("graph", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), graph.getBytes(StandardCharsets.UTF_8));

		DummyProductDriver driver = new DummyProductDriver(file);
		SystemInstance loaded = driver.buildConfigGraph();
		// The cluster is expected as top, although the file only lists it among the entities.
		assertEquals("cluster1", loaded.getTop().getName());
		OracleListener listener = (OracleListener) loaded.getEntities().get(4);
		// assertSame checks that each idref resolved to the same object rather than to an equal
		// copy.
		assertSame(loaded.getEntities().get(1), listener.getHost());
		assertSame(loaded.getEntities().get(2), listener.getRuns_from());

		driver.setConfigInstance(loaded);
		LocalInfo localInfo = driver.getLocalInfo();
		// The local host is expected to be entity 1 even though the unrelated host aaa comes
		// first, and the single home is found by its path.
		assertEquals(local, localInfo.getLocalHostName());
		assertSame(loaded.getEntities().get(1), localInfo.getLocalHost());
		assertEquals(1, localInfo.getOracleHomes().size());
		assertSame(loaded.getEntities().get(2), localInfo.getHome("/u01/grid"));
	}
}
