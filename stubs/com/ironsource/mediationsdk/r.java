/*
 * Stand-in for the ironSource mediation SDK's device-data builder (com.ironsource.mediationsdk.r, a
 * name the SDK itself shrank; no registry serves ironSource). Written from the project's callers, the
 * init, auction and events data builders (com.ironsource.environment.{d,a,b}.b): a() gives one entry
 * per requested key. Keys it can answer from the device without an identifier get their value; "md"
 * (mediation metadata) is an empty object, since nothing sets metadata here; every other key is
 * JSONObject.NULL, among them "asid" (an identifier) and "lat" (unknown without an advertising-id
 * service).
 */
package com.ironsource.mediationsdk;

import android.os.Build;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class r {

    public final JSONObject a(List<String> keys) throws JSONException {
        final JSONObject data = new JSONObject();
        for (String key : keys) {
            data.put(key, valueOf(key));
        }
        return data;
    }

    private static Object valueOf(String key) {
        switch (key) {
            case "os":
                return "android";
            case "osv":
                return Build.VERSION.RELEASE;
            case "api":
                return Build.VERSION.SDK_INT;
            case "make":
                return Build.MANUFACTURER;
            case "model":
                return Build.MODEL;
            case "md":
                return new JSONObject();
            default:
                return JSONObject.NULL;
        }
    }
}
