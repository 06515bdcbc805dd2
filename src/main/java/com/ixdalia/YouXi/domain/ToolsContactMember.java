/*
 * Plain holder for one phone-book entry: name, sort key and phone are public fields set directly,
 * while the id and the first-of-its-letter flag go through setters.
 */
package com.ixdalia.YouXi.domain;

/** Phone-book entry; isFirst marks the first entry of its initial letter. */
public class ToolsContactMember {

	public String contact_name;
	public String sortKey;
	public String contact_phone;
	private int contact_id;
	private boolean isFirst;

	public String getContact_name() {
		return contact_name;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	public boolean getisFirst() {
		return isFirst;
	}

	public void setisFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
}
