/*
 * Binds travel requests to expandable rows showing requester, route, time and fare, plus an action
 * panel whose buttons depend on the tab name given at construction. setRequests must run before
 * drawing, since it sets the list and the per-row expanded flags getView reads; counts read zero
 * until then. One shared action listener handles every button click and finds its request through
 * the button's tag, while setSelectedRequest supplies the request used for distances. Action
 * results return through the FlagListener callbacks, which refresh the hosting RideDetailActivity
 * on success and toast the outcome.
 */
package com.dalrivel.sawaari.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.activity.RideDetailActivity;
import com.dalrivel.sawaari.common.ImageLoader;
import com.dalrivel.sawaari.model.RideViewHolder;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.FlagListener;

import java.util.ArrayList;
import java.util.List;

public class TravelRequestAdapter extends ArrayAdapter implements FlagListener {
	/**
	 * Request the rows are compared against; while it is null, addresses are shown without
	 * distances.
	 */
	private TravelRequest selectedRequest = null;
	/**
	 * Set only by setRequests; the list given to the constructor goes to the superclass alone.
	 */
	private List<TravelRequest> requests;
	private LayoutInflater inflater;
	private Context context;
	private String tab;
	private final ImageLoader imageLoader = new ImageLoader();
	private OnLongClickListener callLongClickListener = new CallLongClickListener(this);
	private OnLongClickListener messageLongClickListener = new MessageLongClickListener(this);
	/**
	 * Both toasts are built once here and shown by the long-click listeners, so repeated long
	 * presses reuse the same toast.
	 */
	Toast callToast;
	Toast messageToast;
	private ActionItemsClickListener actionListener;
	/**
	 * One flag per row position, sized and filled with true by setRequests; ExpandClickListener
	 * flips entries and getView reads them.
	 */
	List<Boolean> expanded;

	public TravelRequestAdapter(Context context, int textViewResourceId, List<TravelRequest> requests, String tab) {
		super(context, textViewResourceId, requests);
		this.context = context;
		this.tab = tab;
		inflater = LayoutInflater.from(context);
		// The listener starts with a null request; setSelectedRequest passes later selections on
		// to it.
		actionListener = new ActionItemsClickListener(context, this, inflater, tab, selectedRequest);
		callToast = Toast.makeText(context, "Call", Toast.LENGTH_SHORT);
		messageToast = Toast.makeText(context, "Send Message", Toast.LENGTH_SHORT);
	}

	/**
	 * Builds HTML of the address followed by the distance inside a coloured font tag, for
	 * Html.fromHtml in getView. The raw distance is divided by 1609.34, or by 1000 when unitPref
	 * is K, and printed with one decimal: 3218.68 gives 2.0 with the default factor and 3.2 with
	 * K.
	 */
	private String formatDistanceText(String address, double src1Lat, double src1Lng, double src2Lat, double src2Lng) {
		double distance = AppUtils.distanceBetween(src1Lat, src1Lng, src2Lat, src2Lng);
		double factor = 1609.34;
		if (Sawaari.getUserProfile().unitPref.equalsIgnoreCase("K")) {
			factor = 1000.0;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(address).append(" - ").append("<font color='#F4FF18'>")
				.append(String.format("%.1f", distance / factor)).append(" ")
				.append(AppUtils.distanceUnitName(Sawaari.getUserProfile().unitPref)).append("</font>");
		return buffer.toString();
	}

	/**
	 * Opens the row's action panel and switches the arrow to its expanded image; hideActions
	 * reverses both.
	 */
	void showActions(RideViewHolder holder) {
		holder.detailsLayout.setVisibility(View.VISIBLE);
		holder.expandButton.setImageResource(R.drawable.arrow_expanded);
	}

	void hideActions(RideViewHolder holder) {
		holder.detailsLayout.setVisibility(View.GONE);
		holder.expandButton.setImageResource(R.drawable.arrow_collapsed);
	}

	/**
	 * Reads the request from the details layout tag, so getView must tag that layout first. Only
	 * the Available, Confirmed and Waiting tabs change visibility; any other tab name leaves
	 * whatever a recycled row last had. Every action button is then tagged with the request so the
	 * shared click listener knows which row was pressed.
	 */
	private void updateActionButtons(RideViewHolder holder) {
		TravelRequest request = (TravelRequest) holder.detailsLayout.getTag();
		if (tab.equalsIgnoreCase("Available")) {
			holder.ignoreButton.setVisibility(View.INVISIBLE);
			holder.confirmButton.setVisibility(View.INVISIBLE);
			holder.cancelButton.setVisibility(View.INVISIBLE);
			holder.messageButton.setVisibility(View.GONE);
			holder.requestButton.setVisibility(View.VISIBLE);
		}else if (tab.equalsIgnoreCase("Confirmed")) {
			DebugLog.info("TravelReqListAdapter", "on the confirmed tab");
			holder.requestButton.setVisibility(View.INVISIBLE);
			holder.ignoreButton.setVisibility(View.INVISIBLE);
			holder.confirmButton.setVisibility(View.INVISIBLE);
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.messageButton.setVisibility(View.VISIBLE);
		} else if (tab.equalsIgnoreCase("Waiting")) {
			DebugLog.info("TravelReqListAdapter", "on the waiting tab");
			holder.requestButton.setVisibility(View.INVISIBLE);
			// A flagged waiting request hides ignore and confirm but keeps cancel and message
			// visible.
			if (!request.flagged) {
				holder.ignoreButton.setVisibility(View.VISIBLE);
				holder.confirmButton.setVisibility(View.VISIBLE);
			}
			else {
				holder.ignoreButton.setVisibility(View.INVISIBLE);
				holder.confirmButton.setVisibility(View.INVISIBLE);				
			}
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.messageButton.setVisibility(View.VISIBLE);
		}
		holder.cancelButton.setTag(request);
		holder.callButton.setTag(request);
		holder.messageButton.setTag(request);
		holder.ignoreButton.setTag(request);
		holder.confirmButton.setTag(request);
		holder.requestButton.setTag(request);
	}
	
	public TravelRequest getRequest(int position) {
		return requests.get(position);
	}

	public void setSelectedRequest(final TravelRequest selectedRequest) {
		this.selectedRequest = selectedRequest;
		this.actionListener.setCurrentRequest(selectedRequest);
	}

	/**
	 * Replaces the rows and resets every row to expanded, so earlier collapse choices are dropped;
	 * a null list throws at the size call. notifyDataSetChanged then makes the list rebind against
	 * the new data.
	 */
	public void setRequests(List<TravelRequest> requests) {
		this.requests = requests;
		int numRequests = this.requests.size();
		expanded = new ArrayList<Boolean>(numRequests);
		for (int i = 0; i < numRequests; i++) {
			expanded.add(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * On success the context is cast to RideDetailActivity and told to refresh before the success
	 * toast; failure only shows a toast. The other four callbacks follow the same pattern with
	 * their own messages.
	 */
	@Override
	public void onMatchConfirmed(boolean success) {
		DebugLog.info("TravelReqListAdapter", "retrieved the result of a pending request");

		if (success) {
			final RideDetailActivity act = (RideDetailActivity) context;
			act.refreshRideDetail();
			Toast.makeText(context, context.getResources().getString(R.string.trav_req_successful), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.trav_req_unsuccessful), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTravelFinished(boolean success) {
		DebugLog.info("TravelReqListAdapter", "retrieved the result of a pending request confirmation");
		if (success) {
			final RideDetailActivity act = (RideDetailActivity) context;
			act.refreshRideDetail();
			Toast.makeText(context, context.getResources().getString(R.string.trav_req_successful), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.trav_req_unsuccessful), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTravelCancelled(boolean success) {
		DebugLog.info("TravelReqListAdapter", "retrieved the result of a pending request cancellation");
		if (success) {
			final RideDetailActivity act = (RideDetailActivity) context;
			act.refreshRideDetail();
			Toast.makeText(context, context.getResources().getString(R.string.trav_req_successful), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.trav_req_unsuccessful), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestRejected(boolean success) {
		DebugLog.info("TravelReqListAdapter", "retrieved the result of a pending request rejection");
		if (success) {
			final RideDetailActivity act = (RideDetailActivity) context;
			act.refreshRideDetail();
			Toast.makeText(context, context.getResources().getString(R.string.reject_req_successful), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.reject_req_unsuccessful), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMessageSent(boolean success) {
		DebugLog.info("TravelReqListAdapter", "retrieved the result of sending a message for pending request");
		if (success) {
			final RideDetailActivity act = (RideDetailActivity) context;
			act.refreshRideDetail();
			Toast.makeText(context, context.getResources().getString(R.string.send_message_successful), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.send_message_unsuccessful), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		// Zero until setRequests supplies a list.
		return requests != null ? requests.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getRequest(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates and caches a row holder only when no recycled view is given, then rebinds every
	 * field on each call, since a recycled row still holds the previous request's values.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.my_reqs_list_item, null);

			RideViewHolder holder = new RideViewHolder();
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
			holder.detailsLayout = (RelativeLayout) convertView.findViewById(R.id.action_items_layout);
			holder.matchingButton = (Button) convertView.findViewById(R.id.matchingBtn);

			holder.ignoreButton = (Button) holder.detailsLayout.findViewById(R.id.ignoreButton);
			holder.confirmButton = (Button) holder.detailsLayout.findViewById(R.id.confirmButton);
			holder.cancelButton = (Button) holder.detailsLayout.findViewById(R.id.cancelButton);

			holder.callButton = (ImageButton) holder.detailsLayout.findViewById(R.id.callButton);
			holder.messageButton = (ImageButton) holder.detailsLayout.findViewById(R.id.messageButton);
			holder.requestButton = (Button) holder.detailsLayout.findViewById(R.id.requestButton);
			holder.messageInput = (EditText) holder.detailsLayout.findViewById(R.id.messageText);
			View tripTypeView = convertView.findViewById(R.id.tripTypeText);
			// Travel request rows have no trip type, so this label is hidden once when the row is
			// built.
			tripTypeView.setVisibility(View.INVISIBLE);
			
			convertView.setTag(holder);
		}

		RideViewHolder holder = (RideViewHolder) convertView.getTag();

		TravelRequest item = requests.get(position);

		final String userImageUrl = item.user.profileImageUrl;
		// Reset to the default avatar first so a recycled row does not show the prior user's
		// picture while the new one loads.
		holder.profileImage.setImageResource(R.drawable.avatar);
		imageLoader.displayImage(userImageUrl, holder.profileImage);
		holder.userNameText.setText(item.user.getFullName());
		holder.ratingBar.setRating(item.user.rating);
		holder.numRatingsText.setText("(" + item.user.numRatings + ")");
		if (selectedRequest != null) {
			holder.startAddressText.setText(Html.fromHtml(formatDistanceText(item.startAddress, item.startLatitude,
					item.startLongitude, selectedRequest.startLatitude, selectedRequest.startLongitude)));
			holder.endAddressText.setText(Html.fromHtml(formatDistanceText(item.endAddress, item.endLatitude,
					item.endLongitude, selectedRequest.endLatitude, selectedRequest.endLongitude)));
		} else {
			holder.startAddressText.setText(item.startAddress);
			holder.endAddressText.setText(item.endAddress);
		}
		// The message box appears only when the request carries a non-empty status message.
		if(TextUtils.isEmpty(item.statusMessage)) {
			holder.messageInput.setVisibility(View.GONE);
		}
		else {
			holder.messageInput.setText(item.statusMessage);
			holder.messageInput.setVisibility(View.VISIBLE);
		}
		String timeText = DateFormat.getTimeFormat(context).format(item.startTime);
		String dateText = DateFormat.getDateFormat(context).format(item.startTime);

		holder.timeText.setText(timeText);
		holder.dateText.setText(dateText);
		holder.statusText.setVisibility(View.INVISIBLE);
		holder.chargeText.setText(AppUtils.getFareText(item));
		holder.genderText.setText(AppUtils.getGenderLabel(context, item.desiredGender));

		holder.expandButton.setVisibility(View.VISIBLE);
		// The holder rides on the expand button's tag so ExpandClickListener can reach this row's
		// views.
		holder.expandButton.setTag(holder);
		// A new listener per bind captures this row's position, since a recycled button may now
		// belong to a different position.
		holder.expandButton.setOnClickListener(new ExpandClickListener(this, position));

		// updateActionButtons reads this tag, so it must be set before that call.
		holder.detailsLayout.setTag(item);
		// Expanded state comes from the shared list by position, not from whatever the recycled
		// view last showed.
		if (expanded.get(position)) {
			showActions(holder);
		} else {
			hideActions(holder);
		}

		updateActionButtons(holder);

		holder.callButton.setOnLongClickListener(callLongClickListener);
		holder.messageButton.setOnLongClickListener(messageLongClickListener);
		// Click listeners are attached only when the layout provides a cancel button; the shared
		// listener reads each button's request tag set in updateActionButtons.
		if (holder.cancelButton != null) {
			holder.cancelButton.setOnClickListener(actionListener);
			holder.callButton.setOnClickListener(actionListener);
			holder.messageButton.setOnClickListener(actionListener);
			holder.ignoreButton.setOnClickListener(actionListener);
			holder.confirmButton.setOnClickListener(actionListener);
			holder.requestButton.setOnClickListener(actionListener);
		}

		return convertView;
	}
}
