/*
 * Stand-in for com.google.android.gms.ads.query.QueryInfo (Google Mobile Ads; no registry serves it
 * here), written from the project's callers.
 */
package com.google.android.gms.ads.query;

/**
 * Type only: the signals a request carries; the stand-in holds none.
 */
public class QueryInfo {
}
