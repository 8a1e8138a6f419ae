/*
 * Stand-in for lib.mediation.scar.wrapper.base.AdErrors (Unity SCAR wrapper base; no registry
 * serves it here), written from the project's callers in com/unity3d/scar/adapter.
 */
package lib.mediation.scar.wrapper.base;

import lib.mediation.scar.wrapper.base.loading.AdRequestConfig;

/**
 * An adapter error with its message; the static factories name the ad unit it concerns.
 */
public class AdErrors {
    private final String message;

    private AdErrors(String message) {
        this.message = message;
    }

    public static AdErrors queryInfoMissing(AdRequestConfig config) {
        return new AdErrors("Missing query info for ad unit " + config.getAdUnitId());
    }

    public static AdErrors adNotLoaded(AdRequestConfig config) {
        return new AdErrors("Ad not loaded for ad unit " + config.getAdUnitId());
    }

    public String getMessage() {
        return message;
    }
}
