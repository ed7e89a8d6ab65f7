// Stand-in for Minecraft's BuiltInRegistries: the entity-type registry gives each type's id.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
	public static final EntityTypes ENTITY_TYPE = new EntityTypes();

	public static final class EntityTypes {
		public ResourceLocation getKey(EntityType<?> type) {
			return type.id();
		}
	}
}
