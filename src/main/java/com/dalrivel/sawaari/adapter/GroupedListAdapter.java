/*
 * Backs an expandable list with a list of ExpandableGroupItem objects, each holding its own list
 * of ExpandableChildItem rows. addChild and clearChildren edit that shared list in place. The
 * BaseExpandableListAdapter callbacks read it by position to build rows, with ids equal to
 * positions. Neither edit method notifies the list view, so callers must call notifyDataSetChanged
 * afterwards for changes to show.
 */
package com.dalrivel.sawaari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalrivel.sawaari.R;

import java.util.ArrayList;

public class GroupedListAdapter extends BaseExpandableListAdapter {
	protected Context context;
	protected ArrayList<ExpandableGroupItem> groups;

	public GroupedListAdapter(final Context context,
			final ArrayList<ExpandableGroupItem> groups) {
		this.context = context;
		this.groups = groups;
	}

	public void addChild(final ExpandableChildItem child, final ExpandableGroupItem group) {
		// Membership and the index below use the group's equals, so an equal group already present
		// receives the child instead of a duplicate being added; e.g. with two groups, a new group
		// lands at index 2 with children [child].
		if(!groups.contains(group)) {
			groups.add(group);
		}
		final int index = groups.indexOf(group);
		ArrayList<ExpandableChildItem> children = groups.get(index).getChildren();
		// A group without a list gets one here, and it is set back on the group so later calls
		// append to the same list.
		if(children == null) {
			children = new  ArrayList<ExpandableChildItem>();
		}
		children.add(child);
		groups.get(index).setChildren(children);
	}
	
	public void clearChildren(final ExpandableGroupItem group) {
		// The group must already be in groups; its list is emptied in place rather than replaced.
		final int index = groups.indexOf(group);
		final ArrayList<ExpandableChildItem> list = groups.get(index).getChildren();
		if(list != null) {
			list.clear();			
		}
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		final ArrayList<ExpandableChildItem> chList = groups.get(groupPosition)
				.getChildren();
		return chList.get(childPosition);
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, final View convertView,
			final ViewGroup parent) {
		final ExpandableChildItem child = (ExpandableChildItem) getChild(groupPosition, childPosition);
		View row = convertView;
		if (row == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.expanded_list_child_item, null);
		}
		final TextView title = (TextView) row.findViewById(R.id.titleText);
		title.setText(child.getTitle().toString());
		title.setTag(child.getTag());
		// Rows alternate shades by child position: 0, 2, 4 use light_gray_transparent and 1, 3, 5
		// use light_gray_1_transparent; it is set on every call because recycled rows keep their
		// old color.
		if(childPosition % 2 == 0) {
			row.setBackgroundColor(context.getResources().getColor(R.color.light_gray_transparent));
		} else {
			row.setBackgroundColor(context.getResources().getColor(R.color.light_gray_1_transparent));
		}
		return row;
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		final ArrayList<ExpandableChildItem> chList = groups.get(groupPosition)
				.getChildren();
		// A group with no list counts as empty, so getChild is never asked for its rows.
		return chList == null ? 0 : chList.size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			final View convertView, final ViewGroup parent) {
		final ExpandableGroupItem group = (ExpandableGroupItem) getGroup(groupPosition);
		View row = convertView;
		if (row == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.expanded_list_group_item, null);
		}
		final TextView title = (TextView) row.findViewById(R.id.title);
		title.setText(group.getTitle());
		// The arrow is reset as the title's right-hand drawable each time, since a recycled row
		// may come from a group in the other state.
		if (isExpanded) {
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_expanded, 0);
		} else {
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrow_collapsed, 0);
		}
		return row;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return true;
	}

}
