/*
 * Stand-in for the ironSource key list of events data (com.ironsource.environment.b.a; no registry
 * serves ironSource). Written from the project's caller com.ironsource.environment.b.b, which copies
 * field a. The SDK's own list is unknown; this one holds device keys that
 * com.ironsource.mediationsdk.r answers.
 */
package com.ironsource.environment.b;

import java.util.Arrays;
import java.util.List;

public final class a {
    final List<String> a = Arrays.asList("os", "osv", "api", "make", "model");
}
