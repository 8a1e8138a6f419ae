/*
 * Checks that log events queued through AnalyticsHelper reach the loopback server's log endpoint
 * with the fields LogUtil adds. It also checks that a failed upload keeps the queue for a later
 * try, and that DebugLog stays silent until its private flag is set. Uploads are asynchronous: an
 * event is queued, and an activity's resume hook through ActivityLog starts the upload. The tests
 * therefore poll the server's list of received bodies. Event names carry System.nanoTime(), so
 * entries the shared server received earlier never match.
 */
package com.github.mivetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import app.AppState;

import com.alrenor.origincolor.TestSupport;
import com.android.volley.VolleyError;
import com.elvador.utils.AnalyticsHelper;
import com.elvador.utils.DebugLog;
import com.github.mivetra.error.ErrorResult;

import local.server.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Log events to the loopback log endpoint, lifecycle hooks, debug log (J71, J72, J74). */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The VIP flag lives in the shared AppState, and clearing it keeps it from leaking into later
     * tests.
     */
    @After
    public void tearDown() {
        AppState.getInstance().setVip(false);
    }

    /**
     * Reads LogReporter's private "uploading" flag; getBoolean(null) works because the field is
     * static.
     */
    private static boolean uploading() {
        try {
            Field field = LogReporter.class.getDeclaredField("uploading");
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The element with this event name among the log POSTs the server got, or null. */
    private static JSONObject received(String event) throws Exception {
        // Each body the server received is a JSON array of log elements.
        for (String body : LoopbackServer.start().logs) {
            JSONArray elements = new JSONArray(body);
            for (int i = 0; i < elements.length(); i++) {
                JSONObject appData = elements.getJSONObject(i).optJSONObject("app_data");
                // Matches event_type, or pic_uuid when event_type is absent. For example, a
                // picture action {"pic_uuid":"t4_pic_1","action":"open"} has no event_type, so it
                // is found by its pic_uuid.
                if (appData != null && event.equals(appData.optString("event_type", appData.optString("pic_uuid")))) {
                    return elements.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** Sends the queue through the screen hook until the event arrived. */
    private JSONObject flushUntilReceived(String event) {
        JSONObject[] found = {null};
        // One resumed activity is enough, because onResume is called again on every poll to retry
        // the upload.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.waitFor(() -> {
            try {
                ActivityLog.onResume(activity);
                return (found[0] = received(event)) != null;
            } catch (Exception e) {
                // The poll condition can't throw checked exceptions, so JSON errors are rethrown
                // as an AssertionError.
                throw new AssertionError(e);
            }
        }, 20000);
        return found[0];
    }

    @Test
    public void eventReachesLogEndpointAsLogUtilBuildsIt() throws Exception {
        String event = "t4_error_" + System.nanoTime();
        AnalyticsHelper.logEventTo(LogLevel.ERROR, event, new JSONObject().put("msg", "m1"));
        JSONObject element = flushUntilReceived(event);
        assertEquals("android", element.getString("platform"));
        assertEquals(app.getPackageName(), element.getString("bundle_id"));
        assertEquals(LogUtil.getAppVersionName(app), element.getString("app_version"));
        assertEquals(AppState.getInstance().getUserId(), element.getString("user_uuid"));
        assertEquals("release", element.getString("env"));
        assertEquals("color", element.getString("app_type"));
        assertEquals("error", element.getString("level"));
        // The trailing Z means the time is sent in UTC.
        assertTrue(element.getString("local_time").endsWith("Z"));
        JSONObject info = element.getJSONObject("app_data").getJSONObject("info");
        assertEquals("m1", info.getString("msg"));
        assertFalse(info.getBoolean("is_vip"));
        assertFalse(info.getBoolean("is_remove_ad"));
        // Without VIP, the purchase info is left out entirely rather than sent empty.
        assertFalse(info.has("purchase_info"));

        // a VIP's events carry the purchase info; picture actions carry pic_uuid and the user info
        AppState.getInstance().setVip(true);
        String vipEvent = "t4_vip_" + System.nanoTime();
        // This event is expected at info level, as the assertion on vip below shows.
        AnalyticsHelper.logEventWithUserInfo(vipEvent, new JSONObject());
        String picture = "t4_pic_" + System.nanoTime();
        AnalyticsHelper.logUserInfoEvent(new JSONObject().put("pic_uuid", picture).put("action", "open"));
        JSONObject vip = flushUntilReceived(vipEvent);
        assertEquals("info", vip.getString("level"));
        JSONObject vipInfo = vip.getJSONObject("app_data").getJSONObject("info");
        assertTrue(vipInfo.getBoolean("is_vip"));
        assertTrue(vipInfo.has("purchase_info"));
        JSONObject action = flushUntilReceived(picture).getJSONObject("app_data");
        assertEquals("open", action.getString("action"));
        assertTrue(action.getJSONObject("info").getBoolean("is_vip"));
    }

    @Test
    public void failedUploadKeepsEntriesForTheNextTry() throws Exception {
        String userId = AppState.getInstance().getUserId();
        // Waits for any upload still running from earlier work, so the flag checked below belongs
        // to this upload.
        TestSupport.waitFor(() -> !uploading(), 20000);
        // nothing listens on port 1 of this machine
        LogReporter.init(app, "http://127.0.0.1:1/log", userId, "color", false);
        String event = "t4_retry_" + System.nanoTime();
        AnalyticsHelper.logEventWithUserInfo(event, new JSONObject());
        LogHelper.init(app);
        // LogHelper.init must start the upload before it returns.
        assertTrue(uploading());
        TestSupport.waitFor(() -> !uploading(), 30000);
        // The failed upload never reached the loopback server.
        assertEquals(null, received(event));

        LogReporter.init(app, LoopbackServer.url("log"), userId, "color", false);
        // After switching back to the loopback endpoint, the same queued event is delivered, which
        // shows the failure kept it.
        assertEquals("info", flushUntilReceived(event).getString("level"));

        // a failure without a response still gets the default text
        assertEquals("Something went wrong. Try again later", new ErrorResult(new VolleyError()).getErrorMessage());
    }

    @Test
    public void debugLogIsSilentUnlessEnabled() throws Exception {
        ShadowLog.clear();
        DebugLog.logInfo("t4tag", "info line");
        DebugLog.logDebug("debug line");
        DebugLog.logError("error line");
        DebugLog.logTagged("t4tag", "tagged line");
        // With the flag off, none of the four calls logs anything.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.endsWith(" line")));

        Field enabled = DebugLog.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The flag is static, so it is reset in finally to keep other tests silent.
        enabled.setBoolean(null, true);
        try {
            DebugLog.logInfo("t4tag", "info line");
            DebugLog.logError("error line");
        } finally {
            enabled.setBoolean(null, false);
        }
        // Only logInfo was called with "t4tag" while logging was on, so exactly one entry is
        // expected.
        assertEquals(1, ShadowLog.getLogsForTag("t4tag").size());
        // logError takes no tag, and its message appears under the fixed tag at error level.
        assertTrue(ShadowLog.getLogsForTag("FunColor").stream()
                .anyMatch(item -> item.type == Log.ERROR && item.msg.equals("error line")));
    }
}
