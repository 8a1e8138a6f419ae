/*
 * Stand-in for the ironSource OMID holder (com.ironsource.sdk.e.a.a, a name the SDK itself shrank; no
 * registry serves ironSource). Written from the project's caller com.ironsource.c.b.b(): field a is
 * the OMID library version. The version is this stand-in's own.
 */
package com.ironsource.sdk.e.a;

public final class a {
    public static final String a = "1.0.0";
}
