/*
 * Copies the title of the clicked child row, read back from the fragment's address adapter by
 * group and child position, into the fragment's address text field.
 */
package com.dalrivel.sawaari.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import com.dalrivel.sawaari.adapter.ExpandableChildItem;

/**
 * puts the title of a clicked address item into the address text
 */
class ChildAddressClickListener implements ExpandableListView.OnChildClickListener {

	final AddressEntryFragment fragment;

	ChildAddressClickListener(AddressEntryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		ExpandableChildItem selectedItem = (ExpandableChildItem) fragment.addressAdapter.getChild(groupPosition,
				childPosition);
		fragment.addressText.setText(selectedItem.getTitle());
		// Returning false leaves the click unconsumed, so the list's default child-click handling
		// still runs.
		return false;
	}

}
