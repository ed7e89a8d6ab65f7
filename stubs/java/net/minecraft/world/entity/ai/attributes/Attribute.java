// Stand-in for Minecraft's Attribute: the value an entity has when its type sets none.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {
}
