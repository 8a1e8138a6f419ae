/*
 * Holds its own copy of a's key list and one r. a() passes that list to r and returns the result
 * as it is.
 */
package com.ironsource.environment.b;

import com.ironsource.mediationsdk.r;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {

    /**
     * Copies the key list from a new a, so each instance owns its list.
     */
    private final ArrayList<String> a = new ArrayList<>((new a()).a);

    private final r b = new r();

    /**
     * Returns whatever b builds from those keys, unchanged.
     */
    public final JSONObject a() throws JSONException {
        return b.a(this.a);
    }
}
