// Stand-in for Scaling Mobs' config: the boss ids, which the host may change as an edited config would.
package org.okunev.scalingmobs.config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ScalingMobsConfig {
	public static final AtomicReference<List<String>> BOSSES = new AtomicReference<>(List.of());
}
