/*
 * A machine of the model, adding node, host and domain names to the inherited fields; listeners,
 * instances and homes point at a Host to say where they are.
 */
package model.common;

import model.BaseClass;

/**
 * A machine of the system; a cluster node.
 */
public class Host extends BaseClass {

	private String nodeName;
	private String hostName;
	private String domainName;

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
}
