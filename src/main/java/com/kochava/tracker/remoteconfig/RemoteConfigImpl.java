/*
 * Immutable aggregate of twelve section settings objects that together form the remote
 * configuration. fromJson splits a root JSON object by section key and hands each sub-object to
 * that section's own fromJson. toJson does the reverse: it asks every section for its JSON and
 * nests it under the same key, so toJson output has the shape fromJson reads. createDefault
 * instead fills every section from its own createDefault. All fields are final, so a changed
 * configuration means a new instance.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class RemoteConfigImpl
        implements RemoteConfig
{
    /**
     * One field per section, all final and annotated non-null. The private no-argument constructor
     * and the public constructor each assign every field, as Java requires for final fields.
     */
    @NonNull private final AttributionSettings attribution;
    @NonNull private final DeeplinkSettings deeplinks;
    @NonNull private final GeneralSettings general;
    @NonNull private final HuaweiReferrerSettings huaweiReferrer;
    @NonNull private final ConfigSettings config;
    @NonNull private final InstallSettings install;
    @NonNull private final InstallReferrerSettings installReferrer;
    @NonNull private final InstantAppsSettings instantApps;
    @NonNull private final NetworkingSettings networking;
    @NonNull private final PrivacySettings privacy;
    @NonNull private final PushSettings pushNotifications;
    @NonNull private final SessionSettings sessions;

    /**
     * Backs createDefault. Every section comes from its own createDefault, so the default values
     * live in the section classes, not here.
     */
    private RemoteConfigImpl()
    {
        // Create defaults.
        attribution = AttributionSettingsImpl.createDefault();
        deeplinks = DeeplinkSettingsImpl.createDefault();
        general = GeneralSettingsImpl.createDefault();
        huaweiReferrer = HuaweiReferrerSettingsImpl.createDefault();
        config = ConfigSettingsImpl.createDefault();
        install = InstallSettingsImpl.createDefault();
        installReferrer = InstallReferrerSettingsImpl.createDefault();
        instantApps = InstantAppsSettingsImpl.createDefault();
        networking = NetworkingSettingsImpl.createDefault();
        privacy = PrivacySettingsImpl.createDefault();
        pushNotifications = PushSettingsImpl.createDefault();
        sessions = SessionSettingsImpl.createDefault();
    }

    @NonNull
    public static RemoteConfig createDefault()
    {
        return new RemoteConfigImpl();
    }

    /**
     * Sections are parsed independently, each from its own key, so their order here carries no
     * meaning and one section's content does not affect another's.
     */
    @NonNull
    public static RemoteConfig fromJson(@NonNull JsonObjectApi json)
    {
        // The true flag is the opposite of the false used for deferred_prefetch, where an absent
        // key yields null. Each section parser takes a non-null object, and that parser's
        // fallbacks then supply values for keys the object lacks.
        final AttributionSettings attribution = AttributionSettingsImpl.fromJson(
                json.getJsonObject("attribution", true));

        final DeeplinkSettings deeplinks = DeeplinkSettingsImpl.fromJson(
                json.getJsonObject("deeplinks", true));

        final GeneralSettings general = GeneralSettingsImpl.fromJson(
                json.getJsonObject("general", true));

        // Key names are snake_case and can differ from field names: huawei_referrer,
        // install_referrer, instant_apps and push_notifications. toJson must use the same strings,
        // or a saved config would not read back into the same sections.
        final HuaweiReferrerSettings huaweiReferrer = HuaweiReferrerSettingsImpl.fromJson(
                json.getJsonObject("huawei_referrer", true));

        final ConfigSettings config = ConfigSettingsImpl.fromJson(
                json.getJsonObject("config", true));

        final InstallSettings install = InstallSettingsImpl.fromJson(
                json.getJsonObject("install", true));

        final InstallReferrerSettings installReferrer = InstallReferrerSettingsImpl.fromJson(
                json.getJsonObject("install_referrer", true));

        final InstantAppsSettings instantApps = InstantAppsSettingsImpl.fromJson(
                json.getJsonObject("instant_apps", true));

        final NetworkingSettings networking = NetworkingSettingsImpl.fromJson(
                json.getJsonObject("networking", true));

        final PrivacySettings privacy = PrivacySettingsImpl.fromJson(
                json.getJsonObject("privacy", true));

        final PushSettings pushNotifications = PushSettingsImpl.fromJson(
                json.getJsonObject("push_notifications", true));

        final SessionSettings sessions = SessionSettingsImpl.fromJson(
                json.getJsonObject("sessions", true));

        return new RemoteConfigImpl(
                attribution,
                deeplinks,
                general,
                huaweiReferrer,
                config,
                install,
                installReferrer,
                instantApps,
                networking,
                privacy,
                pushNotifications,
                sessions
        );
    }

    /**
     * Builds a new root object on each call and nests every section's own toJson under the key
     * fromJson reads. Adding a section means adding it to the fields, both constructors, fromJson
     * and this method.
     */
    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();

        json.setJsonObject("attribution", attribution.toJson());
        json.setJsonObject("deeplinks", deeplinks.toJson());
        json.setJsonObject("general", general.toJson());
        json.setJsonObject("huawei_referrer", huaweiReferrer.toJson());
        json.setJsonObject("config", config.toJson());
        json.setJsonObject("install", install.toJson());
        json.setJsonObject("install_referrer", installReferrer.toJson());
        json.setJsonObject("instant_apps", instantApps.toJson());
        json.setJsonObject("networking", networking.toJson());
        json.setJsonObject("privacy", privacy.toJson());
        json.setJsonObject("push_notifications", pushNotifications.toJson());
        json.setJsonObject("sessions", sessions.toJson());

        return json;
    }

    /**
     * Getters return the stored section objects themselves, so repeated calls give the same
     * instance.
     */
    @NonNull
    @Override
    public InstallSettings getInstall()
    {
        return install;
    }

    @NonNull
    @Override
    public HuaweiReferrerSettings getHuaweiReferrer() { return huaweiReferrer; }

    @NonNull
    @Override
    public AttributionSettings getAttribution()
    {
        return attribution;
    }

    @NonNull
    @Override
    public InstallReferrerSettings getInstallReferrer()
    {
        return installReferrer;
    }

    @NonNull
    @Override
    public InstantAppsSettings getInstantApps()
    {
        return instantApps;
    }

    @NonNull
    @Override
    public ConfigSettings getConfig()
    {
        return config;
    }

    @NonNull
    @Override
    public GeneralSettings getGeneral()
    {
        return general;
    }

    @NonNull
    @Override
    public DeeplinkSettings getDeeplinks()
    {
        return deeplinks;
    }

    @NonNull
    @Override
    public SessionSettings getSessions()
    {
        return sessions;
    }

    @NonNull
    @Override
    public PrivacySettings getPrivacy()
    {
        return privacy;
    }

    @NonNull
    @Override
    public NetworkingSettings getNetworking()
    {
        return networking;
    }

    @NonNull
    @Override
    public PushSettings getPushNotifications()
    {
        return pushNotifications;
    }

    /**
     * Public, unlike the no-argument constructor, so a config can be assembled from chosen
     * sections, such as a parsed set with one section swapped for a default. Arguments follow the
     * field order, which differs from the getter order in RemoteConfig.
     */
    public RemoteConfigImpl(@NonNull final AttributionSettings attribution,
                            @NonNull final DeeplinkSettings deeplinks,
                            @NonNull final GeneralSettings general,
                            @NonNull final HuaweiReferrerSettings huaweiReferrer,
                            @NonNull final ConfigSettings config,
                            @NonNull final InstallSettings install,
                            @NonNull final InstallReferrerSettings installReferrer,
                            @NonNull final InstantAppsSettings instantApps,
                            @NonNull final NetworkingSettings networking,
                            @NonNull final PrivacySettings privacy,
                            @NonNull final PushSettings pushNotifications,
                            @NonNull final SessionSettings sessions)
    {
        this.attribution = attribution;
        this.deeplinks = deeplinks;
        this.general = general;
        this.huaweiReferrer = huaweiReferrer;
        this.config = config;
        this.install = install;
        this.installReferrer = installReferrer;
        this.instantApps = instantApps;
        this.networking = networking;
        this.privacy = privacy;
        this.pushNotifications = pushNotifications;
        this.sessions = sessions;
    }
}
