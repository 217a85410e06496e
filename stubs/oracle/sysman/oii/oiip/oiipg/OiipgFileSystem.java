package oracle.sysman.oii.oiip.oiipg;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the installer's file system helper.
 */
public class OiipgFileSystem {

	/**
	 * @return true when both paths name the same location, after links and dots are resolved
	 */
	public boolean areLocsSame(String location1, String location2) {
		try {
			return new File(location1).getCanonicalFile().equals(new File(location2).getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}
}
