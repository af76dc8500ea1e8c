package com.dalrivel.sawaari.util;

/**
 * The tasks in this package call these from onPostExecute, so they run on the UI thread.
 */
public interface FlagListener {
    void onFlagRead(final boolean updatesNeeded);

    void onFlagLoaded(final boolean isLoaded);

    void onUpdateChecked(final boolean success);

    void onSettingLoaded(final boolean result);

    void onServerError(final boolean updatesNeeded);
}
