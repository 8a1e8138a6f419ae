/*
 * Stand-in for the Kochava tracker's storage settings type (com.kochava.tracker.storage.StorageSettings;
 * no registry serves the Kochava SDK). Written from the project's caller Storage.getSettings; no member
 * of it is called.
 */
package com.kochava.tracker.storage;

public interface StorageSettings
{
}
