/*
 * Stand-in for the ironSource auction metadata cleaner (com.ironsource.environment.c.b; no registry
 * serves ironSource). Written from the project's caller com.ironsource.environment.a.b: a(md) gives a
 * copy of md without its empty entries (null, JSONObject.NULL or blank strings), or null when there is
 * no md, in which case the caller keeps what it had.
 */
package com.ironsource.environment.c;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {

    public static JSONObject a(JSONObject md) throws JSONException {
        if (md == null) {
            return null;
        }
        final JSONObject clean = new JSONObject();
        final Iterator<String> keys = md.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = md.opt(key);
            if (value == null || value == JSONObject.NULL
                    || (value instanceof String && ((String) value).trim().isEmpty())) {
                continue;
            }
            clean.put(key, value);
        }
        return clean;
    }
}
