package oracle.osysmodel.driver.crs.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.osysmodel.driver.crs.productdriver.OUIDriver;
import oracle.osysmodel.driver.crs.productdriver.ProductDriverException;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;

/**
 * Helpers for running OS commands and checking cluster homes.
 */
public class OsysUtility {

    private static Logger logger = Logger.getLogger(OsysUtility.class.getName());

    /**
     * Check to see if the oracle home is shared or not
     */
    public static boolean isSharedPath(String oracleHome, String homeLocation, String[] nodes, boolean bUseSRVMAPI) {

        // With fewer than two nodes nothing can be shared across nodes, so the result is false and
        // no tool is run.
        if (nodes.length < 2) {
            return false;
        }

        // when the home location is the oracle home itself, check its crs/install directory

        String clusterDest = homeLocation;
        File oracleHomeDir = new File(oracleHome);
        File homeLocationDir = new File(homeLocation);
        // File.equals compares abstract pathnames, so "/u01/home" and "/u01/home/" match but a
        // symlink and its target do not.
        if (oracleHomeDir.equals(homeLocationDir)) {
            clusterDest = homeLocation + File.separator + "crs"
                    + File.separator + "install";
        }

        // The cluster API is never tried when running as root; if it throws, the method logs a
        // warning and falls through to cluvfy.
        if (bUseSRVMAPI && !isRootAccess()) {
            // use Java Cluster API
            try {
                return Cluster.isSharedPath(clusterDest, nodes);
            } catch (Exception e) {
                logger.log(Level.WARNING,
                        "can not determine if " + homeLocation
                                + " is a shared oracle home with srvm API.");
            }
        }

        // use cluvfy
        String nodesStr = "";
        // convert to ","delimited list
        for (int i = 0; i < nodes.length; i++) {
            // For nodes {"n1","n2"} this builds "n1,n2" with no trailing comma.
            nodesStr += nodes[i] + (i == nodes.length - 1 ? "" : ",");
        }

        StringBuilder osCommand = new StringBuilder(oracleHome);
        osCommand.append(File.separator).append("bin");
        osCommand.append(File.separator).append("cluvfy");

        File cvfy = new File(osCommand.toString());
        if (!cvfy.exists()) {
            throw new ProductDriverException("Invalid Oracle Home \""
                    + oracleHome + "\". Command \"" + osCommand.toString()
                    + "\" does not exist.",
                    ProductDriverException.Type.InvalidConfiguration);
        }

        String[] args = {"comp", "ssa", "-t", "software", "-s", clusterDest,
                "-n", nodesStr, "-display_status"};

        ArrayList<String> commands = new ArrayList<String>();
        if (isRootAccess()) {
            commands.add(OsysUtility.getSuCommand());
            // The returned value is placed right after su, where su expects the user to switch to.
            String homeOwner = OUIDriver.checkFileOwner(new File(homeLocation,
                    "oraInst.loc"));
            commands.add(homeOwner);

            // on Solaris, no -m
            String osname = System.getProperty("os.name").toLowerCase();
            if (!osname.startsWith("sunos")) {
                commands.add("-m");
            }

            commands.add("-c");
            // su -c runs the command line through a shell, so each part is quoted
            StringBuilder shellCommand = new StringBuilder(shellQuote(osCommand.toString()));
            for (String atom : args) {
                shellCommand.append(" ").append(shellQuote(atom));
            }
            commands.add(shellCommand.toString());
        } else {
            commands.add(osCommand.toString());
            commands.addAll(Arrays.asList(args));
        }

        boolean hasVFAIL = false;
        boolean hasOverallStatus = false;
        StringBuffer resultBuf = new StringBuffer();

        try {
            Process process = new ProcessBuilder(commands)
                    .redirectErrorStream(true).start();

            // stdout and stderr are merged, so they share a single stream. It is read while the
            // process runs, so a long output cannot fill the pipe; waitFor follows its end.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            try {
                String line;

                resultBuf.append("cluvfy command is:\n");
                for (int i = 0; i < commands.size(); i++) {
                    resultBuf.append(commands.get(i) + " ");
                }

                resultBuf.append("\ncluvfy command result:\n");
                while ((line = reader.readLine()) != null) {
                    resultBuf.append(line + "\n");
                    // EFAIL is checked before the other markers, so a line that carries both EFAIL
                    // and OVERALL_STATUS aborts the check instead of counting as a status line.
                    if (line.contains("EFAIL")) {
                        throw new Exception(
                                "Output of cluvfy command contain EFAIL" + line);
                    } else if (line.contains("OVERALL_STATUS")) {
                        hasOverallStatus = true;
                    } else if (line.contains("VFAIL")) {
                        hasVFAIL = true;
                    }
                }
                process.waitFor();

                // If the output has no OVERALL_STATUS line it is treated as inconclusive and
                // raised as an error, even when no VFAIL appeared.
                if (!hasOverallStatus) {
                    throw new Exception(
                            "Output of cluvfy command does not line OVERALL_STATUS");
                }
                // The home counts as shared only when cluvfy reported OVERALL_STATUS and no line
                // without EFAIL or OVERALL_STATUS had VFAIL.
                return !hasVFAIL;

            } finally {
                reader.close();
            }

        } catch (Exception e) {
            // The log entry holds the command line and whatever output was read before the
            // failure.
            logger.severe(resultBuf.toString());
            throw new ProductDriverException("Unable to determine if \""
                    + homeLocation + "\" is a shared oracle home.", e,
                    ProductDriverException.Type.UnableToCollectKnownInformation);
        }
    }

    /**
     * Wraps a value in single quotes for use in a shell command line.
     */
    private static String shellQuote(String value) {
        // Each embedded quote closes the quoted run, adds an escaped quote, and reopens it,
        // because single quotes cannot be escaped inside single quotes.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Execute a os command. The cmd could be a single command or a command line.
     * 
     * @param cmd
     *            the command line
     * @return the output from stdout and stderr
     * @throws ProductDriverException
     *             if the command can not be run or exits with a non-zero status
     */
    public static String execute(ArrayList<String> cmd) {
        final StringBuffer outStr = new StringBuffer();
        try {
            ProcessBuilder p = new ProcessBuilder(cmd);
            p.redirectErrorStream(true);
            Process proc = p.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    proc.getInputStream()));
            try {
                // The exit status is checked before the output is read, so a command that fails
                // returns none of its output.
                int ret = proc.waitFor();
                if (ret != 0) {
                    throw new Exception();
                }
                // Read the output from the command
                String s;
                while ((s = reader.readLine()) != null) {
                    outStr.append(s + "\n");
                }
            } finally {
                reader.close();
            }
        } catch (Exception ex) {
            throw new ProductDriverException(
                    "Failed to execute system command " + ex.getMessage());
        }
        // Trimming removes the trailing newline, so the output of which or hostname is returned as
        // a bare value.
        return outStr.toString().trim();
    }

    /**
     * Locates a command with "which". Returns an empty string if it is not found.
     */
    public static String which(String cmd) {

        String ret = "";
        ArrayList<String> command = new ArrayList<String>();
        command.add("which");
        command.add(cmd);

        try {
            // A failed lookup, including a non-zero exit from which, leaves the result as the
            // empty string.
            ret = OsysUtility.execute(command);
        } catch (Exception e) {
        }

        return ret;
    }

    public static String getSuCommand() {
        String ret = OsysUtility.which("su");
        // When which gives nothing, the usual per-OS path is tried; if that file is missing, the
        // plain name is used and resolved at run time.
        if (ret == null || ret.equals("")) {
            // fall back to the usual full path for this OS
            String os = System.getProperty("os.name").toLowerCase();
            if (os.startsWith("hp") || os.startsWith("aix") || os.startsWith("sunos")) {
                ret = "/usr/bin/su";
            } else {
                ret = "/bin/su";
            }

            // if not exist, default to "su"
            File file = new File(ret);
            if (!file.exists()) {
                ret = "su";
            }
        }
        return ret;
    }

    public static String getHostname() {

        String ret = OsysUtility.which("hostname");
        ArrayList<String> command = new ArrayList<String>();

        if (ret == null || ret.equals("")) {
            // fall back to the usual full path for this OS
            String os = System.getProperty("os.name").toLowerCase();
            if (os.startsWith("hp") || os.startsWith("aix") || os.startsWith("sunos")) {
                ret = "/usr/bin/hostname";
            } else {
                ret = "/bin/hostname";
            }

            // if not exist, default to "hostname"
            File file = new File(ret);
            if (!file.exists()) {
                ret = "hostname";
            }
        }

        command.add(ret);

        try {
            ret = OsysUtility.execute(command);
        } catch (Exception e) {
            throw new ProductDriverException(
                    "Failed to fetch host name with error: " + e.getMessage(),
                    ProductDriverException.Type.UnableToCollectKnownInformation);
        }
        return ret;
    }

    /**
     * Check whether current process is running as root user or not
     */
    public static boolean isRootAccess() {
        try {
            // Root is identified by uid 0 alone; any failure to read the uid is rethrown
            // unchecked, keeping only the message.
            if (OiixEnvironmentOps.ssgetUidux() != 0)
                return false;
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static void main(String[] args) {
        System.out.println(which("hostname"));
        System.out.println(which("su"));
        System.out.println(getHostname());

    }
}
