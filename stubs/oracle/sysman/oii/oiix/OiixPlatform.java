package oracle.sysman.oii.oiix;

/**
 * Stand-in for the installer's platform helper.
 */
public class OiixPlatform {

	/**
	 * @return the name of this platform's folder among the installer's libraries, such as linux64
	 */
	public static String getCurrentPlatformDirectoryName() {
		String os = System.getProperty("os.name").toLowerCase().split(" ")[0];
		return System.getProperty("os.arch").contains("64") ? os + "64" : os;
	}
}
