/*
 * Loads images into ImageViews from a two-level cache, falling back to a BitmapDownloadTask.
 * displayImage first looks in memoryCache, an access-ordered map capped at 40 entries, then in the
 * static bitmapCache of soft references, which receives entries evicted from memoryCache. On a
 * miss it binds a new task to the view through a DownloadingDrawable placeholder, which later lets
 * both this class and the task tell whether the view still wants that result. Each three-argument
 * displayImage call also pushes back a delayed clear of both caches.
 */
package com.dalrivel.sawaari.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {

    /**
     * Static, so every ImageLoader shares it; the garbage collector may clear its soft references
     * under memory pressure.
     */
    static final ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(20);
    /**
     * The true argument orders entries by access, so the eldest entry is the least recently used.
     * Example: putting a 41st bitmap moves the least recently used one into bitmapCache and drops
     * it here, leaving 40.
     */
    final HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(20, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            if (size() > 40) {
                bitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            }
            return false;
        }
    };
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the loader must be
     * created on a thread that has one.
     */
    private final Handler handler = new Handler();
    private final Runnable clearCacheRunnable = new CacheClearer(this);

    public void displayImage(String imageUrl, ImageView view) {
        if (imageUrl != null) {
            displayImage(imageUrl, view, null);
        }
    }

    public void displayImage(String imageUrl, ImageView view, String cookie) {
    	// Restarting the timer on each call means the caches are emptied 30 seconds after the
    	// latest displayImage call.
    	scheduleCacheClear();
        Bitmap bitmap = getCachedBitmap(imageUrl);
        if (bitmap == null) {
            startDownload(imageUrl, view, cookie);
        } else {
            // A cache hit still cancels any task on this view that is downloading a different URL.
            cancelPreviousDownload(imageUrl, view);
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap getCachedBitmap(String imageUrl) {
    	Bitmap bitmap;
        synchronized (memoryCache) {
            bitmap = memoryCache.get(imageUrl);
            if (bitmap != null) {
                // Removing and re-putting moves the entry to the most recently used end.
                memoryCache.remove(imageUrl);
                memoryCache.put(imageUrl, bitmap);
                return bitmap;
            }
        }
        SoftReference<Bitmap> bitmapRef = bitmapCache.get(imageUrl);
        if (bitmapRef != null) {
        	// A null here means the collector has already cleared the bitmap.
        	bitmap = bitmapRef.get();
            if (bitmap != null) {
                return bitmap;
            }
            // Remove the reference, the value has been garbage collected
            bitmapCache.remove(imageUrl);
        }
        return null;
    }
    
    /**
     * Returns null for a null view, for a view whose drawable is not a DownloadingDrawable, or for
     * a task that has been collected.
     */
    static BitmapDownloadTask getDownloadTask(ImageView view) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof DownloadingDrawable) {
                return ((DownloadingDrawable) drawable).getTask();
            }
        }
        return null;
    }

    private void startDownload(String imageUrl, ImageView view, String cookie) {
        // Avoid having to multiple downloads for the same URL
        if ((imageUrl != null) && cancelPreviousDownload(imageUrl, view)) {
        	BitmapDownloadTask task = new BitmapDownloadTask(this, view);
        	DownloadingDrawable drawable = new DownloadingDrawable(task);
        	view.setImageDrawable(drawable);
            // The cookie may be null; the task sets the header only when it is present.
            task.execute(new String[] {imageUrl,cookie});
        }
    }

    /**
     * Returns false only when the view's current task has the same URL. A task for another URL, or
     * one not yet started whose url is still null, is cancelled with interruption and true is
     * returned.
     */
    private static boolean cancelPreviousDownload(String imageUrl, ImageView view) {
        BitmapDownloadTask task = ImageLoader.getDownloadTask(view);
        if (task != null) {
            String bitmapUrl = task.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(imageUrl))) {
                task.cancel(true);
            } else {
                // The same image is already being downloaded!
                return false;
            }
        }
        return true; // No ongoing download is interfering
    }

    private void scheduleCacheClear() {
        handler.removeCallbacks(clearCacheRunnable);
        handler.postDelayed(clearCacheRunnable, 30 * 1000);
    }

    public void clearCache() {
        // Clears both levels, including the static soft cache that every loader shares.
        memoryCache.clear();
        bitmapCache.clear();
    }
}
