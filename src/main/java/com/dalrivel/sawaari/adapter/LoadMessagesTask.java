/*
 * Fetches the message thread for one travel request off the UI thread and installs it in the
 * owning listener's message list.
 */
package com.dalrivel.sawaari.adapter;

import android.os.AsyncTask;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.model.ShortMessage;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.ServerUtil;

import java.util.List;

class LoadMessagesTask extends AsyncTask<TravelRequest, Void, List<ShortMessage>> {
	
	final ActionItemsClickListener owner;
	LoadMessagesTask(final ActionItemsClickListener owner) {
		super();
		this.owner = owner;
	}
	
	protected List<ShortMessage> loadMessages(final TravelRequest... requests) {
		// Only the first request is used; doInBackground runs this on a worker thread.
		return ServerUtil.getMessages(requests[0].originalId);
	}
	
	protected void showMessages(final List<ShortMessage> result) {
		// onPostExecute runs this on the UI thread; a null result leaves the list and its adapter
		// untouched.
		if(result != null) {
			owner.messagesAdapter = new ShortMessageAdapter(owner.context, R.layout.short_message_list_item, result);
			owner.messagesListView.setAdapter(owner.messagesAdapter);
		}
			 
	}
	
	@Override
	protected List<ShortMessage> doInBackground(final TravelRequest... requests) {
		return loadMessages(requests);
	}
	
	@Override
	protected void onPostExecute(final List<ShortMessage> result) {
		showMessages(result);
	}

}
