package model.db_crs;

import java.util.List;

import model.BaseClass;

/**
 * The ASM of a cluster, with its instances.
 */
public class ASMCluster extends BaseClass {

	private List<ASMInstance> asmInstances;

	/**
	 * Spelled getASMinstances, so the bean property is "ASMinstances".
	 */
	public List<ASMInstance> getASMinstances() {
		return asmInstances;
	}

	public void setASMinstances(List<ASMInstance> asmInstances) {
		this.asmInstances = asmInstances;
	}
}
