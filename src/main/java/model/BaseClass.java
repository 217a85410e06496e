/*
 * Holds the fields every model object inherits: an id, a name, a type, a description and a display
 * name, each a plain property with a getter and setter. getLeafClassName reports the simple name
 * of the runtime class, so a Host gives Host.
 */
package model;

/**
 * Base of every object in a configuration graph.
 */
public class BaseClass {

	private String id;
	private String name;
	private String type;
	private String description;
	private String displayName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the simple name of the object's class
	 */
	public String getLeafClassName() {
		return getClass().getSimpleName();
	}
}
