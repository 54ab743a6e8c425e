/*
 * Sends a string as a gzip-compressed JSON POST body and reports the outcome in a Result. A caller
 * gets an instance from create, sets the body with setPostData, then calls send. Without a body,
 * send fails before any connection is opened. Status 200 or 204 counts as success, and only a 200
 * response has its body read. Any error thrown along the way is logged and recorded in the result
 * instead of propagating.
 */
package com.my.tracker.obfuscated;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public final class GzipPostRequest extends HttpRequest {
    /**
     * Kept after send, so one instance can send the same data again.
     */
    private String postData;

    private GzipPostRequest() {
    }

    public static GzipPostRequest create() {
        return new GzipPostRequest();
    }

    /**
     * Returns this so the call chains between create and send.
     */
    public GzipPostRequest setPostData(String postData) {
        this.postData = postData;
        return this;
    }

    public Result send(String url) {
        Result result = Result.create();
        String data = this.postData;
        if (data == null) {
            String message = "HttpPostRequest error: post data can't be null";
            Logger.error(message);
            result.success = false;
            result.error = message;
            return result;
        }
        GZIPOutputStream gzipStream = null;
        HttpURLConnection connection = null;
        boolean success = false;
        try {
            Logger.info("HttpPostRequest: send request to " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both values are milliseconds, so connecting and reading each wait at most ten
            // seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("connection", "close");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            // The request body is sent gzip-compressed
            try {
                gzipStream = new GZIPOutputStream(new BufferedOutputStream(connection.getOutputStream()));
                // getBytes uses the platform default charset, so non-ASCII text is encoded by the
                // device setting.
                gzipStream.write(data.getBytes());
                gzipStream.flush();
            } catch (Throwable e) {
                if (gzipStream != null) {
                    // Closing here releases the stream before the error is rethrown to the outer
                    // handler.
                    gzipStream.close();
                }
                throw e;
            }
            // Closing finishes the gzip trailer, so it must happen before getResponseCode reads
            // the reply.
            gzipStream.close();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                success = true;
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    StringBuilder body = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so a multi-line body comes back joined
                    // without separators.
                    while ((line = reader.readLine()) != null) {
                        body.append(line);
                    }
                    result.body = body.toString();
                } finally {
                    reader.close();
                }
            }
            result.success = success;
            result.responseCode = responseCode;
            if (!success) {
                Logger.info("HttpPostRequest error: response code " + responseCode);
            }
        } catch (Throwable e) {
            // The exception's toString includes its class name, so the error string shows the
            // failure type.
            String errorMessage = "HttpPostRequest error: " + e;
            Logger.info(errorMessage);
            result.success = false;
            result.error = errorMessage;
        } finally {
            if (connection != null) {
                // Runs on every path once a connection object exists, including failures.
                connection.disconnect();
            }
        }
        return result;
    }
}
