/*
 * On a long press of a message button, shows the adapter's shared "Send Message" toast and plays
 * long-press haptic feedback on the pressed view.
 */
package com.dalrivel.sawaari.fragments;

import android.view.HapticFeedbackConstants;
import android.view.View;

class MessageLongClickListener implements View.OnLongClickListener {
    final TravelRequestsAdapter adapter;

    MessageLongClickListener(TravelRequestsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.messageToast.show();

        // Perform feedback when the user holds down the touch
        v.setHapticFeedbackEnabled(true);
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Returning true consumes the long press, so no ordinary click is also fired for it.
        return true;
    }
}
