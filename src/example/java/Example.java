// The example: starts the mod through the loader stand-in, then plays the game's part on a small server level.
import static net.minecraft.world.entity.ai.attributes.Attributes.ARMOR;
import static net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH;

import com.craisinlord.antarchy.content.entity.royal.RoyalBossEntity;
import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager;
import com.iafenvoy.iceandfire.registry.IafDragonTypes;

import java.util.List;
import java.util.Map;

import alriria.balance.BossScaling;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.okunev.scalingmobs.config.ScalingMobsConfig;

import loader.Loader;

public final class Example {
	public static void main(String[] args) throws Exception {
		Loader.load();
		// The troll is left off this list, so it is never scaled, while the ignis, dragon and king
		// each count the three players within reach.
		ScalingMobsConfig.BOSSES.set(List.of("cataclysm:ignis", "iceandfire:ice_dragon", "antarchy:king"));
		ServerLevel level = new ServerLevel(ResourceKey.create("minecraft:overworld"));
		// The target at 0 and two more players within 100 blocks of the mobs, one further away. 100 health, so no hit kills.
		EntityType<Player> playerType = new EntityType<>("minecraft:player", Player::new, Map.of(MAX_HEALTH, 100.0));
		Player target = playerType.create(level);
		level.addFreshEntity(target);
		for (int x : new int[] {10, 20, 500}) {
			Player player = playerType.create(level);
			player.setPos(x, 0, 0);
			level.addFreshEntity(player);
		}

		LivingEntity ignis = new EntityType<>("cataclysm:ignis", LivingEntity::new, Map.of(MAX_HEALTH, 400.0, ARMOR, 10.0)).create(level);
		DragonBaseEntity dragon = new EntityType<DragonBaseEntity>("iceandfire:ice_dragon", (type, world) -> new DragonBaseEntity(type, world, IafDragonTypes.ICE), Map.of()).create(level);
		// Stage 4 is in the curated range, and the attributes only follow the stage once they are
		// refreshed.
		dragon.setDragonStage(4);
		dragon.refreshDirtyAttributes();
		LivingEntity troll = new EntityType<>("iceandfire:troll", LivingEntity::new, Map.of(MAX_HEALTH, 50.0)).create(level);
		RoyalBossEntity king = new EntityType<>("antarchy:king", RoyalBossEntity::new, Map.of(MAX_HEALTH, 300.0)).create(level);
		// Antarchy's own scaling for three players is applied before the king joins; because it
		// matches, joining undoes it and only the list's scale remains.
		king.initMultiplayerScaling(3);
		for (LivingEntity mob : List.of(ignis, dragon, troll, king)) {
			mob.setPos(0, 0, 30);
			level.addFreshEntity(mob);
		}
		// One game second of ticks, as in the tests, before the scaled stats are read.
		for (int tick = 0; tick < 20; tick++) {
			level.tick();
		}
		for (LivingEntity mob : List.of(ignis, dragon, troll, king)) {
			System.out.printf("%s: max health %.1f, armor %.1f, %s %.3f%n", mob.getType().id(), mob.getMaxHealth(), mob.getAttribute(ARMOR).getValue(), BossScaling.PEAK, mob.getPersistentData().getDouble(BossScaling.PEAK));
		}

		hit(target, new DamageSource(ResourceKey.create("cataclysm:flame_strike"), ignis), 12);
		hit(target, new DamageSource(ResourceKey.create("minecraft:mob_attack"), troll), 10);
		hit(target, new DamageSource(ResourceKey.create("minecraft:mob_attack"), dragon), 5);
		target.setHealth(100);
		// The breath centres on 0.5, 0.5, 0.5 with a stage 4 reach of 5.5 blocks, so only the
		// target at the origin, 0.75 away squared, is hit.
		IafDragonDestructionManager.destroyAreaBreath(level, new BlockPos(0, 0, 0), dragon);
		System.out.printf("ice_dragon breath: taken %.2f%n", 100 - target.getHealth());
		// Posted on the game bus, not the mod bus Loader built.
		NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
	}

	private static void hit(Player target, DamageSource source, float amount) {
		// Reset so the difference is this hit alone; the source must have an entity, because its
		// type id is printed.
		target.setHealth(100);
		target.hurt(source, amount);
		System.out.printf("%s %s: in %.2f, taken %.2f%n", source.getEntity().getType().id(), source.typeHolder().key().location(), amount, 100 - target.getHealth());
	}
}
