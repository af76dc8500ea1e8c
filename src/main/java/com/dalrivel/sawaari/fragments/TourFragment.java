/*
 * Shows one image of the user tour. newInstance stores the image resource id in the fragment
 * arguments, and onCreateView reads it back from there each time the view is built.
 */
package com.dalrivel.sawaari.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.DebugLog;

public class TourFragment extends Fragment {
	private ImageView tourImageView;
	/**
	 * Read from the fragment argument "imageResId", which a fragment recreated by the system
	 * carries too.
	 */
	private int imageResId;

	public static TourFragment newInstance(int imageResId) {

		TourFragment tourFragment = new TourFragment();
		Bundle args = new Bundle();
		args.putInt("imageResId", imageResId);
		tourFragment.setArguments(args);

		return tourFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout root is cast straight to ImageView, so user_tour_frag must have an
		// ImageView as its root.
		tourImageView = (ImageView) inflater.inflate(R.layout.user_tour_frag,
				container, false);
		imageResId = getArguments().getInt("imageResId");
		tourImageView.setImageResource(imageResId);
		DebugLog.info("TourFragment", "create view of the tour fragment");
		return tourImageView;
	}

}
