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

/**
 * Lists travel requests for one tab: "Available", "Confirmed" or "Waiting". Each row can expand to
 * show action buttons. The FlagListener callbacks show a toast and, on success, refresh the
 * hosting activity.
 */
public class TravelRequestAdapter extends ArrayAdapter implements FlagListener {
	private TravelRequest selectedRequest = null;
	/**
	 * Stays null until setRequests is called. The list given to the constructor only goes to the
	 * superclass, so rows appear only after setRequests.
	 */
	private List<TravelRequest> requests;
	private LayoutInflater inflater;
	private Context context;
	private String tab;
	private final ImageLoader imageLoader = new ImageLoader();
	private OnLongClickListener callLongClickListener = new CallLongClickListener(this);
	private OnLongClickListener messageLongClickListener = new MessageLongClickListener(this);
	Toast callToast;
	Toast messageToast;
	private ActionItemsClickListener actionListener;
	/**
	 * One flag per row, indexed by position. setRequests rebuilds it, so it always matches
	 * requests in size.
	 */
	List<Boolean> expanded;

	public TravelRequestAdapter(Context context, int textViewResourceId, List<TravelRequest> requests, String tab) {
		super(context, textViewResourceId, requests);
		this.context = context;
		this.tab = tab;
		inflater = LayoutInflater.from(context);
		// selectedRequest is still null here. setSelectedRequest later passes the real one to the
		// listener.
		actionListener = new ActionItemsClickListener(context, this, inflater, tab, selectedRequest);
		callToast = Toast.makeText(context, "Call", Toast.LENGTH_SHORT);
		messageToast = Toast.makeText(context, "Send Message", Toast.LENGTH_SHORT);
	}

	/**
	 * Builds HTML "address - distance unit" with the distance highlighted. The factor 1609.34
	 * (metres per mile) is used, or 1000 when the unit is "K". For example, 3218.68 shows as "2.0"
	 * miles or "3.2" km.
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

	void showActions(RideViewHolder holder) {
		holder.detailsLayout.setVisibility(View.VISIBLE);
		holder.callButton.setImageResource(R.drawable.arrow_expanded);
	}

	void hideActions(RideViewHolder holder) {
		holder.detailsLayout.setVisibility(View.GONE);
		holder.callButton.setImageResource(R.drawable.arrow_collapsed);
	}

	/**
	 * Reads the request from detailsLayout's tag, so getView must set that tag first. Every action
	 * button gets the same request tag, so the shared actionListener sees the row's request on
	 * whichever view is clicked.
	 */
	private void updateActionButtons(RideViewHolder holder) {
		TravelRequest request = (TravelRequest) holder.detailsLayout.getTag();
		if (tab.equalsIgnoreCase("Available")) {
			holder.acceptButton.setVisibility(View.INVISIBLE);
			holder.rejectButton.setVisibility(View.INVISIBLE);
			holder.cancelButton.setVisibility(View.INVISIBLE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.rateButton.setVisibility(View.VISIBLE);
		}else if (tab.equalsIgnoreCase("Confirmed")) {
			DebugLog.info("TravelReqListAdapter", "on the confirmed tab");
			holder.rateButton.setVisibility(View.INVISIBLE);
			holder.acceptButton.setVisibility(View.INVISIBLE);
			holder.rejectButton.setVisibility(View.INVISIBLE);
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else if (tab.equalsIgnoreCase("Waiting")) {
			DebugLog.info("TravelReqListAdapter", "on the waiting tab");
			holder.rateButton.setVisibility(View.INVISIBLE);
			// A flagged waiting request hides accept and reject, leaving cancel and delete.
			if (!request.flagged) {
				holder.acceptButton.setVisibility(View.VISIBLE);
				holder.rejectButton.setVisibility(View.VISIBLE);
			}
			else {
				holder.acceptButton.setVisibility(View.INVISIBLE);
				holder.rejectButton.setVisibility(View.INVISIBLE);				
			}
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		holder.cancelButton.setTag(request);
		holder.editButton.setTag(request);
		holder.deleteButton.setTag(request);
		holder.acceptButton.setTag(request);
		holder.rejectButton.setTag(request);
		holder.rateButton.setTag(request);
	}
	
	public TravelRequest getRequest(int position) {
		return requests.get(position);
	}

	public void setSelectedRequest(final TravelRequest selectedRequest) {
		this.selectedRequest = selectedRequest;
		this.actionListener.setCurrentRequest(selectedRequest);
	}

	/**
	 * Replaces the list and rebuilds expanded to the same size before notifying, so getView never
	 * indexes past it. Every row starts expanded.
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
	 * On success these callbacks cast context to RideDetailActivity, so the adapter must be
	 * created with that activity as its context.
	 */
	@Override
	public void onUpdateChecked(boolean success) {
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
	public void onSettingLoaded(boolean success) {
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
	public void onServerError(boolean success) {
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
	public void onFlagLoaded(boolean success) {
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
	public void onFlagRead(boolean success) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holder field names don't match the ids they bind: nameView shows the date and phoneView
		// shows the time. The ids decide what appears.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.my_reqs_list_item, null);

			RideViewHolder holder = new RideViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.dateText);
			holder.phoneView = (TextView) convertView.findViewById(R.id.timeText);
			holder.ratingView = (TextView) convertView.findViewById(R.id.startAddressText);
			holder.distanceView = (TextView) convertView.findViewById(R.id.endAddressText);
			holder.timeView = (TextView) convertView.findViewById(R.id.statusText);
			holder.addressView = (TextView) convertView.findViewById(R.id.chargeText);
			holder.statusView = (TextView) convertView.findViewById(R.id.genderText);
			holder.callButton = (ImageButton) convertView.findViewById(R.id.expandButton);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.imageViewProfile);
			holder.dateView = (TextView) convertView.findViewById(R.id.userNameText);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.extraView = (TextView) convertView.findViewById(R.id.numRatingsText);
			holder.detailsLayout = (RelativeLayout) convertView.findViewById(R.id.action_items_layout);
			holder.actionButton = (Button) convertView.findViewById(R.id.matchingBtn);

			// The action buttons are found inside detailsLayout, so they show and hide with it.
			holder.acceptButton = (Button) holder.detailsLayout.findViewById(R.id.ignoreButton);
			holder.rejectButton = (Button) holder.detailsLayout.findViewById(R.id.confirmButton);
			holder.cancelButton = (Button) holder.detailsLayout.findViewById(R.id.cancelButton);

			holder.editButton = (ImageButton) holder.detailsLayout.findViewById(R.id.callButton);
			holder.deleteButton = (ImageButton) holder.detailsLayout.findViewById(R.id.messageButton);
			holder.rateButton = (Button) holder.detailsLayout.findViewById(R.id.requestButton);
			holder.messageInput = (EditText) holder.detailsLayout.findViewById(R.id.messageText);
			View tripTypeView = convertView.findViewById(R.id.tripTypeText);
			tripTypeView.setVisibility(View.INVISIBLE);
			
			convertView.setTag(holder);
		}

		RideViewHolder holder = (RideViewHolder) convertView.getTag();

		TravelRequest item = requests.get(position);

		final String userImageUrl = item.user.profileImageUrl;
		// The placeholder is set before the loader runs, so a recycled row doesn't keep showing
		// the previous user's picture.
		holder.avatarView.setImageResource(R.drawable.avatar);
		imageLoader.displayImage(userImageUrl, holder.avatarView);
		holder.dateView.setText(item.user.getFullName());
		holder.ratingBar.setRating(item.user.rating);
		holder.extraView.setText("(" + item.user.numRatings + ")");
		// Distances are shown only relative to a selected request, start to its start and end to
		// its end. Without one, only the plain addresses are shown.
		if (selectedRequest != null) {
			holder.ratingView.setText(Html.fromHtml(formatDistanceText(item.startAddress, item.startLatitude,
					item.startLongitude, selectedRequest.startLatitude, selectedRequest.startLongitude)));
			holder.distanceView.setText(Html.fromHtml(formatDistanceText(item.endAddress, item.endLatitude,
					item.endLongitude, selectedRequest.endLatitude, selectedRequest.endLongitude)));
		} else {
			holder.ratingView.setText(item.startAddress);
			holder.distanceView.setText(item.endAddress);
		}
		// Both branches set visibility, so a recycled row doesn't keep an old status message.
		if(TextUtils.isEmpty(item.statusMessage)) {
			holder.messageInput.setVisibility(View.GONE);
		}
		else {
			holder.messageInput.setText(item.statusMessage);
			holder.messageInput.setVisibility(View.VISIBLE);
		}
		String timeText = DateFormat.getTimeFormat(context).format(item.startTime);
		String dateText = DateFormat.getDateFormat(context).format(item.startTime);

		holder.phoneView.setText(timeText);
		holder.nameView.setText(dateText);
		holder.timeView.setVisibility(View.INVISIBLE);
		holder.addressView.setText(AppUtils.getFareText(item));
		holder.statusView.setText(AppUtils.getGenderLabel(context, item.desiredGender));

		holder.callButton.setVisibility(View.VISIBLE);
		// The expand button's tag is the holder, which ExpandClickListener reads to toggle this
		// row's views.
		holder.callButton.setTag(holder);
		// A new listener is made on each bind and captures this position, so a recycled view
		// toggles the row it now shows.
		holder.callButton.setOnClickListener(new ExpandClickListener(this, position));

		holder.detailsLayout.setTag(item);
		// Requires setRequests to have run, because expanded is null before that.
		if (expanded.get(position)) {
			showActions(holder);
		} else {
			hideActions(holder);
		}

		// Must come after detailsLayout.setTag(item) above, because it reads the request from that
		// tag.
		updateActionButtons(holder);

		holder.editButton.setOnLongClickListener(callLongClickListener);
		holder.deleteButton.setOnLongClickListener(messageLongClickListener);
		if (holder.cancelButton != null) {
			holder.cancelButton.setOnClickListener(actionListener);
			holder.editButton.setOnClickListener(actionListener);
			holder.deleteButton.setOnClickListener(actionListener);
			holder.acceptButton.setOnClickListener(actionListener);
			holder.rejectButton.setOnClickListener(actionListener);
			holder.rateButton.setOnClickListener(actionListener);
		}

		return convertView;
	}
}
