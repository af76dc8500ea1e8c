/*
 * Handles taps on the action buttons of a ride-request row, where each button's tag holds the
 * TravelRequest it acts on. Call and message buttons are checked first and work for any list
 * status. The other buttons are interpreted by the status given at construction: Waiting rows can
 * confirm, ignore or cancel, Confirmed rows can cancel, and Available rows send a ride proposal.
 * LoadMessagesTask fills the message dialog, ScrollToLastMessage scrolls it and
 * SubmitMessageListener extends it, all through this listener's package-visible fields. Server
 * updates report back through refreshCallback.
 */
package com.dalrivel.sawaari.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.RideProposal;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;
import com.dalrivel.sawaari.util.ServerUtil;

public class ActionItemsClickListener implements View.OnClickListener {
	
	Context context;
	private String status;
	com.dalrivel.sawaari.util.FlagListener refreshCallback;
	private LayoutInflater inflater;
	/**
	 * Shared with LoadMessagesTask, ScrollToLastMessage and SubmitMessageListener; each message
	 * tap replaces it, and later the adapter, with those of the newest dialog.
	 */
	ListView messagesListView;
	private TravelRequest currentRequest = null;
	ShortMessageAdapter messagesAdapter = null;

	public ActionItemsClickListener(final Context context, final com.dalrivel.sawaari.util.FlagListener refreshCallback, final LayoutInflater inflater,
			final String status, final TravelRequest request) {
		this.context = context;
		this.inflater = inflater;
		this.status = status;
		this.refreshCallback  = refreshCallback;
		this.currentRequest = request;
	}
	
	public void setCurrentRequest(final TravelRequest request) {
		currentRequest = request;
	}
	
	@Override
	public void onClick(final View view) {
		DebugLog.info("ActionItemsClickListener", "clicked an action item");
		// Every view this listener is attached to must carry a TravelRequest tag; status is
		// compared case-insensitively below.
		final TravelRequest tappedRequest = (TravelRequest) view.getTag();
		if(view.getId() == R.id.callButton) {
			DebugLog.info("ActionItemsClickListener", "attempting to call a user");
			final String phone = tappedRequest.user.phoneNumber;
			// A null or non-global number shows one message and a valid number whose owner refuses
			// calls shows another; only otherwise is the call placed directly with ACTION_CALL,
			// rather than by opening the dialer.
			if(phone != null && PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
				if(tappedRequest.user.acceptsCalls) {
					final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					context.startActivity(intent);	
				} else {
					AppUtils.showLongToast(context, R.string.not_accept_calls_message);
				}
			} else {
				AppUtils.showLongToast(context, R.string.can_not_make_call_message);
			}
		} else if(view.getId() == R.id.messageButton) {
			DebugLog.info("ActionItemsClickListener", "attempting to message a user");
			com.google.analytics.tracking.android.EasyTracker.getTracker().sendEvent("ride_requests", "message_user", tappedRequest.startAddress, 0L);
			final View messagesLayout = inflater.inflate(R.layout.messages_from_button_layout, null);
			final AlertDialog messagesDialog = new AlertDialog.Builder(context)
			.setView(messagesLayout)
			.create();
			messagesDialog.show();
			messagesListView = (ListView) messagesLayout.findViewById(R.id.messagesListView);
			final LoadMessagesTask loadMessagesTask = new LoadMessagesTask(this);
			// messagesListView is assigned before the task runs because the task's onPostExecute
			// sets the adapter on that field.
			loadMessagesTask.execute(tappedRequest);
			final TextView messagesLabelText = (TextView) messagesLayout.findViewById(R.id.messagesLabelText);
			messagesLabelText.setText(tappedRequest.user.getFullName());
			final EditText messageInput = (EditText) messagesLayout.findViewById(R.id.editText);
			final Button submitButton = (Button) messagesLayout.findViewById(R.id.submitButton);
			final SubmitMessageListener submitMessageListener = new SubmitMessageListener(this, messageInput, tappedRequest, messagesDialog);
			submitButton.setOnClickListener(submitMessageListener);
			// Posted so it runs after the dialog's layout; if the messages have not loaded yet,
			// the adapter is null and no scroll happens.
			messagesListView.post(new ScrollToLastMessage(this));
		} else if(status.equalsIgnoreCase("Waiting")) {
			// An originalId of -1 makes the tap a no-op for these server actions.
			if(tappedRequest.originalId != -1) {
				if(view.getId() == R.id.confirmButton) {
					DebugLog.info("ActionItemsClickListener", "sending a confirm request");
					com.google.analytics.tracking.android.EasyTracker.getTracker().sendEvent("ride_requests", "confirmed_ride", tappedRequest.requestType + "-- " + tappedRequest.chargeType, 0L);
					ServerUtil.markFinished(tappedRequest.originalId, refreshCallback);
				} else if (view.getId() == R.id.ignoreButton) {
					DebugLog.info("ActionItemsClickListener", "sending a rejection request");
					com.google.analytics.tracking.android.EasyTracker.getTracker().sendEvent("ride_requests", 
							"ignored_ride", tappedRequest.startAddress, 0L);
					ServerUtil.markRejected(tappedRequest.originalId, refreshCallback);
				} else if (view.getId() == R.id.cancelButton) {
					DebugLog.info("ActionItemsClickListener", "sending a cancel request");
					com.google.analytics.tracking.android.EasyTracker.getTracker().sendEvent("ride_requests", "cancelled_ride", tappedRequest.startAddress, 0L);
					ServerUtil.markCancelled(tappedRequest.originalId,refreshCallback);
				} 
			}
		} else if (status.equalsIgnoreCase("Confirmed")) {
			if(tappedRequest.originalId != -1) {
				if(view.getId() == R.id.cancelButton) {
					DebugLog.info("ActionItemsClickListener", "sending a cancellation request");
					com.google.analytics.tracking.android.EasyTracker.getTracker().sendEvent("ride_requests", "cancelled_ride", tappedRequest.startAddress, 0L);
					ServerUtil.markCancelled(tappedRequest.originalId, refreshCallback);
				}
			}
		} else if (status.equalsIgnoreCase("Available")) {
			// The proposal links the user's own request (currentRequest) with the tapped one
			// (tappedRequest).
			if(view.getId() == R.id.requestButton) {
				DebugLog.info("ActionItemsClickListener", "sending a pending request");
				com.google.analytics.tracking.android.EasyTracker.getTracker().sendEvent("ride_requests", "requested_ride", tappedRequest.requestType + "-- " + tappedRequest.chargeType, 0L);
				final RideProposal proposal = new RideProposal();
				proposal.proposer = Sawaari.getUserProfile();
				proposal.forUser = tappedRequest.user;
				proposal.byTravelRequest = currentRequest;
				proposal.toTravelRequest = tappedRequest;
				// The server reply reaches the screen through refreshCallback; this method does
				// not update the list itself.
				ServerUtil.confirmMatch(proposal, refreshCallback);
			}
		}
	}
}
