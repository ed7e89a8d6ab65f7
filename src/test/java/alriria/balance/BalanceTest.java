package alriria.balance;

import static alriria.balance.CoveredMobBoost.FACTOR;
import static net.minecraft.world.entity.ai.attributes.Attributes.ARMOR;
import static net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE;
import static net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.craisinlord.antarchy.content.entity.royal.RoyalBossEntity;
import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager;
import com.iafenvoy.iceandfire.registry.IafDragonTypes;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.okunev.scalingmobs.config.ScalingMobsConfig;

// LoaderSession loads the mod. Each test has a level of its own, with the player at x 0.
class BalanceTest {
	/**
	 * Counts instances so each test's level has its own dimension key: test:level0, test:level1
	 * and so on.
	 */
	private static int levels;
	private final ServerLevel level = new ServerLevel(ResourceKey.create("test:level" + levels++));
	private final EntityType<Player> playerType = new EntityType<>("minecraft:player", Player::new, Map.of(MAX_HEALTH, 1000.0));
	/**
	 * Must stay below level and playerType, because field initializers run in order and add reads
	 * level.
	 */
	private final Player player = add(playerType, 0);

	private <T extends LivingEntity> T add(EntityType<T> type, double x) {
		T mob = type.create(level);
		mob.setPos(x, 0, 0);
		level.addFreshEntity(mob);
		return mob;
	}

	private LivingEntity mob(String id) {
		// Plain mobs stand 20 blocks from the player, near enough to count the players at 0 for
		// boss scaling, unlike a player at 200.
		return add(new EntityType<>(id, LivingEntity::new, Map.of(MAX_HEALTH, 100.0, ARMOR, 10.0)), 20);
	}

	private DragonBaseEntity dragon(IafDragonTypes element, int stage) {
		// The id follows the element, so FIRE gives iceandfire:fire_dragon, and the attributes are
		// rebuilt from the stage before the dragon joins the level.
		DragonBaseEntity dragon = new EntityType<DragonBaseEntity>("iceandfire:" + element.name().toLowerCase() + "_dragon", (type, world) -> new DragonBaseEntity(type, world, element), Map.of()).create(level);
		dragon.setDragonStage(stage);
		dragon.refreshDirtyAttributes();
		level.addFreshEntity(dragon);
		return dragon;
	}

	// What the player takes from a hit.
	private float hit(LivingEntity attacker, String type, float amount) {
		// Reset first so no test hit can kill and the difference is this hit alone.
		player.setHealth(1000);
		player.hurt(new DamageSource(ResourceKey.create(type), attacker), amount);
		return 1000 - player.getHealth();
	}

	private float breath(DragonBaseEntity dragon) {
		player.setHealth(1000);
		// The breath centres on 0.5, 0.5, 0.5, so the player at the origin is 0.75 away squared
		// and always in reach, while for stage 4 (reach 5.5) the mobs at x 20 are out; the dragon
		// skips itself.
		IafDragonDestructionManager.destroyAreaBreath(level, new BlockPos(0, 0, 0), dragon);
		return 1000 - player.getHealth();
	}

	private void second() {
		for (int tick = 0; tick < 20; tick++) {
			level.tick();
		}
	}

	@Test
	void bossScalingNeedsScalingMobs() throws Exception {
		// Runs Example in a child JVM with the same java command and class path, where
		// loader.absent drops scalingmobs from the mod list; this JVM's loaded state is untouched.
		Process example = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(), "-Dloader.absent=scalingmobs", "-cp", System.getProperty("java.class.path"), "Example").start();
		String output = new String(example.getInputStream().readAllBytes());
		// The example's ignis (400 health, 10 armor) is covered, and not scaled for its three players.
		assertTrue(output.contains(String.format("cataclysm:ignis: max health %.1f, armor %.1f, %s %.3f", 400 * FACTOR, 10.0, BossScaling.PEAK, 0.0)), output);
	}

	@Test
	void bossMultipliersApplyToTheNormalAmount() {
		LivingEntity harbinger = mob("cataclysm:the_harbinger");
		double laser = 4 * FACTOR;
		assertEquals(10 * laser, hit(harbinger, "cataclysm:laser", 10), 1e-3);
		// Its default multiplier, not a melee buff.
		assertEquals(10 * 2.8 * FACTOR, hit(harbinger, "minecraft:mob_attack", 10), 1e-3);
		assertEquals(10, hit(null, "cataclysm:laser", 10));
		level.setDifficulty(Difficulty.HARD);
		// Hard 15 is Normal 10, so the laser makes it 10·laser and Hard's 1.5 is put back on top.
		assertEquals(15 / 1.5 * laser * 1.5, hit(harbinger, "cataclysm:laser", 15), 1e-3);
		// Easy 4 came from Normal 6 and 2 from 2; Easy is half plus 1 of Normal amounts above 2.
		level.setDifficulty(Difficulty.EASY);
		assertEquals(6 * laser / 2 + 1, hit(harbinger, "cataclysm:laser", 4), 1e-3);
		assertEquals(2 * laser / 2 + 1, hit(harbinger, "cataclysm:laser", 2), 1e-3);
		level.setDifficulty(Difficulty.PEACEFUL);
		assertEquals(0, hit(harbinger, "cataclysm:laser", 10));
	}

	@Test
	void dragonsFromStage3GetCuratedMeleeBreathAndHealth() {
		DragonBaseEntity dragon = dragon(IafDragonTypes.FIRE, 4);
		// From stage 3 the base attack is the curated value itself, and a hit's own amount (3
		// here) is replaced by it before the boost.
		assertEquals(DragonDamage.melee(4), dragon.getAttributeBaseValue(ATTACK_DAMAGE), 1e-6);
		assertEquals(DragonDamage.melee(4) * FACTOR, hit(dragon, "minecraft:mob_attack", 3), 1e-3);
		assertEquals(DragonDamage.breath(4, 0) * FACTOR, breath(dragon), 1e-3);
		// A stage 2 dragon keeps its own melee and breath (2.5 a stage in the stand-in) and is not covered.
		DragonBaseEntity young = dragon(IafDragonTypes.LIGHTNING, 2);
		assertEquals(5, hit(young, "minecraft:mob_attack", 5));
		assertEquals(2.5 * 2, breath(young), 1e-6);
		young.setDragonStage(3);
		young.refreshDirtyAttributes();
		// Entering stage 3 boosts the health from 150 to 150·FACTOR, and dropping back to 2 takes
		// the boost off again.
		assertEquals(50 * 3 * FACTOR, young.getMaxHealth(), 1e-3);
		young.setDragonStage(2);
		young.refreshDirtyAttributes();
		assertEquals(50 * 2, young.getMaxHealth(), 1e-3);
	}

	@Test
	void mobMeleeBuffsAddHeartsThroughDiamondArmor() {
		LivingEntity troll = mob("iceandfire:troll");
		// The hits below invert diamond armor (20 armor, 8 toughness): d in takes d·(5 + d/4)/25
		// out, so 2h out needs d = √(100 + 200h) − 10, and h = 5.5 gives √1200 − 10 ≈ 24.64. Past
		// 64 the armor floor of 4/25 leaves 84%, hence the ÷ 0.84.
		assertEquals(100 * FACTOR, troll.getMaxHealth(), 1e-3);
		// Normal 10 takes 1.5 hearts through diamond armor; the troll adds 4.
		assertEquals((Math.sqrt(100 + 200 * (1.5 + 4)) - 10) * FACTOR, hit(troll, "minecraft:mob_attack", 10), 1e-3);
		// Above 64 damage the armor keeps a flat 16%: 100 takes 42 hearts; the ghost adds 2.
		assertEquals((42 + 2) * 2 / 0.84 * FACTOR, hit(mob("iceandfire:ghost"), "minecraft:mob_attack", 100), 1e-3);
		assertEquals(10, hit(mob("minecraft:zombie"), "minecraft:mob_attack", 10));
	}

	@Test
	void bossesScaleWithNearbyPlayers() {
		ScalingMobsConfig.BOSSES.set(List.of("cataclysm:ignis", "iceandfire:ice_dragon"));
		LivingEntity ignis = mob("cataclysm:ignis");
		LivingEntity scylla = mob("cataclysm:scylla");
		DragonBaseEntity dragon = dragon(IafDragonTypes.ICE, 4);
		Player second = add(playerType, 0);
		Player third = add(playerType, 0);
		// This fourth player is 180 blocks or more from the bosses, too far to count, so three
		// players do.
		add(playerType, 200);
		second();
		// Three nearby players give √3 ≈ 1.732, and four give 2 further down, so the scale is the
		// root of the count.
		double scale = Math.sqrt(3);
		assertEquals(100 * FACTOR * scale, ignis.getMaxHealth(), 1e-3);
		assertEquals(10 * scale, ignis.getAttribute(ARMOR).getValue(), 1e-9);
		assertEquals(DragonDamage.melee(4) * FACTOR * scale, hit(dragon, "minecraft:mob_attack", 1), 1e-3);
		// The scale never shrinks; a tame dragon goes back to x1.
		second.setGameMode(true, false);
		third.setGameMode(false, true);
		// Taming ends the scaling: the dragon's health falls back to 200·FACTOR and its stored
		// peak reads 0.
		dragon.setTame(true);
		// A client level's leave, in single-player, does not stop the server's tracking.
		new Level(level.dimension(), true) {}.removeEntity(dragon);
		second();
		assertEquals(scale, BossScaling.scale(ignis), 1e-9);
		assertEquals(50 * 4 * FACTOR, dragon.getMaxHealth(), 1e-3);
		assertEquals(0, dragon.getPersistentData().getDouble(BossScaling.PEAK));
		// A changed list picks up the scylla already here; the ignis, gone, is dropped.
		ScalingMobsConfig.BOSSES.set(List.of("cataclysm:ignis", "cataclysm:scylla"));
		// Discarded before the ticks, the ignis keeps √3, while the scylla, now listed, reaches √4
		// = 2 with four players.
		ignis.discard();
		add(playerType, 0);
		second.setGameMode(false, false);
		third.setGameMode(false, false);
		second();
		assertEquals(2, BossScaling.scale(scylla), 1e-9);
		assertEquals(scale, BossScaling.scale(ignis), 1e-9);
	}

	@Test
	void royalsLoseTheirOwnScalingOnlyWhereItMatches() {
		ScalingMobsConfig.BOSSES.set(List.of("antarchy:king"));
		EntityType<RoyalBossEntity> king = new EntityType<>("antarchy:king", RoyalBossEntity::new, Map.of(MAX_HEALTH, 300.0));
		RoyalBossEntity scaled = king.create(level);
		RoyalBossEntity changed = king.create(level);
		// Scaled for 3 players: health x2 and damage x1.5, at Antarchy's 0.5 and 0.25 per extra player.
		scaled.initMultiplayerScaling(3);
		// The maximum is 600 after scaling, so 300 leaves it at half health, a ratio the undo has
		// to keep.
		scaled.setHealth(300);
		changed.initMultiplayerScaling(3);
		changed.getAttribute(MAX_HEALTH).setBaseValue(700);
		level.addFreshEntity(scaled);
		level.addFreshEntity(changed);
		RoyalBossEntity fresh = add(king, 0);
		fresh.initMultiplayerScaling(3);
		assertEquals(300, scaled.getAttributeBaseValue(MAX_HEALTH));
		assertEquals(scaled.getMaxHealth() / 2, scaled.getHealth(), 1e-3);
		assertNull(scaled.getAttribute(ATTACK_DAMAGE).getModifier(ResourceLocation.parse("antarchy:royal_multiplayer_damage")));
		assertEquals(700, changed.getAttributeBaseValue(MAX_HEALTH));
		assertEquals(300, fresh.getAttributeBaseValue(MAX_HEALTH));
		second();
		// The only player is at distance 0, so the matching royal's scale is 1; the changed one,
		// still carrying Antarchy's scaling, gets no stored peak.
		assertEquals(1, scaled.getPersistentData().getDouble(BossScaling.PEAK));
		assertEquals(0, changed.getPersistentData().getDouble(BossScaling.PEAK));
	}

	@Test
	void invalidScalesAndStagesAreRefused() {
		LivingEntity ignis = mob("cataclysm:ignis");
		// A scale below 1 or NaN is refused, and curated dragon melee starts at stage 3.
		assertThrows(IllegalArgumentException.class, () -> BossScaling.apply(ignis, 0.5));
		assertThrows(IllegalArgumentException.class, () -> BossScaling.apply(ignis, Double.NaN));
		assertThrows(IllegalArgumentException.class, () -> DragonDamage.melee(2));
	}
}
