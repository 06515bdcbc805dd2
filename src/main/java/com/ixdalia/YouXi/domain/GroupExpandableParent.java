package com.ixdalia.YouXi.domain;

import com.ixdalia.YouXi.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/** Filter group: a title, its choice rows and, on the right, the names of the ticked rows. */
public class GroupExpandableParent extends Observable implements Observer {

	private String leftName;
	private String rightName = "";
	private int imagId = R.drawable.yx_pull_down_icon;
	private ArrayList<GroupExpandableChild> childList = new ArrayList<GroupExpandableChild>();

	public String getLeftName() {
		return leftName;
	}

	public void setLeftName(String leftName) {
		this.leftName = leftName;
	}

	/** Names of the ticked rows joined with ","; exactly the row's name when one is ticked. */
	public String getRightName() {
		return rightName;
	}

	public void setRightName(String rightName) {
		this.rightName = rightName;
	}

	/** Drawable id of the group's arrow; the collapsed arrow at first. */
	public int getImagId() {
		return imagId;
	}

	public void setImagId(int imagId) {
		this.imagId = imagId;
	}

	public ArrayList<GroupExpandableChild> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<GroupExpandableChild> childList) {
		this.childList = childList;
	}

	/** Names of the ticked rows, in row order. */
	public ArrayList<String> getArrayList() {
		ArrayList<String> names = new ArrayList<String>();
		for (GroupExpandableChild child : childList) {
			if (child.isChecked()) {
				names.add(child.getName());
			}
		}
		return names;
	}

	/** A row changed: renews the right-hand summary. */
	@Override
	public void update(Observable observable, Object data) {
		StringBuilder names = new StringBuilder();
		for (String name : getArrayList()) {
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(name);
		}
		rightName = names.toString();
	}
}
