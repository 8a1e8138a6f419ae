/*
 * Holds the shared OkHttpClient, builds API URLs, and checks connectivity. initHttpClient must run
 * before fetchWithEtag, because the client is created only there. isNetworkAvailable asks the
 * platform connectivity service, while isOnline runs a ping and blocks the calling thread until it
 * finishes.
 */
package com.elvador.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.AppState;
import app.MainApplication;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetworkUtils {

    public static String zipUrl = "https://api.example/app/com.color.by.number.art/2.1.0/pic.zip";
    /**
     * Carries one %s placeholder for String.format to fill.
     */
    public static String zipUrlFormat = "https://assets.example/pre/zips/pic_%s.zip";
    // Host that isOnline() pings; tests and the start command point it at this machine.
    public static String pingHost = "www.google.com";



    private static OkHttpClient httpClient;

    public static void fetchWithEtag(String url, Callback callback) {
        // The ETag stored in preferences under the URL itself is sent as If-None-Match; with none
        // stored, the header is sent empty. The callback receives every response, including 304,
        // on an OkHttp background thread.
        String etag = (String) PrefsUtils.getPref(AppState.getInstance().getContext(), url, "");
        DebugLog.logInfo("luck", "etg : " + etag);
        Request request = new Request.Builder()
                .url(url)
                .header("If-None-Match", etag)
                .build();

        httpClient.newCall(request).enqueue(callback);
    }

    public static String buildUrl(String path) {
        String last = AppState.getInstance().getLastPath();
        // Uses the host kept in AppState's last path and falls back to the built-in base when that
        // is null or empty. The path is appended as given, with no separator added.
        String apiHost = TextUtils.isEmpty(last) ? "http://api.example/color/" : last;
        return apiHost + path;
    }


    public static void initHttpClient(MainApplication mainApplication) {
        // The client is built only once, and later calls keep the first one. The 10-second call
        // timeout covers the whole call, from connecting through reading the body.
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.callTimeout(10, TimeUnit.SECONDS);
            httpClient = builder.build();
        }
    }

    public static boolean isNetworkAvailable(final Context context) {
        if (null != context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (null != manager)
                networkInfo = manager.getActiveNetworkInfo();
            // Returns false when the context, the manager or the active network is null; a null
            // active network means there is no connection.
            if (null != networkInfo)
                return networkInfo.isAvailable();
        }
        return false;
    }

        public static boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {

            // Sends two ping packets and waits for ping to exit. Exit code 0 means at least one
            // reply came back; an I/O error or an interrupt gives false.
            Process ipProcess = runtime.exec("ping -c 2 " + pingHost);
            int exitValue = ipProcess.waitFor();
            Log.i("Avalible", "Process:" + exitValue);
            return (exitValue == 0);

        } catch (IOException | InterruptedException e) {
            Log.e("isNetworkOnline", "runtime error");
            return false;
        }
    }
}
