/*
 * Stand-in for com.google.android.gms.ads.query.AdInfo (Google Mobile Ads; no registry serves it
 * here), written from the project's callers.
 */
package com.google.android.gms.ads.query;

/**
 * A plain value: the query info with the ad string it goes with.
 */
public final class AdInfo {
    private final QueryInfo queryInfo;
    private final String adString;

    public AdInfo(QueryInfo queryInfo, String adString) {
        this.queryInfo = queryInfo;
        this.adString = adString;
    }
}
