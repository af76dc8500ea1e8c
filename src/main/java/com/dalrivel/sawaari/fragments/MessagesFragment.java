/*
 * Inflates the messages layout, binds its label and progress bar, and hides the action bar when
 * the view is created.
 */
package com.dalrivel.sawaari.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.DebugLog;

public class MessagesFragment extends BaseFragment {

	/*
	 * Messaging UI Components
	 */
	private ProgressBar progressBar;
	private TextView labelView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		DebugLog.info("MessagesFragment",
				"creating the all travel requests fragment view");

		View fragmentView = inflater.inflate(R.layout.messages_layout,
				container, false);

		// set up the UI
		labelView = (TextView) fragmentView.findViewById(R.id.labelTextView);
		progressBar = (ProgressBar) fragmentView
				.findViewById(R.id.progressBar);

		// hide the action bar
		getSherlockActivity().getSupportActionBar().hide();

		return fragmentView;
	}

	@Override
	public void onResume() {

		// onResume only logs before calling the superclass, so the action bar stays hidden.
		DebugLog.info("MessagesFragment", "on resume");

		super.onResume();
	}

}
