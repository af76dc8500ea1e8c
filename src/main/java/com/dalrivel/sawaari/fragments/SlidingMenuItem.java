package com.dalrivel.sawaari.fragments;

/**
 * One entry of the sliding menu: its title, icon resource and target class.
 */
class SlidingMenuItem {
	final SlidingMenuListFragment owner;

	public String title;
	public int iconResId;
	public Class targetClass;

	public SlidingMenuItem(SlidingMenuListFragment owner, String title, int iconResId, Class targetClass) {
		this.owner = owner;
		this.title = title;
		this.iconResId = iconResId;
		this.targetClass = targetClass;
	}
}
