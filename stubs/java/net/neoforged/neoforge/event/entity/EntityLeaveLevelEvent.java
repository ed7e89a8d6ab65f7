// Stand-in for NeoForge's EntityLeaveLevelEvent, posted when an entity is removed from a level.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityLeaveLevelEvent extends EntityEvent {
	public EntityLeaveLevelEvent(Entity entity, Level level) {
		super(entity, level);
	}
}
