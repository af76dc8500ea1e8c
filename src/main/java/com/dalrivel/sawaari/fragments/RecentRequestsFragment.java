/*
 * Shows a list of recent travel requests with a loading spinner. Every resume makes the spinner
 * visible and starts a new RecentRequestsLoadTask, which is given the fragment and its
 * package-visible list, adapter and progress fields. Tapping any row, whatever its position, opens
 * the same dialog asking the user to register, and both dialog buttons get the fragment through
 * their listeners.
 */
package com.dalrivel.sawaari.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.DebugLog;

public class RecentRequestsFragment extends Fragment implements android.widget.AdapterView.OnItemClickListener {

	ListView requestsListView;

	ArrayAdapter<TravelRequest> requestsAdapter;

	ProgressBar loadingProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment's host adds the returned view to
		// the container.
		View layout = inflater.inflate(R.layout.recent_requests, container, false);
		requestsListView = (ListView) layout.findViewById(R.id.recentsListView);
		loadingProgress = (ProgressBar) layout.findViewById(R.id.progressBar);
		requestsListView.setOnItemClickListener(this);
		DebugLog.info("RecentRequestsFragment", "create view of the recent requests fragment");
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DebugLog.info("RecentRequestsFragment", "clicked a list item");
		// The clicked position and id are ignored, so every row gives the same dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Want more?");
		builder.setMessage("Register in order to find/give rides");
		builder.setPositiveButton("OK", new ExitDialogListener(this));
		builder.setNegativeButton("Not Now", new RecentRequestsDialogListener(this));
		builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Made visible before the task starts, so the spinner shows while it runs. Each resume
		// starts a fresh task.
		loadingProgress.setVisibility(View.VISIBLE);
		(new RecentRequestsLoadTask(this)).execute();
	}

}
