/*
 * Encodes a bitmap as PNG bytes and posts them to the server's image-upload path as a multipart
 * request. upload() runs toPngBytes and then uploadBytes on the calling thread. Any failure is
 * printed and swallowed. uploadBytes' boolean result is dropped, so the caller never learns
 * whether the server accepted the image.
 */
package com.dalrivel.sawaari.util;

import android.graphics.Bitmap;

import com.dalrivel.sawaari.Sawaari;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class ImageUploader {

    /**
     * Sends the data as a single multipart part named "file-data" with content type image/jpeg.
     * Returns true only when the response text is exactly "true".
     */
    static boolean uploadBytes(final byte[] data, final String fileName) throws IOException {
        final PostMethod method = new PostMethod(Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getImageUploadPath());

        final HttpClient client = new HttpClient();
        // Only the connect timeout, 100000 ms (100 s), is set here; no read timeout is configured.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(100000);

        final FilePart partFile = new FilePart("file-data", new ByteArrayPartSource(fileName, data));

        partFile.setContentType("image/jpeg");
        partFile.setCharSet(null);

        final Part[] parts = {partFile};
        final MultipartRequestEntity entity = new MultipartRequestEntity(parts,
                method.getParams());

        method.setRequestEntity(entity);
        final String res;
        try {
            // The HTTP status code returned here is not checked; success depends only on the body
            // text.
            client.executeMethod(method);
            res = method.getResponseBodyAsString();
        } finally {
            // Runs even if execute or reading throws, so the connection is always released; the
            // body has to be read before this point.
            method.releaseConnection();
        }

        DebugLog.error("httpPost", "Response status: " + res);

        // The comparison is exact and case-sensitive, so "True" or "true\n" give false.
        return res.equals("true") ? true : false;
    }

    private byte[] toPngBytes(final Bitmap bitmap) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        DebugLog.info("ImageUpload", "the bytes: " + bytes.toByteArray());

        return bytes.toByteArray();
    }

    /**
     * Any failure is printed and swallowed; the caller gets no result.
     */
    public void upload(final Bitmap bitmap, final String fileName) {
        try {
            uploadBytes(toPngBytes(bitmap), fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
