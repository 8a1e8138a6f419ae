/*
 * A copy of a's key list and one r, fixed at construction. Each call to a() passes the same list
 * to r.
 */
package com.ironsource.environment.d;

import com.ironsource.mediationsdk.r;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {

    private final ArrayList<String> a = new ArrayList<>((new a()).a);

    private final r b = new r();

    /**
     * Returns what b builds for the keys "asid" and "lat", unchanged.
     */
    public final JSONObject a() throws JSONException {
        return b.a(this.a);
    }
}
