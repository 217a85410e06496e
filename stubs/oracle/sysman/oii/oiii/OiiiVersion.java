package oracle.sysman.oii.oiii;

/**
 * Stand-in for the installer's version: dotted numbers compared part by part, missing parts
 * counting as 0; an empty version is earlier than any other.
 */
public class OiiiVersion {

	private final String verString;

	public OiiiVersion(String verString) {
		this.verString = verString.trim();
	}

	public String getVerString() {
		return verString;
	}

	public boolean laterThan(OiiiVersion other) {
		return compareTo(other) > 0;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof OiiiVersion && compareTo((OiiiVersion) other) == 0;
	}

	@Override
	public int hashCode() {
		return verString.replaceAll("(\\.0+)+$", "").hashCode();
	}

	private int compareTo(OiiiVersion other) {
		if (verString.isEmpty() || other.verString.isEmpty())
			return Boolean.compare(!verString.isEmpty(), !other.verString.isEmpty());
		String[] mine = verString.split("\\.");
		String[] theirs = other.verString.split("\\.");
		for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
			long a = i < mine.length ? Long.parseLong(mine[i]) : 0;
			long b = i < theirs.length ? Long.parseLong(theirs[i]) : 0;
			if (a != b)
				return a < b ? -1 : 1;
		}
		return 0;
	}
}
