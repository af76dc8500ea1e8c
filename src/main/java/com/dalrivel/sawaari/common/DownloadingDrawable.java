/*
 * Black placeholder that ImageLoader puts on a view while a download runs, so the view's drawable
 * can lead back to its task; the task is held weakly so the placeholder does not keep it alive.
 */
package com.dalrivel.sawaari.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

class DownloadingDrawable extends ColorDrawable {

    private final WeakReference<BitmapDownloadTask> taskRef;

    public DownloadingDrawable(BitmapDownloadTask bitmapDownloadTask) {
        super(Color.BLACK);
        taskRef = new WeakReference<BitmapDownloadTask>(bitmapDownloadTask);
    }

    /**
     * Returns null once the task has been garbage collected.
     */
    public BitmapDownloadTask getTask() {
        return taskRef.get();
    }
}
