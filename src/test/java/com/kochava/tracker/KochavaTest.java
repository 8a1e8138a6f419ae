/*
 * Tests pieces of the tracker library one at a time. It covers the remote config and GDPR settings
 * parsed from JSON, destinations and install attribution records, the deferred deeplink job, and
 * the events built by AnalyticsUtils. The deeplink job needs a profile, instance state, storage
 * and a fetcher. The fake helper builds these as dynamic proxies that answer by method name, so
 * the job runs for real on a real TaskManager while each input is set per case. JSON values are
 * compared by their serialized text.
 */
package com.kochava.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.AppState;

import com.alrenor.origincolor.TestSupport;
import com.elvador.utils.AnalyticsUtils;
import com.kochava.core.job.internal.JobController;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.taskmanager.internal.TaskManager;
import com.kochava.core.taskmanager.internal.TaskManagerApi;
import com.kochava.tracker.attribution.InstallAttributionResult;
import com.kochava.tracker.attribution.internal.InstallAttributionState;
import com.kochava.tracker.controller.internal.InstanceState;
import com.kochava.tracker.destination.Destination;
import com.kochava.tracker.destination.DestinationSource;
import com.kochava.tracker.destination.deeplink.DeferredDeeplinkJob;
import com.kochava.tracker.destination.deeplink.InstallAttribution;
import com.kochava.tracker.destination.deeplink.InstallAttributionRecord;
import com.kochava.tracker.events.EventBuilderImpl;
import com.kochava.tracker.events.Events;
import com.kochava.tracker.profile.internal.ProfileApi;
import com.kochava.tracker.profile.internal.ProfileInitApi;
import com.kochava.tracker.profile.internal.ProfileInstallApi;
import com.kochava.tracker.profile.internal.ProfileMainApi;
import com.kochava.tracker.remoteconfig.GdprSettings;
import com.kochava.tracker.remoteconfig.GdprSettingsImpl;
import com.kochava.tracker.remoteconfig.RemoteConfig;
import com.kochava.tracker.remoteconfig.RemoteConfigImpl;
import com.kochava.tracker.storage.Storage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Kochava fragments: remote config, destinations, the deferred deeplink job, events (J73, J84-J88). */
@RunWith(RobolectricTestRunner.class)
public class KochavaTest {

    private static JsonObjectApi json(String text) throws Exception {
        return JsonObject.build(new JSONObject(text));
    }

    /**
     * Serialized text makes two JsonObjectApi values comparable with assertEquals.
     */
    private static String text(JsonObjectApi json) {
        return json.toJSONObject().toString();
    }

    /** An interface answering by method name (a Supplier is asked on each call). */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Object... answers) {
        // The answers alternate name and value, for example ("isReady", true, "getResponse",
        // config), and an odd count throws ArrayIndexOutOfBoundsException. Only names are matched,
        // so overloaded methods share one answer.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < answers.length; i += 2) {
            map.put((String) answers[i], answers[i + 1]);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // A method with no answer returns null, and the proxy turns that into a
            // NullPointerException when the return type is primitive. Every primitive-returning
            // method the job calls must therefore be given an answer.
            Object answer = map.get(method.getName());
            return answer instanceof Supplier ? ((Supplier<?>) answer).get() : answer;
        });
    }

    @Test
    public void remoteConfigFromSampleKeepsSettingsAndDefaults() throws Exception {
        // timeout_minimum and window are given in seconds, while the getters report milliseconds.
        RemoteConfig config = RemoteConfigImpl.fromJson(json("{\"general\":{\"sdk_disabled\":true,\"app_id_override\":\"ko1\"},"
                + "\"deeplinks\":{\"allow_deferred\":false,\"timeout_minimum\":2.5,"
                + "\"deferred_prefetch\":{\"match\":true,\"deeplink\":{\"destination\":\"app://p1\"}}},"
                + "\"sessions\":{\"window\":60},\"config\":{\"init_token\":\"tok\"},"
                + "\"push_notifications\":{\"enabled\":true,\"resend_id\":\"r1\"}}"));
        assertTrue(config.getGeneral().isSdkDisabled());
        assertEquals("ko1", config.getGeneral().getAppIdOverride());
        assertFalse(config.getDeeplinks().isAllowDeferred());
        // 2.5 seconds becomes 2500 ms; timeout_maximum was not given, so its default of 30000
        // applies.
        assertEquals(2500, config.getDeeplinks().getTimeoutMinimumMillis());
        assertEquals(30000, config.getDeeplinks().getTimeoutMaximumMillis());
        assertTrue(config.getDeeplinks().getDeferredPrefetch().isMatch());
        assertEquals("app://p1", config.getDeeplinks().getDeferredPrefetch().getDeeplink().getString("destination", null));
        // A window of 60 becomes 60000 ms, and the unset minimum keeps its default of 30000.
        assertEquals(60000, config.getSessions().getWindowMillis());
        assertEquals(30000, config.getSessions().getMinimumMillis());
        assertEquals("tok", config.getConfig().getInitToken());
        assertEquals("r1", config.getPushNotifications().getResendId());
        // a missing section gives its defaults
        assertTrue(config.getAttribution().isEnabled());
        assertEquals(3000, config.getAttribution().getWaitMillis());
        // round trip, and an empty object equals the defaults
        assertEquals(text(config.toJson()), text(RemoteConfigImpl.fromJson(config.toJson()).toJson()));
        RemoteConfig defaults = RemoteConfigImpl.createDefault();
        assertEquals(text(defaults.toJson()), text(RemoteConfigImpl.fromJson(JsonObject.build()).toJson()));
        // With no prefetch in the defaults, getDeferredPrefetch returns null rather than an empty
        // object, so callers must check for it.
        assertNull(defaults.getDeeplinks().getDeferredPrefetch());

        GdprSettings gdpr = GdprSettingsImpl.fromJson(json("{\"gdpr_applies\":true}"));
        assertTrue(gdpr.getGdprApplies());
        // gdpr_enabled was not given, so it defaults to false.
        assertFalse(gdpr.getGdprEnabled());
        assertEquals(text(gdpr.toJson()), text(GdprSettingsImpl.fromJson(gdpr.toJson()).toJson()));
    }

    @Test
    public void destinationAndInstallAttribution() throws Exception {
        assertEquals("", Destination.createDefault().getDestination());
        // A null data object yields the fallback.
        assertEquals("fallback", Destination.fromData(null, "fallback").getDestination());
        assertEquals("app://p2", Destination.fromData(json("{\"destination\":\"app://p2\"}"), "fallback").getDestination());
        JsonObjectApi given = JsonObject.build();
        Destination.fromData(given, "x");
        // When the given object has no destination, fromData writes the fallback into it, so the
        // caller's object is changed.
        assertEquals("x", given.getString("destination", null));

        InstallAttribution record = InstallAttributionRecord.create("app1", "url1", 42L);
        assertEquals(text(record.toJson()), text(InstallAttributionRecord.fromJson(record.toJson()).toJson()));
        // Missing fields read as empty strings and an install time of 0.
        assertEquals("{\"install_app_id\":\"\",\"install_url\":\"\",\"install_time\":0}",
                text(InstallAttributionRecord.fromJson(JsonObject.build()).toJson()));
    }

    /** Runs a deferred deeplink job to its listener; the fetcher answers only when told to. */
    private DestinationSource runDeeplinkJob(RemoteConfig config, boolean firstLaunch, boolean payloadAllowed,
                                             boolean fetcherAnswers, long timeoutMillis) throws Exception {
        // isRetrieved reads this flag through a Supplier, so it turns true only once the fetcher
        // has answered.
        boolean[] retrieved = {false};
        JsonObjectApi raw = json("{\"deferred_deeplink\":{\"destination\":\"app://attributed\"}}");
        InstallAttributionState attribution = fake(InstallAttributionState.class,
                "isRetrieved", (Supplier<Boolean>) () -> retrieved[0], "isFirstInstall", true, "getRaw", raw);
        ProfileApi profile = fake(ProfileApi.class,
                "init", fake(ProfileInitApi.class, "isReady", true, "getResponse", config),
                "main", fake(ProfileMainApi.class, "isFirstLaunch", firstLaunch),
                "install", fake(ProfileInstallApi.class, "getAttribution", attribution));
        // A real task manager is used so that the job's work and its timeout actually run.
        TaskManagerApi tasks = TaskManager.build();
        InstanceState instance = fake(InstanceState.class, "getTaskManager", tasks, "getStartTimeMillis", 0L);
        Storage storage = fake(Storage.class, "isPayloadAllowed", payloadAllowed);
        DestinationSource[] result = {null};
        boolean[] onUiThread = {false};
        // The fetcher sets the flag before calling the listener, so the job sees the attribution
        // as retrieved when it resumes. When the fetcher is told not to answer, it never calls
        // back, and only the timeout can end the job.
        DeferredDeeplinkJob.create(fake(JobController.class), profile, instance, storage, listener -> {
            if (fetcherAnswers) {
                retrieved[0] = true;
                listener.onRetrievedInstallAttribution(fake(InstallAttributionResult.class));
            }
        }, timeoutMillis, destination -> {
            // Records whether the destination was delivered on the main thread, which the
            // assertion below requires.
            onUiThread[0] = Looper.myLooper() == Looper.getMainLooper();
            result[0] = destination;
        }).start();
        TestSupport.waitFor(() -> result[0] != null, 10000);
        assertTrue(onUiThread[0]);
        return result[0];
    }

    @Test
    public void deferredDeeplinkJobResolvesOrTimesOut() throws Exception {
        RemoteConfig defaults = RemoteConfigImpl.createDefault();
        // first launch, no prefetch: install attribution is fetched, the job resumes and delivers its deeplink
        assertEquals("app://attributed", runDeeplinkJob(defaults, true, true, true, 10000).getDestination());
        // the attribution never comes: the timeout delivers an empty destination
        assertEquals("", runDeeplinkJob(defaults, true, true, false, 300).getDestination());
        // a matching prefetch wins without asking for attribution
        RemoteConfig prefetch = RemoteConfigImpl.fromJson(json(
                "{\"deeplinks\":{\"deferred_prefetch\":{\"match\":true,\"deeplink\":{\"destination\":\"app://prefetched\"}}}}"));
        // The fetcher is told not to answer, so the deeplink can only come from the prefetch.
        assertEquals("app://prefetched", runDeeplinkJob(prefetch, true, true, false, 10000).getDestination());
        // not the first launch, or the Smartlink payload not allowed by the storage: empty
        assertEquals("", runDeeplinkJob(defaults, false, true, true, 10000).getDestination());
        // Here storage forbids the payload, even though the fetcher answers.
        assertEquals("", runDeeplinkJob(defaults, true, false, true, 10000).getDestination());
    }

    @Test
    public void analyticsEventsReachEventsWithUserAndPrice() throws Exception {
        List<JSONObject> sent = new ArrayList<>();
        // The listener collects each event's data in the order the events are sent.
        Events.getInstance().setListener(event -> sent.add(event.getData()));
        try {
            AnalyticsUtils.trackPurchase("sku1", "Title", 1.99, "order1");
            AnalyticsUtils.trackLevelComplete();
            AnalyticsUtils.trackStarsCanceled();
            // Exactly one event is expected per call.
            assertEquals(3, sent.size());
            JSONObject purchase = sent.get(0);
            assertEquals("Purchase", purchase.getString("event_name"));
            JSONObject data = purchase.getJSONObject("event_data");
            assertEquals(AppState.getInstance().getUserId(), data.getString("user_id"));
            // The user id sent is the app's own id, which is expected to start with "00".
            assertTrue(data.getString("user_id").startsWith("00"));
            assertEquals("sku1", data.getString("name"));
            assertEquals(1.99, data.getDouble("price"), 0);
            assertEquals("order1", data.getString("order_id"));
            assertEquals("Level Complete", sent.get(1).getString("event_name"));
            // The level event carries "100" as its name.
            assertEquals("100", sent.get(1).getJSONObject("event_data").getString("name"));
            assertEquals("stars canceled", sent.get(2).getJSONObject("event_data").getString("name"));
            // blank strings are dropped and empty sections left out; a null event has an empty name
            assertEquals("{\"event_name\":\"\"}", EventBuilderImpl.from(null).setName(" ").setUserId("").getData().toString());
        } finally {
            // The listener is cleared in finally so that later tests do not keep collecting into
            // this list.
            Events.getInstance().setListener(null);
        }
    }
}
