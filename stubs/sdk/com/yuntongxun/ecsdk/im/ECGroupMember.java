// Stand-in for the cloud IM SDK's ECGroupMember: one user in a group.
package com.yuntongxun.ecsdk.im;

public class ECGroupMember {
	private String voipAccount;

	public ECGroupMember(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	/** The member's user id. */
	public String getVoipAccount() {
		return voipAccount;
	}
}
