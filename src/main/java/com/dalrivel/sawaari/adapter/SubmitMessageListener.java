/*
 * Sends the typed text for one request to the server, then, if the dialog is still open, echoes it
 * into the visible thread and clears the input.
 */
package com.dalrivel.sawaari.adapter;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.ShortMessage;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.ServerUtil;

import java.util.Date;

class SubmitMessageListener implements View.OnClickListener {
	
	private final EditText messageInput;
	private final TravelRequest request;
	private final AlertDialog dialog;
	final ActionItemsClickListener owner;
	
	
	SubmitMessageListener(final ActionItemsClickListener owner, final EditText messageInput, final TravelRequest request, final AlertDialog dialog) {
		this.owner = owner;
		this.messageInput = messageInput;
		this.request = request;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View view) {
		// Empty input sends nothing and leaves the field as it is.
		if(!TextUtils.isEmpty(messageInput.getText()))  {
			ServerUtil.sendMessage(request.originalId, messageInput.getText().toString(), owner.refreshCallback);
			if(dialog.isShowing()) {
				final ShortMessage message = new ShortMessage();
				message.message = messageInput.getText().toString();
				message.fromUserName = Sawaari.getUserProfile().userName;
				// The echo is built locally from the sender's user name and the device clock, not
				// taken from any server response.
				message.timeStamp = new Date();
				// the adapter exists only once the messages have been loaded
				if(owner.messagesAdapter != null) {
					owner.messagesAdapter.add(message);
				}
				// The input is cleared only while the dialog is showing.
				messageInput.setText("");
			}
		}

	}

}
