/*
 * Test helpers around the sample cluster. layOut runs stubs/sample-setup.sh to rebuild the layout
 * in the folder named by the sample.dir system property. describe and edit rewrite the cluster
 * description and any text file in place, and ofType and names turn a graph into lists the tests
 * can compare. The File constants name where the Grid home, the database home, the description and
 * the inventory lie inside that folder.
 */
package oracle.osysmodel.driver.crs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import model.BaseClass;
import model.SystemInstance;

/**
 * The sample setup of stubs/sample-setup.sh, laid out in the folder whose Grid home the build
 * gives the tests as ORACLE_HOME.
 */
public final class SampleSetup {

	public static final File DIR = new File(System.getProperty("sample.dir"));
	public static final File GRID = new File(DIR, "grid");
	public static final File DB_HOME = new File(DIR, "dbhome");
	public static final File DESCRIPTION = new File(GRID, "cluster.properties");
	public static final File INVENTORY = new File(DIR, "oraInventory/ContentsXML/inventory.xml");

	/**
	 * Options go before the folder, so the script sees them first; a nonzero exit code fails the
	 * calling test before it builds anything.
	 */
	public static void layOut(String... options) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("sh", "stubs/sample-setup.sh"));
		command.addAll(Arrays.asList(options));
		command.add(DIR.getPath());
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	/** Replaces text that the file must hold. */
	public static void edit(File file, String from, String to) throws IOException {
		// Fails the test when the text is absent, so a changed sample file cannot silently leave
		// an edit undone; every occurrence is replaced.
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(from + " in " + file, text.contains(from));
		Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/** Sets a key of the cluster description. */
	public static void describe(String key, String value) throws IOException {
		// Matches a whole line that starts with the key; dots are escaped, so stack.running
		// becomes the pattern ^stack\.running=.*$ in multiline mode.
		String line = "(?m)^" + key.replace(".", "\\.") + "=.*$";
		String text = new String(Files.readAllBytes(DESCRIPTION.toPath()), StandardCharsets.UTF_8);
		// The key must already be in the file; describe only replaces values and never adds keys.
		assertTrue(key, Pattern.compile(line).matcher(text).find());
		Files.write(DESCRIPTION.toPath(), text.replaceAll(line, key + "=" + value).getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	public static <T extends BaseClass> List<T> ofType(SystemInstance graph, Class<T> type) {
		// getTargetsOfType returns List<BaseClass>; the cast through List<?> narrows it to the
		// requested type, which holds because that method keeps only instances of the class.
		return (List<T>) (List<?>) graph.getTargetsOfType(type);
	}

	/**
	 * Names come in list order, so the tests compare order as well as contents.
	 */
	public static List<String> names(List<? extends BaseClass> objects) {
		List<String> names = new ArrayList<String>();
		for (BaseClass object : objects)
			names.add(object.getName());
		return names;
	}
}
