/*
 * Caches a message row's two text views so recycled rows skip repeated view lookups.
 */
package com.dalrivel.sawaari.adapter;

import android.widget.TextView;

public class MessageViewHolder {
	public MessageViewHolder(ShortMessageAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView msgText;
	public TextView timeStampText;
	final ShortMessageAdapter adapter;
}
