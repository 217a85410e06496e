package oracle.cluster.asm;

import oracle.cluster.common.ClusterDescription;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;

/**
 * Stand-in for the clusterware management API: the entry to ASM.
 */
public class ASMFactory {

	public static ASMFactory getInstance() throws SoftwareModuleException {
		return new ASMFactory();
	}

	public ASM getASM() throws SoftwareModuleException, NotExistsException {
		ClusterDescription description = ClusterDescription.read();
		if (!description.isRunning())
			throw new SoftwareModuleException("The stack is down");
		if (description.get("asm.name").isEmpty())
			throw new NotExistsException("ASM is not configured");
		return new ASM(description.get("asm.name"));
	}
}
