package com.dalrivel.sawaari.adapter;

import java.util.ArrayList;

/**
 * children stays null until setChildren is called. getChildren returns the stored list itself, so
 * changes to it show in the group. equals is not overridden, so GroupedListAdapter matches groups
 * by identity.
 */
public class ExpandableGroupItem {
	private String title;
	private ArrayList<ExpandableChildItem> children;
	 
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @param children the children to set
	 */
	public void setChildren(ArrayList<ExpandableChildItem> children) {
		this.children = children;
	}
	/**
	 * @return the children
	 */
	public ArrayList<ExpandableChildItem> getChildren() {
		return children;
	}
	
}
