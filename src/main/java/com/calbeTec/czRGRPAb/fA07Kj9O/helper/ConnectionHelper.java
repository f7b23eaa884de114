/*
 * A small blocking HTTP client over HttpURLConnection. httpGet builds a query URL and httpPost
 * builds a form body, and both go through request. request returns the response text, or "" for
 * any failure, including non-200 statuses. Callers must therefore treat "" as failure and call
 * from a background thread.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.helper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class ConnectionHelper {

    /**
     * Milliseconds, used for both the connect and the read timeout, so each phase can block for up
     * to about 10 s.
     */
    private static final int TIMEOUT = 10000;

    /**
     * GET with the query params (may be null) in the charset (null: UTF-8); the body, or "" on
     * any failure.
     */
    public static String httpGet(String url, String params, String charset) {
        // params is appended after "?" as given, so it must already be URL-encoded.
        return request(params == null ? url : url + "?" + params, null, charset == null ? "UTF-8" : charset);
    }

    /**
     * POST of the params as a UTF-8 form; the body, or "" on any failure.
     */
    public static String httpPost(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0)
                    body.append('&');
                // Null values become empty; for example {a=1, b=null} gives "a=1&b=". The pairs
                // follow the map's iteration order.
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return request(url, body.toString(), "UTF-8");
    }

    private static String request(String url, String body, String charset) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including 204 and redirects, returns "" without reading
            // the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "";
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            in.close();
            // The bytes are decoded once, at the end, in the given charset, so multi-byte
            // characters split across 4096-byte reads stay intact.
            return bytes.toString(charset);
        } catch (Exception e) {
            LogHelper.printI("request failed: " + url + " " + e);
            return "";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
