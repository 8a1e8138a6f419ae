/*
 * Read-only root of the remote configuration: a JSON form of the whole tree and one getter per
 * section, twelve in all, each annotated to return a non-null settings object.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface RemoteConfig
{
    @NonNull
    JsonObjectApi toJson();

    @NonNull
    InstallSettings getInstall();

    @NonNull
    HuaweiReferrerSettings getHuaweiReferrer();

    @NonNull
    AttributionSettings getAttribution();

    @NonNull
    InstallReferrerSettings getInstallReferrer();

    @NonNull
    InstantAppsSettings getInstantApps();

    @NonNull
    ConfigSettings getConfig();

    @NonNull
    GeneralSettings getGeneral();

    @NonNull
    DeeplinkSettings getDeeplinks();

    @NonNull
    PrivacySettings getPrivacy();

    @NonNull
    NetworkingSettings getNetworking();

    @NonNull
    SessionSettings getSessions();

    @NonNull
    PushSettings getPushNotifications();
}
