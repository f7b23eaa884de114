/*
 * Wraps one shared OkHttpClient with 10-second timeouts for requests to the server address from
 * DBHelper.getServerUrl. getYHXY and getYSZC fetch their texts asynchronously and store them in
 * StringBean. getDownloadAddress fetches synchronously. initOkHttpClient must run before the text
 * fetches, because only getDownloadAddress creates the client itself.
 */
package com.dorronix.sdk;

import com.calbeTec.czRGRPAb.fA07Kj9O.helper.DBHelper;
import com.util.sp.MLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the consent texts and download addresses from the operations server.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private static OkHttpClient okHttpClient;

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static synchronized void initOkHttpClient() {
        if (okHttpClient == null) {
            // The null check under the class lock means repeated calls keep the first client.
            okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        }
    }

    /**
     * Fetches the user agreement into StringBean, asynchronously.
     */
    public void getYHXY() {
        getText("yhxy");
    }

    /**
     * Fetches the privacy policy into StringBean, asynchronously.
     */
    public void getYSZC() {
        getText("yszc");
    }

    private void getText(final String name) {
        // request runs on the calling thread, so the server address is read from SQLite before the
        // call is queued. The callbacks run on OkHttp's own threads.
        okHttpClient.newCall(request("/sdk/" + name)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e("OkHttpUtils", name + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a failed status nothing is stored, so StringBean keeps its previous text,
                // which is "" at first.
                if (response.isSuccessful()) {
                    String text = response.body().string();
                    if (name.equals("yhxy")) {
                        StringBean.getSingleton().setYhxy(text);
                    } else {
                        StringBean.getSingleton().setYszc(text);
                    }
                }
                // Closed on every path to release the connection.
                response.close();
            }
        });
    }

    /**
     * The address the server gives for that game id; blocks the calling thread.
     */
    public String getDownloadAddress(int id) throws IOException {
        initOkHttpClient();
        Response response = okHttpClient.newCall(request("/sdk/download?id=" + id)).execute();
        try {
            if (!response.isSuccessful()) {
                // A non-2xx status becomes an IOException that carries the status code; the
                // finally block still closes the response.
                throw new IOException("no download address for " + id + ": " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    private static Request request(String path) {
        return new Request.Builder().url(DBHelper.getServerUrl() + path).build();
    }
}
