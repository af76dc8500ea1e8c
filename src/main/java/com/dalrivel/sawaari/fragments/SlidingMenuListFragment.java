/*
 * Builds the side menu's five entries, and the clicked position alone decides the action.
 * Positions below fixedItemCount (0 and 1) open their item's target activity when the user is
 * logged in, or the splash screen when not, and then toggle the menu. The next three positions in
 * turn share an invite email, open the store listing and confirm log-out. Those three items also
 * carry MyProfileActivity as a target, but the click handler never reads their target. EasyTracker
 * gets the activity as its context once the activity exists, and the three action positions each
 * send an analytics event.
 */
package com.dalrivel.sawaari.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.activity.AllTravelRequestsActivity;
import com.dalrivel.sawaari.activity.BaseActivity;
import com.dalrivel.sawaari.activity.MyProfileActivity;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.Navigator;

/**
 * The list fragment groups all the sliding menu items 
 */
public class SlidingMenuListFragment extends ListFragment {

	/**
	 * Positions 0 and 1 navigate, and the invite, rate and log-out positions are worked out from
	 * this value. Changing it shifts those three positions, so the adapter order below and this
	 * count must change together.
	 */
	int fixedItemCount = 2;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order in which items are added here must match the position branches in
		// onListItemClick.
		SlidingMenuAdapter adapter = new SlidingMenuAdapter(this, getActivity());

		adapter.add(new SlidingMenuItem(this, getString(R.string.all_travel_requests_label), -1, AllTravelRequestsActivity.class));

		adapter.add(new SlidingMenuItem(this, getString(R.string.my_profile_label), -1, MyProfileActivity.class));

		adapter.add(new SlidingMenuItem(this, getString(R.string.invite_friends_label), -1, MyProfileActivity.class));

		adapter.add(new SlidingMenuItem(this, getString(R.string.rate_app_label), -1, MyProfileActivity.class));

		adapter.add(new SlidingMenuItem(this, getString(R.string.log_out_label), -1, MyProfileActivity.class));

		this.setListAdapter(adapter);

		// Set after the adapter because getActivity() is available by onActivityCreated.
		EasyTracker.getInstance().setContext(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so any layout params on the layout's root element are not
		// applied.
		return inflater.inflate(R.layout.sliding_menu_list, null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DebugLog.info("SlidingMenuListFragment", "list item clicked");
		super.onListItemClick(l, v, position, id);

		// Position 1 with a logged-in user opens MyProfileActivity. In either login branch the
		// host is then cast to BaseActivity and the menu is toggled, so the host must be a
		// BaseActivity.
		if (position < fixedItemCount) {
			Activity activity = getActivity();

			if (Sawaari.isLoggedIn()) {
				SlidingMenuItem menuItem = (SlidingMenuItem) getListAdapter().getItem(position);
				Intent intent = new Intent(activity, menuItem.targetClass);

				// CLEAR_TOP finishes any activities above an existing instance of the target in
				// the task instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// -1 means no tab, and every item added above uses -1, so this extra is never set
				// for the current menu.
				if (menuItem.tabIndex != -1) {
					intent.putExtra("item", menuItem.tabIndex);
				}

				activity.startActivity(intent);
			}
			else {
				Navigator.openSplash(activity);
			}

			((BaseActivity) activity).toggle();
		}
		else if (position == fixedItemCount) {
			EasyTracker.getTracker().sendEvent("side_menu", "invite_others", null, 0l);
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_invite_subject));
			shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_invite_message));
			// The message/rfc822 type limits the chooser to apps that handle email.
			shareIntent.setType("message/rfc822");

			getActivity().startActivity(Intent.createChooser(shareIntent, "Choose an email client:"));
		}
		else if (position == fixedItemCount + 1) {
			EasyTracker.getTracker().sendEvent("side_menu", "rate_app", null, 0l);
			// The market URI opens the store listing. With no app to handle it, nothing opens.
			try {
				getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalrivel.sawaari")));
			} catch (ActivityNotFoundException e) {
				DebugLog.error("SlidingMenuListFragment", "no app store: " + e.getMessage());
			}
		}
		else if (position == fixedItemCount + 2) {
			// The event value is 0 and the label is null, as for the other two menu events.
			EasyTracker.getTracker().sendEvent("side_menu", "log_out", null, 0l);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Both dialog listeners get the fragment. Log-out happens only on OK, and Cancel goes
			// to CancelClickListener.
			builder.setPositiveButton(android.R.string.ok, new LogoutClickListener(this))
					.setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
					.setMessage(getString(R.string.log_out_and_exit_label)).show();
		}
	}

}
