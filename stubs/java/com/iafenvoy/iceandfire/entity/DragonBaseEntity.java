// Stand-in for Ice and Fire's DragonBaseEntity: a dragon of an element, a stage and a tame flag.
package com.iafenvoy.iceandfire.entity;

import com.iafenvoy.iceandfire.registry.IafDragonTypes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class DragonBaseEntity extends LivingEntity {
	public IafDragonTypes dragonType;
	private int stage = 1;
	private boolean tame;

	public DragonBaseEntity(EntityType<?> type, Level level, IafDragonTypes dragonType) {
		super(type, level);
		this.dragonType = dragonType;
	}

	public int getDragonStage() {
		return stage;
	}

	public void setDragonStage(int stage) {
		this.stage = stage;
	}

	public boolean isTame() {
		return tame;
	}

	public void setTame(boolean tame) {
		this.tame = tame;
	}

	// The base attributes grow with the stage.
	public void refreshDirtyAttributes() {
		getAttribute(Attributes.MAX_HEALTH).setBaseValue(50 * stage);
		getAttribute(Attributes.ARMOR).setBaseValue(4 * stage);
		getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(3 * stage);
	}
}
