package com.ixdalia.YouXi.domain;

/** Row of a profile list: a label on the left and its value on the right. */
public class GroupDtailsPorfileItem {

	private String leftTV;
	private String rightTV;

	public GroupDtailsPorfileItem(String leftTV, String rightTV) {
		this.leftTV = leftTV;
		this.rightTV = rightTV;
	}

	public String getLeftTV() {
		return leftTV;
	}

	public String getRightTV() {
		return rightTV;
	}
}
