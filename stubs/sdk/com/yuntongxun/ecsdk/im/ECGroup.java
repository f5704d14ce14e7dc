// Stand-in for the cloud IM SDK's ECGroup: a chat group (id, name, declaration, owner).
package com.yuntongxun.ecsdk.im;

public class ECGroup {
	private String groupId;
	private String name;
	private String declare;
	private String owner;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDeclare(String declare) {
		this.declare = declare;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
