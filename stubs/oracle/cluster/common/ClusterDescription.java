package oracle.cluster.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the clusterware management API: the description of the cluster that every
 * stand-in call answers from. It is the properties file cluster.properties in the Grid home, read
 * anew on each call; a home without one has no clusterware. Its keys are listed in the README.
 */
public class ClusterDescription {

	public static final String FILE_NAME = "cluster.properties";

	private final Properties properties = new Properties();

	/**
	 * @return the description in the Grid home that ORACLE_HOME names in the environment, else
	 *         as a system property
	 */
	public static ClusterDescription read() {
		String home = System.getenv("ORACLE_HOME");
		if (home == null || home.isEmpty())
			home = System.getProperty("ORACLE_HOME");
		return read(home);
	}

	public static ClusterDescription read(String gridHome) {
		ClusterDescription description = new ClusterDescription();
		File file = new File(gridHome, FILE_NAME);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				description.properties.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Unreadable cluster description " + file, e);
			}
		}
		return description;
	}

	public String get(String key) {
		return properties.getProperty(key, "").trim();
	}

	/**
	 * @return the comma-separated values of the key
	 */
	public List<String> list(String key) {
		List<String> values = new ArrayList<String>();
		for (String value : get(key).split(",")) {
			if (!value.trim().isEmpty())
				values.add(value.trim());
		}
		return values;
	}

	/**
	 * @return the comma-separated name:value pairs of the key, in their order
	 */
	public Map<String, String> pairs(String key) {
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		for (String pair : list(key)) {
			int colon = pair.indexOf(':');
			pairs.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
		}
		return pairs;
	}

	/**
	 * @return the home of a database or listener on the node: PREFIX.home.NODE, else PREFIX.home
	 */
	public String home(String prefix, String node) {
		String home = get(prefix + ".home." + node);
		return home.isEmpty() ? get(prefix + ".home") : home;
	}

	public boolean isRunning() {
		return Boolean.parseBoolean(get("stack.running"));
	}

	/**
	 * @return true when the path is one of the shared paths or lies below one
	 */
	public boolean isShared(String path) {
		String location = new File(path).getAbsolutePath();
		for (String shared : list("shared.paths")) {
			String root = new File(shared).getAbsolutePath();
			if (location.equals(root) || location.startsWith(root + File.separator))
				return true;
		}
		return false;
	}
}
