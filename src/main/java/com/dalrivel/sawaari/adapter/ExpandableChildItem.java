package com.dalrivel.sawaari.adapter;

/**
 * tag is private and has no setter, so getTag always returns null.
 */
public class ExpandableChildItem {
	private String title;
	
	private String tag;

	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	public ExpandableChildItem(String title) {
		this.title = title;
	}
	
	public ExpandableChildItem() {}

	public String getTag() {
		return tag;
	}

}
