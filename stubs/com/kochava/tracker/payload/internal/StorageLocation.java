/*
 * Stand-in for the Kochava tracker's storage location type
 * (com.kochava.tracker.payload.internal.StorageLocation; no registry serves the Kochava SDK). Written
 * from the project's caller StorageValidator.initialize, which takes one; no member of it is called.
 */
package com.kochava.tracker.payload.internal;

public interface StorageLocation
{
}
