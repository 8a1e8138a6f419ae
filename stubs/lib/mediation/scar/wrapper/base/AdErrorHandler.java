/*
 * Stand-in for lib.mediation.scar.wrapper.base.AdErrorHandler (Unity SCAR wrapper base; no registry
 * serves it here), written from the project's callers in com/unity3d/scar/adapter.
 */
package lib.mediation.scar.wrapper.base;

/**
 * Hears the errors the adapter builds through AdErrors.
 */
public interface AdErrorHandler {
    void handleError(AdErrors error);
}
