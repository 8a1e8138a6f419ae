/*
 * Builds a JSONObject by passing its own copy of a's key list to r. It then replaces the "md"
 * entry with whatever com.ironsource.environment.c.b returns for it.
 */
package com.ironsource.environment.a;

import com.ironsource.mediationsdk.r;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {

    /**
     * Holds a copy, so changes here never reach the list in a.
     */
    private final ArrayList<String> a = new ArrayList<>((new a()).a);
    private final r b = new r();

    public final JSONObject a() throws JSONException {
        // The same r instance serves every call of this object.
        final JSONObject auctionData = b.a(this.a);
        // optJSONObject gives null when "md" is missing or not an object; the original "md" stays
        // unless the cleaner returns a non-null object.
        JSONObject cleanAuctionDataMetaData = com.ironsource.environment.c.b.a(auctionData.optJSONObject("md"));
        if (cleanAuctionDataMetaData != null) {
            auctionData.put("md", cleanAuctionDataMetaData);
        }
        return auctionData;
    }
}
