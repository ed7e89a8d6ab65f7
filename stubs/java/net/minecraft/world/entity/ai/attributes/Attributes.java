// Stand-in for Minecraft's Attributes, the three the mod reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public final class Attributes {
	public static final Holder<Attribute> MAX_HEALTH = new Holder<>(ResourceKey.create("generic.max_health"), new Attribute(20));
	public static final Holder<Attribute> ARMOR = new Holder<>(ResourceKey.create("generic.armor"), new Attribute(0));
	public static final Holder<Attribute> ATTACK_DAMAGE = new Holder<>(ResourceKey.create("generic.attack_damage"), new Attribute(2));
}
