/*
 * Holds a fixed two-item string list, set in an instance initializer.
 */
package com.ironsource.environment.d;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class a {
    final List<String> a;

    {
        this.a = CollectionsKt.listOf(new String[]{"asid", "lat"});
    }
}
