// Stand-in for Minecraft's ResourceKey: the id of a registry entry (a dimension, a damage type).
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
	public static <T> ResourceKey<T> create(String id) {
		return new ResourceKey<>(ResourceLocation.parse(id));
	}
}
