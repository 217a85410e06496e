package oracle.sysman.oii.oiix;

import java.io.File;

/**
 * Stand-in for the installer's path helper.
 */
public class OiixPathOps {

	public static String concatPath(String parent, String child) {
		return new File(parent, child).getPath();
	}

	/**
	 * @return the path with this platform's separators
	 */
	public static String getNativeForm(String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}
}
