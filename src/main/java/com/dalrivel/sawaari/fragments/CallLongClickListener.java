/*
 * On a long press of a call button, shows the adapter's shared "Call" toast and plays long-press
 * haptic feedback on the pressed view.
 */
package com.dalrivel.sawaari.fragments;

import android.view.HapticFeedbackConstants;
import android.view.View;

class CallLongClickListener implements View.OnLongClickListener {
    final TravelRequestsAdapter adapter;

    CallLongClickListener(TravelRequestsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.callToast.show();

        // Perform feedback when the user holds down the touch
        v.setHapticFeedbackEnabled(true);
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Returning true consumes the long press, so no ordinary click is also fired for it.
        return true;
    }
}
