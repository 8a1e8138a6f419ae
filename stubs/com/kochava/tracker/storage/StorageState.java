/*
 * Stand-in for the Kochava tracker's storage state type (com.kochava.tracker.storage.StorageState; no
 * registry serves the Kochava SDK). Written from the project's caller Storage.getState; no member of it
 * is called.
 */
package com.kochava.tracker.storage;

public interface StorageState
{
}
