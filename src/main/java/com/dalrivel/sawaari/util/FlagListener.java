/*
 * Callbacks for the server tasks, each told whether its request succeeded; RejectRequestTask calls
 * onRequestRejected and SendMessageTask calls onMessageSent.
 */
package com.dalrivel.sawaari.util;

public interface FlagListener {
    void onMessageSent(final boolean success);

    void onRequestRejected(final boolean success);

    void onMatchConfirmed(final boolean success);

    void onTravelFinished(final boolean success);

    void onTravelCancelled(final boolean success);
}
