package com.dalrivel.sawaari.fragments;

/**
 * One entry of the sliding menu: its title, starting tab ("item" extra) and target class.
 */
class SlidingMenuItem {
	final SlidingMenuListFragment owner;

	public String title;
	public int tabIndex;
	public Class targetClass;

	public SlidingMenuItem(SlidingMenuListFragment owner, String title, int tabIndex, Class targetClass) {
		this.owner = owner;
		this.title = title;
		this.tabIndex = tabIndex;
		this.targetClass = targetClass;
	}
}
