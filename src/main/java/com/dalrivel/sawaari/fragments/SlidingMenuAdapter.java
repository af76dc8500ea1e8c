/*
 * Supplies the rows of the sliding menu list. The base ArrayAdapter builds each row from the
 * one-line simple_list_item_1 layout, and getView then overwrites its text with the item's title
 * field.
 */
package com.dalrivel.sawaari.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of the sliding menu, each showing the title of its SlidingMenuItem.
 */
class SlidingMenuAdapter extends ArrayAdapter<SlidingMenuItem> {
	final SlidingMenuListFragment owner;

	SlidingMenuAdapter(SlidingMenuListFragment owner, Context context) {
		super(context, android.R.layout.simple_list_item_1);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because simple_list_item_1 is a single TextView layout.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).title);
		return row;
	}
}
