/*
 * Downloads one image over HTTP on a background thread and hands the decoded bitmap back to
 * ImageLoader on the UI thread. doInBackground receives the URL and an optional cookie, and
 * downloadBitmap fetches and decodes the body. onPostExecute then passes the result to
 * showBitmapIfCurrent, which stores it in the loader's memory cache and sets it on the view only
 * if the view's placeholder still points at this task. The url field is set once the background
 * work starts, and ImageLoader compares it to decide whether a running task is fetching the same
 * image.
 */
package com.dalrivel.sawaari.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dalrivel.sawaari.util.DebugLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

class BitmapDownloadTask extends AsyncTask {

    /**
     * Loader whose memoryCache receives each finished bitmap.
     */
    final ImageLoader loader;
    /**
     * Held weakly so a pending download does not keep a discarded view alive; get() can return
     * null by the time the result arrives.
     */
    private final WeakReference<ImageView> imageViewRef;
    /**
     * Null until downloadBitmap runs, so a task that is queued but not started never matches a URL
     * in ImageLoader.cancelPreviousDownload.
     */
    String url;

    public BitmapDownloadTask(ImageLoader imageLoader, ImageView view) {
        super();
        loader = imageLoader;
        imageViewRef = new WeakReference<ImageView>(view);
    }

    /**
     * urls[0] is the image URL and urls[1] is a cookie header value or null. Returns null on a
     * status other than 200 or 302, on an exception, or when the body cannot be decoded.
     */
    protected Bitmap downloadBitmap(String... urls) {
        HttpURLConnection.setFollowRedirects(true);
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        url = urls[0];
        HttpGet getRequest = new HttpGet(url);
        String cookie = urls[1];
        if (cookie != null) {
            getRequest.setHeader("cookie", cookie);
        }
        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            // A 302 is followed once by hand, requesting the Location URL with the same client;
            // the cookie header is not set on the new request.
            if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                Header locationHeader = response.getFirstHeader("Location");
                String location = locationHeader.getValue();
                getRequest = new HttpGet(location);
                response = client.execute(getRequest);
                DebugLog.info("ImageDownloader", "Was redirected and trying again");
            } else if (statusCode != HttpStatus.SC_OK) {
                DebugLog.debug("ImageDownloader", "Error " + statusCode +
                    " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = entity.getContent();
                    final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                    // The whole body is buffered in memory before decoding, because
                    // decodeByteArray needs the complete byte array.
                    outputStream = new BufferedOutputStream(dataStream, 4 * 1024);
                    copyStream(inputStream, outputStream);
                    outputStream.flush();
                    final byte[] data = dataStream.toByteArray();
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    // Runs after both streams are closed, so the entity's content is released even
                    // when decoding throws.
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            // Aborting releases the connection; the method then falls through to return null.
            getRequest.abort();
        } catch (IllegalStateException e) {
            getRequest.abort();
        } catch (Exception e) {
            getRequest.abort();
            DebugLog.debug("ImageDownloader", "Error while retrieving bitmap from " + url);
        } finally {
            // This finally closes the client on every path, including the early return on a bad
            // status.
            if (client != null) {
                client.close();
            }
        }
        return null;
    }

    /*
     * Caches the downloaded bitmap and shows it only if this task is still
     * the one bound to the image view.
     */
    protected void showBitmapIfCurrent(Bitmap bitmap) {
        // A cancelled task caches nothing.
        if (isCancelled()) {
            bitmap = null;
        }
        if (bitmap != null) {
            synchronized (loader.memoryCache) {
                loader.memoryCache.put(url, bitmap);
            }
        }
        // The view check makes a stale task harmless: if the view was given another URL, its
        // drawable now refers to a newer task or holds a bitmap, so this result is cached but not
        // shown. A collected view gives null from getDownloadTask and is skipped.
        if (imageViewRef != null) {
            ImageView imageView = imageViewRef.get();
            BitmapDownloadTask bitmapDownloadTask = ImageLoader.getDownloadTask(imageView);
            if (this == bitmapDownloadTask) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Copies in 4 KB chunks until read returns -1; it closes neither stream.
     */
    public void copyStream(InputStream is, OutputStream os) throws IOException {
        final byte[] bytes = new byte[4 * 1024];
        while (true) {
            final int count = is.read(bytes);
            if (count == -1) {
                break;
            }
            os.write(bytes, 0, count);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast works because ImageLoader calls execute with a String array, which the varargs
        // call passes through as the params array itself.
        return downloadBitmap((String[]) params);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        showBitmapIfCurrent((Bitmap) bitmap);
    }
}
