package oracle.cluster.asm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.cluster.common.ClusterDescription;
import oracle.cluster.server.Node;

/**
 * Stand-in for the clusterware management API: ASM and its instances.
 */
public class ASM {

	private final String name;

	ASM(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<ASMInstance> allInstances() {
		List<ASMInstance> instances = new ArrayList<ASMInstance>();
		for (Map.Entry<String, String> instance : ClusterDescription.read().pairs("asm.instances").entrySet())
			instances.add(new ASMInstance(instance.getValue(), new Node(instance.getKey())));
		return instances;
	}
}
