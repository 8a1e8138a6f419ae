/*
 * Stand-in for lib.mediation.scar.wrapper.base.loading.AdRequestConfig (Unity SCAR wrapper base; no
 * registry serves it here), written from the project's callers in com/unity3d/scar/adapter.
 */
package lib.mediation.scar.wrapper.base.loading;

/**
 * What one ad request is for: its ad unit and the ad string that goes with the query info.
 */
public interface AdRequestConfig {
    String getAdUnitId();

    String getAdString();
}
