/*
 * Stand-in for com.applovin.mediation.MaxError (AppLovin MAX SDK; no registry serves it here),
 * written from the project's callers.
 */
package com.applovin.mediation;

public interface MaxError {
    /**
     * The SDK's MaxError also has getCode; this stub offers only the message.
     */
    String getMessage();
}
