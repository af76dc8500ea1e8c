package com.dalrivel.sawaari.adapter;

/**
 * tag has no setter here, so getTag returns null unless a subclass sets it.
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
