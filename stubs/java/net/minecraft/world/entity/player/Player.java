// Stand-in for Minecraft's Player, with the game modes the co-op count skips.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
	private boolean spectator, creative;

	public Player(EntityType<?> type, Level level) {
		super(type, level);
	}

	public void setGameMode(boolean spectator, boolean creative) {
		this.spectator = spectator;
		this.creative = creative;
	}

	public boolean isSpectator() {
		return spectator;
	}

	public boolean isCreative() {
		return creative;
	}
}
