package com.ixdalia.YouXi.domain;

import java.util.Observable;
import java.util.Observer;

/** Choice row of a filter group; tells its group (an observer) when it is ticked or unticked. */
public class GroupExpandableChild extends Observable implements Observer {

	private String name;
	private boolean checked = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	/** Sets the state without telling the group. */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** Flips the state and tells the group, which renews its summary. */
	public void changeChecked() {
		checked = !checked;
		setChanged();
		notifyObservers();
	}

	/** The group never sends anything the row acts on. */
	@Override
	public void update(Observable observable, Object data) {
	}
}
