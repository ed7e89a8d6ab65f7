// Stand-in for Ice and Fire's IafDragonDestructionManager: a breath hurts the living entities near it.
package com.iafenvoy.iceandfire.entity.util.dragon;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class IafDragonDestructionManager {
	// The mod's DragonBreathMixin replaces the float stored in local 9 (damage): keep the locals in this order.
	public static void destroyAreaBreath(Level level, BlockPos pos, DragonBaseEntity dragon) {
		int stage = dragon.getDragonStage();
		double radius = 1.5 + stage;
		DamageSource source = new DamageSource(ResourceKey.create("iceandfire:dragon_" + dragon.dragonType.name().toLowerCase()), dragon);
		double reach = radius * radius;
		float damage = 2.5F * stage;
		for (Entity entity : ((ServerLevel) level).getAllEntities()) {
			if (entity instanceof LivingEntity living && entity != dragon && entity.distanceToSqr(pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5) <= reach) {
				living.hurt(source, damage);
			}
		}
	}
}
