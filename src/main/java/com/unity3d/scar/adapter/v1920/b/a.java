/*
 * Base for ad loaders that turn stored query info into an ad request. `a(listener)` wraps the
 * query info and the config's ad string in an `AdInfo` and builds an `AdRequest` from it. It then
 * hands that request to the subclass's `b`. Without query info, no request is built and a
 * query-info-missing error goes to the error handler instead.
 */
package com.unity3d.scar.adapter.v1920.b;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

import lib.mediation.scar.wrapper.base.AdErrorHandler;
import lib.mediation.scar.wrapper.base.AdErrors;
import lib.mediation.scar.wrapper.base.loading.AdLoadListener;
import lib.mediation.scar.wrapper.base.loading.AdRequestConfig;
import lib.mediation.scar.wrapper.base.loading.ScarAd;

public abstract class a implements ScarAd {
    protected Context a;
    protected AdRequestConfig b;
    protected QueryInfo c;
    protected AdErrorHandler d;

    public a(Context context, AdRequestConfig adConfig, QueryInfo queryInfo, AdErrorHandler errorHandler) {
        this.a = context;
        this.b = adConfig;
        this.c = queryInfo;
        this.d = errorHandler;
    }

    /**
     * The listener only reaches `b`; on the error path it is never called, and the failure is
     * reported solely through the handler.
     */
    public void a(AdLoadListener listener) {
        if (this.c != null) {
            AdInfo adInfo = new AdInfo(this.c, this.b.getAdString());
            b(listener, new AdRequest.Builder().setAdInfo(adInfo).build());
            return;
        }
        this.d.handleError(AdErrors.queryInfoMissing(this.b));
    }

    protected abstract void b(AdLoadListener adCallback, AdRequest adRequest);
}
