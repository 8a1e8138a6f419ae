/*
 * Storage contract that adds to StorageValidator: it can enable or disable storage, add or remove
 * payload types, options and flags as lists, and expose settings and state.
 */
package com.kochava.tracker.storage;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.tracker.payload.internal.PayloadType;

import java.util.List;

@AnyThread
public interface Storage extends StorageValidator {

    void setEnabled(boolean enabled);

    @NonNull StorageSettings getSettings();

    void addPayloads(@NonNull final List<PayloadType> payloads);

    void removeOptions(@NonNull final List<String> keys);

    void removePayloads(@NonNull final List<PayloadType> payloads);


    void addOptions(@NonNull final List<String> keys);

    void removeFlags(@NonNull final List<String> keys);

    void addFlags(@NonNull final List<String> keys);

    /**
     * Tags can only be removed here; there is no matching add method as there is for options,
     * flags and payloads.
     */
    void removeTags(@NonNull final List<String> keys);

    @NonNull StorageState getState();
}
