/*
 * Blocking HTTP helpers built on the Apache HttpClient, each request building its own client.
 * postJson and putJson send an optional UTF-8 JSON body and return the response text, getStream
 * performs a GET and hands back the open body stream, and httpGet layers readStream on getStream
 * to return text. The request methods log failures and return null instead of throwing, so callers
 * cannot tell a network error from an empty or rejected reply.
 */
package com.dalrivel.sawaari.util;

import com.dalrivel.sawaari.Sawaari;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {

    public static String postJson(final String url, final String data) {
        final HttpParams params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        final HttpClient httpClient = new DefaultHttpClient(params);

        final HttpPost post = new HttpPost(url);
        post.setHeader("Accept", "application/json");
        post.setHeader("Content-Type", "application/json");

        DebugLog.debug("ConnectionUtil", "post " + url);
        DebugLog.debug("ConnectionUtil", "json data " + data);
        String responseBody = null;

        try {
            // A null data sends the POST with no body.
            if (data != null) {
                post.setEntity(new StringEntity(data, "UTF-8"));
            }
            final HttpResponse response = httpClient.execute(post);
            // The body is read whatever the status code, so an error page comes back as text just
            // like a success; null results only when there is no entity or an exception occurred.
            if (response.getEntity() != null) {
                responseBody = readStream(response.getEntity().getContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error("ConnectionUtil", e.getMessage());
        } finally {
            if (httpClient != null) {
                // Shutting down the connection manager closes the connection, which is why the
                // body is fully read into a string before this runs.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return responseBody;
    }

    public static String putJson(final String url, final String data) {
        final HttpParams params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        final HttpClient httpClient = new DefaultHttpClient(params);

        // Create a response handler
        final ResponseHandler<String> handler = new BasicResponseHandler();

        final HttpPut put = new HttpPut(url);
        put.setHeader("Accept", "application/json");
        put.setHeader("Content-Type", "application/json");

        DebugLog.verbose("ConnectionUtil", "put " + url);

        String responseBody = null;
        try {
            if (data != null) {
                put.setEntity(new StringEntity(data, "UTF-8"));
            }
            // BasicResponseHandler returns the body as a string for statuses below 300 and throws
            // for others, so unlike postJson a rejected PUT yields null.
            responseBody = httpClient.execute(put, handler);
            DebugLog.info("ConnectionUtil", "the response: " + responseBody);
        } catch (Exception e) {
            DebugLog.error("ConnectionUtil", e.getMessage());
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return responseBody;
    }

    public static String readStream(InputStream is) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] byteBuffer = new byte[512];
        int len = 0;
        // Copies in 512-byte chunks until end of stream, then decodes the whole buffer once with
        // the platform default charset, so no multi-byte character is split across chunks; the
        // stream is left open for the caller to close.
        while ((len = is.read(byteBuffer)) != -1) {
            out.write(byteBuffer, 0, len);
        }
        return new String(out.toByteArray());
    }

    /**
     * Connect and read timeouts are 15 s each. Any status other than 200, or any failure, gives
     * null; on another status the client is shut down. Otherwise the client is not shut down
     * here, so the caller owns the returned stream and the open connection behind it.
     */
    public static InputStream getStream(final String url) {
        InputStream stream = null;

        final BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);

        final DefaultHttpClient httpClient = new DefaultHttpClient(params);
        final HttpGet get = new HttpGet(url);

        DebugLog.info("ConnectionUtil", "get " + url);

        try {
            final HttpResponse httpResponse = httpClient.execute(get);
            final StatusLine status = httpResponse.getStatusLine();

            if (status.getStatusCode() != HttpStatus.SC_OK) {
                // The client is shut down before throwing so the non-200 connection is released;
                // the exception is caught just below and null is returned.
                httpClient.getConnectionManager().shutdown();
                throw new Exception("Invalid response from server: " + status.toString());
            } else {
                final HttpEntity entity = httpResponse.getEntity();

                if (entity != null) {
                    // The stream is returned while the client is still open; a 200 reply with no
                    // entity returns null.
                    stream = entity.getContent();
                }
            }
        } catch (Exception e) {
            if (Sawaari.debug) {
                e.printStackTrace();
                DebugLog.error("ConnectionUtil", "error in get request");
            }
        }

        return stream;
    }

    /**
     * Null when the request fails, there is no body, or reading throws. The stream is closed after
     * reading.
     */
    public static String httpGet(String url) {
        final InputStream is = getStream(url);
        if (is != null) {
            try {
                // The finally block still closes the stream after readStream returns and before
                // the string is handed back.
                return readStream(is);
            } catch (Exception e) {
                DebugLog.error("ConnectionUtil", e.getMessage());
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    DebugLog.error("ConnectionUtil", e.getMessage());
                }
            }
        } else {
            DebugLog.error("ConnectionUtil", "The stream returned is null");
        }
        return null;
    }
}
