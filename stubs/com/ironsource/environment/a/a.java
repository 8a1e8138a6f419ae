/*
 * Stand-in for the ironSource key list of auction data (com.ironsource.environment.a.a; no registry
 * serves ironSource). Written from the project's caller com.ironsource.environment.a.b, which copies
 * field a and later cleans the "md" entry. The SDK's own list is unknown; this one holds device keys
 * that com.ironsource.mediationsdk.r answers, plus "md".
 */
package com.ironsource.environment.a;

import java.util.Arrays;
import java.util.List;

public final class a {
    final List<String> a = Arrays.asList("os", "osv", "api", "make", "model", "md");
}
