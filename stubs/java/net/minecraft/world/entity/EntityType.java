// Stand-in for Minecraft's EntityType: an id, a factory and base attributes.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;

/**
 * Base attributes sit on the type here, whereas Minecraft keeps them in a separate per-type
 * attribute supplier.
 */
public record EntityType<T extends Entity>(ResourceLocation id, BiFunction<EntityType<T>, Level, T> factory, Map<Holder<Attribute>, Double> attributes) {
	public EntityType(String id, BiFunction<EntityType<T>, Level, T> factory, Map<Holder<Attribute>, Double> attributes) {
		this(ResourceLocation.parse(id), factory, attributes);
	}

	public T create(Level level) {
		return factory.apply(this, level);
	}
}
