package oracle.osysmodel.driver.crs;

import java.util.ArrayList;
import java.util.UUID;

import model.BaseClass;
import model.SystemInstance;
import model.common.OUIComponent;
import model.common.OracleHome;

import oracle.osysmodel.driver.crs.productdriver.LocalInfo;

/**
 * Base of the drivers that build a configuration graph of a product.
 */
public abstract class AbstractProductDriver {

	/** the graph being built */
	protected SystemInstance ti;

	protected LocalInfo localInfo;

	public abstract SystemInstance buildConfigGraph();

	/**
	 * Fills what a new model object lacks, once its name is set: an id, its type as the class
	 * name, and a display name and description taken from its name.
	 */
	protected void defaultValues(BaseClass object) {
		// Fills only null fields, so values already set are kept; a call made before setName
		// leaves display name and description null, and a later call still fills them.
		if (object.getId() == null)
			object.setId("ID_" + UUID.randomUUID().toString());
		if (object.getType() == null)
			object.setType(object.getClass().getName());
		if (object.getDisplayName() == null)
			object.setDisplayName(object.getName());
		if (object.getDescription() == null)
			object.setDescription(object.getName());
	}

	/**
	 * Copies a home for one node: the same values with its own id, its own list of installed
	 * components and its own top-level components. The caller sets its hosts.
	 */
	protected OracleHome copyHome(OracleHome home) {
		OracleHome copy = new OracleHome();
		// A fresh id keeps the copy and the original distinct in the graph; every other value is
		// carried over as is.
		copy.setId("ID_" + UUID.randomUUID().toString());
		copy.setName(home.getName());
		copy.setType(home.getType());
		copy.setDescription(home.getDescription());
		copy.setDisplayName(home.getDisplayName());
		copy.setPath(home.getPath());
		copy.setPlatform(home.getPlatform());
		copy.setHomeName(home.getHomeName());
		copy.setHomeType(home.getHomeType());
		copy.setHomeGuid(home.getHomeGuid());
		copy.setARUId(home.getARUId());
		copy.setCentralInvPtr(home.getCentralInvPtr());
		copy.setVersionOPatch(home.getVersionOPatch());
		copy.setOracleBaseLocation(home.getOracleBaseLocation());
		copy.setOwner(home.getOwner());
		copy.setIsShared(home.getIsShared());
		// A new list holding the same component objects, so adding to one home's list leaves the
		// other's unchanged; a null list throws NullPointerException.
		copy.setInstalledSWComponents(new ArrayList<BaseClass>(home.getInstalledSWComponents()));
		copy.setTopLevelOUI(new ArrayList<OUIComponent>());
		// Each top-level component is copied with a fresh id, so no component object is shared
		// between copies; a null list throws NullPointerException.
		for (OUIComponent component : home.getTopLevelOUI()) {
			OUIComponent componentCopy = new OUIComponent();
			componentCopy.setId(UUID.randomUUID().toString());
			componentCopy.setName(component.getName());
			componentCopy.setType(component.getType());
			componentCopy.setDescription(component.getDescription());
			componentCopy.setDisplayName(component.getDisplayName());
			componentCopy.setVersion(component.getVersion());
			copy.getTopLevelOUI().add(componentCopy);
		}
		return copy;
	}
}
