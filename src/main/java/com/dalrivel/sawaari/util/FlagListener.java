package com.dalrivel.sawaari.util;

/**
 * The tasks in this package call these from onPostExecute, so they run on the UI thread.
 */
public interface FlagListener {
    void onFlagRead(final boolean success);

    void onFlagLoaded(final boolean success);

    void onUpdateChecked(final boolean success);

    void onSettingLoaded(final boolean success);

    void onServerError(final boolean success);
}
