/*
 * Wrappers over android.util.Log at debug, info, error and verbose levels that pass the tag and
 * message on only while Sawaari.debug is true and otherwise drop them silently, so all output from
 * these calls depends on that one flag.
 */
package com.dalrivel.sawaari.util;

import android.util.Log;

import com.dalrivel.sawaari.Sawaari;

public class DebugLog {

    public static void debug(final String tag, final String message) {
        if (Sawaari.debug) {
            Log.d(tag, message);
        }
    }

    public static void info(final String tag, final String message) {
        if (Sawaari.debug) {
            Log.i(tag, message);
        }
    }

    public static void error(final String tag, final String message) {
        if (Sawaari.debug) {
            Log.e(tag, message);
        }
    }

    public static void verbose(final String tag, final String message) {
        if (Sawaari.debug) {
            Log.v(tag, message);
        }
    }

}
