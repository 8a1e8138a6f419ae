/*
 * Checks the networking helpers against the local loopback server. It covers the conditional
 * download in NetworkUtils.fetchWithEtag, how buildUrl joins a relative path to the saved base
 * path, the connectivity check, and a Glide bitmap load through GlideHelper. The fetch helper
 * turns the asynchronous OkHttp callback into a blocking call, so each test can assert on status
 * codes in order.
 */
package com.elvador.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppState;

import com.alrenor.origincolor.TestSupport;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import local.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Network access: the ETag fetch, art URLs, connectivity and Glide over OkHttp (J79). */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Response fetch(String url) {
        // Holds either the IOException or the Response; a one-element array lets the anonymous
        // callback write into it.
        Object[] result = {null};
        NetworkUtils.fetchWithEtag(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                result[0] = e;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Closing releases the body, but the code and headers stay readable afterwards,
                // and those are all the tests use.
                response.close();
                result[0] = response;
            }
        });
        // Polls for up to 10 seconds. If a failure arrived, the stored IOException makes the cast
        // below throw, and the test fails.
        TestSupport.waitFor(() -> result[0] != null, 10000);
        return (Response) result[0];
    }

    @Test
    public void fetchWithEtagUrlsAndConnectivity() {
        Response first = fetch(NetworkUtils.zipUrl);
        assertEquals(200, first.code());
        String etag = first.header("ETag");
        // Saving the ETag with the URL as its key makes the next request conditional, so the
        // server answers 304 Not Modified.
        PrefsUtils.putPref(app, NetworkUtils.zipUrl, etag);
        assertEquals(304, fetch(NetworkUtils.zipUrl).code());
        assertEquals(404, fetch(LoopbackServer.url("none.zip")).code());

        // lastPath lives in the shared AppState singleton, so it is saved here and restored in
        // finally for the other tests.
        String last = AppState.getInstance().getLastPath();
        try {
            AppState.getInstance().setLastPath(LoopbackServer.url("color/"));
            assertEquals(LoopbackServer.url("color/img/p1.png"), NetworkUtils.buildUrl("img/p1.png"));
            // With an empty base path, buildUrl falls back to its default host.
            AppState.getInstance().setLastPath("");
            assertEquals("http://api.example/color/img/p1.png", NetworkUtils.buildUrl("img/p1.png"));
        } finally {
            AppState.getInstance().setLastPath(last);
        }

        assertTrue(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isNetworkAvailable(null));
        // With no active network info, the check must report that no network is available.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(app));
    }

    @Test
    public void glideLoadsAPreviewFromTheCatalogueHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap[] loaded = {null};
        // The target asks for 64×64, so the pixel read below at (32, 32) is the centre of the
        // image.
        GlideHelper.withActivity(activity).asBitmap().load(LoopbackServer.url("color/img/p1.png"))
                .into(new CustomTarget<Bitmap>(64, 64) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        loaded[0] = resource;
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        TestSupport.waitFor(() -> loaded[0] != null, 15000);
        // The preview is expected to be a single opaque ARGB colour at its centre pixel.
        assertEquals(0xFFE53935, loaded[0].getPixel(32, 32));
    }
}
