/*
 * Defines what a list row provides: it builds or recycles its own view for a section and row, and
 * exposes position, extended state, label and gluten status.
 */
package com.dalrodor.foodswitch.adapter.row;

import android.view.View;
import android.view.ViewGroup;

import com.dalrodor.foodswitch.beans.Label;

public interface Row {

	/**
	 * Get the view to display for this row
	 */
	abstract View getRowView(int section, int row, View convertView,
							 ViewGroup parent);

	public abstract void changeExtendedStatus();

	public abstract int getPosition();

	public abstract void setPosition(int position);

	public abstract boolean isExtended();

	public abstract Label getLabel();

	int getGlutenStatus();

	void setGlutenStatus(int glutenStatus);
}
