/*
 * Sends a JSON string by HTTP POST and returns the whole response body as a UTF-8 string in one
 * blocking call. The connection is disconnected in the finally block whether the call returns or
 * throws.
 */
package com.dalnezo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPoster {

    /**
     * POSTs body as UTF-8 JSON and returns the response body; any status other than 200 throws.
     */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Connecting may take up to 10 s and each read up to 30 s. A timeout reaches the
            // caller as a SocketTimeoutException, which is an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("utf-8"));
            out.close();
            // Only 200 counts as success. Other 2xx codes such as 201 or 204 also throw, and no
            // error body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, so the loop stops on any value not above zero.
            while ((n = in.read(buffer)) > 0) {
                result.write(buffer, 0, n);
            }
            in.close();
            // Bytes are decoded only after all have arrived, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return result.toString("utf-8");
        } finally {
            connection.disconnect();
        }
    }
}
