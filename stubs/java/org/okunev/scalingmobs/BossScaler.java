// Stand-in for Scaling Mobs' BossScaler; the mod only unregisters its class from the event bus.
package org.okunev.scalingmobs;

public final class BossScaler {
}
