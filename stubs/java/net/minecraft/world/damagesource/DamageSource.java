// Stand-in for Minecraft's DamageSource: a damage type and the entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
	private final Holder<DamageType> type;
	private final Entity entity;

	public DamageSource(ResourceKey<DamageType> type, Entity entity) {
		this.type = new Holder<>(type, new DamageType());
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}

	public Holder<DamageType> typeHolder() {
		return type;
	}

	public boolean is(ResourceKey<DamageType> key) {
		return type.unwrapKey().filter(key::equals).isPresent();
	}

	// The game's default scaling rule: hits from living entities other than players.
	public boolean scalesWithDifficulty() {
		return entity instanceof LivingEntity && !(entity instanceof Player);
	}
}
