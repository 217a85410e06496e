import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import model.BaseClass;
import model.SystemInstance;
import model.common.Host;
import model.common.OracleHome;
import model.db_crs.CRSCluster;
import oracle.osysmodel.driver.crs.CrsProductDriver;

/**
 * Discovers the cluster of ORACLE_HOME and prints its graph: with no arguments the whole cluster,
 * else the graph of the Oracle homes named.
 *
 * java -cp target/classes examples/PrintGraph.java [HOME...]
 */
public class PrintGraph {

	public static void main(String[] args) throws Exception {
		CrsProductDriver driver = new CrsProductDriver();
		// With no arguments the driver discovers the whole cluster; otherwise it builds the graph
		// of the named homes only, passed as a new ArrayList copy of the arguments.
		SystemInstance graph = args.length == 0 ? driver.buildConfigGraph()
				: driver.buildConfigGraph(new ArrayList<String>(Arrays.asList(args)));
		for (BaseClass entity : graph.getEntities()) {
			StringBuilder line = new StringBuilder(entity.getLeafClassName() + " " + entity.getName());
			// property() finds the getter by name, so entities with no runs_from or host print
			// without that part; the cast assumes any getRuns_from returns an OracleHome.
			OracleHome home = (OracleHome) property(entity, "getRuns_from");
			if (home != null)
				line.append(" runs from ").append(home.getPath());
			Host host = (Host) property(entity, "getHost");
			if (host != null)
				line.append(" on ").append(host.getHostName());
			System.out.println(line);
		}
		CRSCluster top = graph.getTop();
		System.out.println("Cluster " + top.getName() + ", version " + top.getVersion());
	}

	/** @return the value of the getter where the entity has it, else null */
	private static Object property(BaseClass entity, String getter) throws Exception {
		// getMethods lists only public methods, inherited ones included; the first one with the
		// name is invoked with no arguments.
		for (Method method : entity.getClass().getMethods()) {
			if (method.getName().equals(getter))
				return method.invoke(entity);
		}
		return null;
	}
}
