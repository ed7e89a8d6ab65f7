// Stand-in for Minecraft's DamageType; only its key is read.
package net.minecraft.world.damagesource;

public final class DamageType {
}
