// Stand-in for Minecraft's DamageTypes.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
	/**
	 * Only this key is declared here, while the game's DamageTypes declares many more.
	 */
	public static final ResourceKey<DamageType> MOB_ATTACK = ResourceKey.create("minecraft:mob_attack");
}
