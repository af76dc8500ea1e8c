/*
 * Shows a list of TravelRequest objects in my_reqs_list_item rows using the view-holder pattern. A
 * row is inflated and its child views are looked up once; recycled rows then reuse the
 * RideViewHolder stored in their tag. Each getView call fills every field from the request at that
 * position, with the profile picture loaded through a shared ImageLoader.
 */
package com.dalrivel.sawaari.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.common.ImageLoader;
import com.dalrivel.sawaari.model.RideViewHolder;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;

import java.util.List;

public class TravelRequestListAdapter extends ArrayAdapter {

	/**
	 * The same list is given to the ArrayAdapter superclass; getCount and getView read it
	 * directly.
	 */
	private List<TravelRequest> requests;

	private Context context;

	private LayoutInflater inflater;
	
	private final ImageLoader imageLoader = new ImageLoader();

	public TravelRequestListAdapter(final Context context, final int resourceId, final List requests) { 
		super(context, resourceId, requests); 
		this.context = context;
		this.requests = requests;
		inflater = LayoutInflater.from(context);
	}

	public TravelRequest getRequest(final int position) {
		// The position must be within the list; there is no bounds check here.
		return requests.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return requests != null ? requests.size() : 0;
	}

	@Override 
	public Object getItem(final int position) { 
		return getRequest(position); 
	}

	@Override 
	public long getItemId(int position) { 
		// Every row reports id 0.
		return 0; 
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 

		RideViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.my_reqs_list_item, null);
			holder = new RideViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			holder.startAddressText = (TextView) convertView.findViewById(R.id.startAddressText);
			holder.endAddressText = (TextView) convertView.findViewById(R.id.endAddressText);
			holder.statusText = (TextView) convertView.findViewById(R.id.statusText);
			holder.chargeText = (TextView) convertView.findViewById(R.id.chargeText);
			holder.genderText = (TextView) convertView.findViewById(R.id.genderText);
			holder.expandButton = (ImageButton) convertView.findViewById(R.id.expandButton);
			holder.profileImage = (ImageView) convertView.findViewById(R.id.imageViewProfile);
			holder.userNameText = (TextView) convertView.findViewById(R.id.userNameText);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.numRatingsText = (TextView) convertView.findViewById(R.id.numRatingsText);
			// These are hidden only at inflation; since this adapter never shows them again,
			// recycled rows keep them hidden.
			convertView.findViewById(R.id.tripTypeText).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.action_items_layout).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (RideViewHolder) convertView.getTag();
		}
		final TravelRequest request = requests.get(position);
		final String imageUrl = request.user.profileImageUrl;
		// Resetting to the avatar first keeps a recycled row from showing the previous user's
		// picture while the new one loads.
		holder.profileImage.setImageResource(R.drawable.avatar);
		imageLoader.displayImage(imageUrl, holder.profileImage);
		holder.userNameText.setText(request.user.getFullName());
		holder.ratingBar.setRating(request.user.rating);
		// For example, a user with 12 ratings shows "(12)".
		holder.numRatingsText.setText("(" + request.user.numRatings + ")");
		holder.startAddressText.setText(request.startAddress);
		holder.endAddressText.setText(request.endAddress);
		// Time and date follow the device's locale and its 12- or 24-hour setting.
		final String timeText = DateFormat.getTimeFormat(context).format(request.startTime);
		final String dateText = DateFormat.getDateFormat(context).format(request.startTime);
		holder.timeText.setText(timeText);
		holder.dateText.setText(dateText);
		holder.statusText.setVisibility(View.INVISIBLE);
		holder.chargeText.setText(AppUtils.getFareText(request));
		holder.genderText.setText(AppUtils.getGenderLabel(context, request.desiredGender));
		return convertView; 
	}
}
