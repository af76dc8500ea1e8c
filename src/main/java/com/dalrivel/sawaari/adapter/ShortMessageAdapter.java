/*
 * Binds short messages to list rows showing the text, a relative timestamp and a background chosen
 * by sender. The message list is kept in this adapter as well as passed to the superclass, and the
 * count, item and view methods read this adapter's copy. Rows are recycled through
 * MessageViewHolder tags.
 */
package com.dalrivel.sawaari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.ShortMessage;
import com.dalrivel.sawaari.util.AppUtils;

import java.util.List;

public class ShortMessageAdapter extends ArrayAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ShortMessage> messages;

	public ShortMessageAdapter(Context context, int textViewResourceId, List messages) {
		super(context, textViewResourceId, messages);
		this.messages = messages;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public ShortMessage getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields an empty view rather than an exception.
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		// Lookups happen only for a freshly inflated row; a recycled row brings its holder in its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.short_message_list_item, null);
			holder = new MessageViewHolder(this);
			holder.msgText = (TextView) convertView.findViewById(R.id.msgTextView);
			holder.timeStampText = (TextView) convertView.findViewById(R.id.timeStampTextView);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		ShortMessage message = messages.get(position);
		holder.msgText.setText(message.message);
		holder.timeStampText.setText("-- " + AppUtils.getRelativeTime(message.timeStamp));
		// Messages whose sender matches the signed-in user's name, ignoring case, get one oval
		// background and all others get the other; both branches set it because a recycled row
		// keeps its old background.
		if(Sawaari.getUserProfile().userName.equalsIgnoreCase(message.fromUserName)) {
			convertView.setBackgroundResource(R.drawable.background_oval_gray);
		}
		else {
			convertView.setBackgroundResource(R.drawable.background_oval_gray_1);
		}
		return convertView;
	}
}
