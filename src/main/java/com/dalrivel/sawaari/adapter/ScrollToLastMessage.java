/*
 * Selects the last message once the list has items, e.g. five messages select position 4;
 * otherwise does nothing.
 */
package com.dalrivel.sawaari.adapter;

class ScrollToLastMessage implements Runnable {
	final ActionItemsClickListener owner;
	ScrollToLastMessage(final ActionItemsClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		if(owner.messagesAdapter != null && owner.messagesAdapter.getCount() > 0) {
			owner.messagesListView.setSelection(owner.messagesAdapter.getCount()-1);
		}
	}
}
