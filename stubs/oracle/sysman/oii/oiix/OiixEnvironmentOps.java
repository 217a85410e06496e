package oracle.sysman.oii.oiix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the installer's environment helper.
 */
public class OiixEnvironmentOps {

	/**
	 * @return the real user id of this process, as id -ru prints it
	 */
	public static long ssgetUidux() throws IOException {
		Process id = new ProcessBuilder("id", "-ru").start();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(id.getInputStream()))) {
			return Long.parseLong(reader.readLine().trim());
		}
	}
}
