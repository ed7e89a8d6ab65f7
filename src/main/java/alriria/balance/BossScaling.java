/*
 * Scales listed bosses' max health, armor and outgoing damage by the square root of the number of
 * nearby survival or adventure players. install replaces BossScaler's registration with these
 * listeners. join and leave keep a per-dimension set of listed mobs. Once per second, tick rescans
 * the level if the config list changed, then updates each tracked mob. The scale reached is stored
 * in the mob's persistent data under PEAK, and the damage listener reads it from there. Both maps
 * are cleared when the server stops.
 */
package alriria.balance;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.okunev.scalingmobs.BossScaler;
import org.okunev.scalingmobs.config.ScalingMobsConfig;

public final class BossScaling {
	public static final String PEAK = "AlriRiaCoopScale";

	private static final ResourceLocation HEALTH = ResourceLocation.parse("alriria:coop_health");
	private static final ResourceLocation ARMOR = ResourceLocation.parse("alriria:coop_armor");
	/**
	 * Maps each dimension to its tracked mobs by UUID. Entries are dropped on leave, and tick
	 * drops mobs that are removed, dead, or no longer listed.
	 */
	private static final Map<ResourceKey<Level>, Map<UUID, LivingEntity>> ACTIVE = new HashMap<>();
	/**
	 * Holds the last config list seen per dimension. A missing entry forces a full entity scan on
	 * the first qualifying tick in that level.
	 */
	private static final Map<ResourceKey<Level>, Set<String>> CONFIGURED = new HashMap<>();
	/**
	 * Guards against a repeated install registering every listener twice.
	 */
	private static boolean installed;

	private BossScaling() {
	}

	public static void install() {
		if (installed) {
			return;
		}
		installed = true;
		NeoForge.EVENT_BUS.unregister(BossScaler.class);
		NeoForge.EVENT_BUS.addListener(BossScaling::join);
		NeoForge.EVENT_BUS.addListener(BossScaling::leave);
		NeoForge.EVENT_BUS.addListener(BossScaling::tick);
		// LOWEST priority makes this run after the NORMAL-priority DragonBalance hook and the
		// LOW-priority CoveredMobBoost hook, so it multiplies the amount they produced.
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, BossScaling::damage);
		NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> {
			ACTIVE.clear();
			CONFIGURED.clear();
		});
	}

	/**
	 * Excludes tame dragons and dragons below stage 3. It also excludes Antarchy royals whose own
	 * damage multiplier is still above 1, so those bosses are not scaled on top of it. For a king
	 * or queen, a reflection failure in royalMultiplier throws IllegalStateException here.
	 */
	public static boolean configured(LivingEntity mob) {
		if (mob instanceof DragonBaseEntity dragon && (dragon.isTame() || dragon.getDragonStage() < 3)) {
			return false;
		}
		return !(royalMultiplier(mob) > 1) && listed(mob);
	}

	private static boolean listed(LivingEntity mob) {
		return ScalingMobsConfig.BOSSES.get().contains(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString());
	}

	private static void join(EntityJoinLevelEvent event) {
		// Tracking uses listed, not configured, so tame or young dragons are tracked too. Tick
		// keeps such a mob at scale 1 until it qualifies.
		if (!event.getLevel().isClientSide && event.getEntity() instanceof LivingEntity mob && listed(mob)) {
			normalizeRoyal(mob);
			ACTIVE.computeIfAbsent(event.getLevel().dimension(), ignored -> new HashMap<>()).put(mob.getUUID(), mob);
		}
	}

	private static void leave(EntityLeaveLevelEvent event) {
		var mobs = ACTIVE.get(event.getLevel().dimension());
		if (mobs != null && !event.getLevel().isClientSide) {
			mobs.remove(event.getEntity().getUUID());
		}
	}

	private static void tick(LevelTickEvent.Post event) {
		Level level = event.getLevel();
		// Work happens only on every 20th game tick.
		if (level.isClientSide || level.getGameTime() % 20 != 0) {
			return;
		}
		// Rescan the level when the configured boss list changes.
		Set<String> configured = new HashSet<>(ScalingMobsConfig.BOSSES.get());
		// Comparing HashSet copies ignores list order. A change adds every listed living entity in
		// the level, and mobs that became unlisted are released in the loop below.
		if (!configured.equals(CONFIGURED.get(level.dimension()))) {
			CONFIGURED.put(level.dimension(), configured);
			for (Entity entity : ((ServerLevel) level).getAllEntities()) {
				if (entity instanceof LivingEntity mob && listed(mob)) {
					ACTIVE.computeIfAbsent(level.dimension(), ignored -> new HashMap<>()).put(mob.getUUID(), mob);
				}
			}
		}
		var mobs = ACTIVE.get(level.dimension());
		if (mobs == null) {
			return;
		}
		Iterator<LivingEntity> iterator = mobs.values().iterator();
		while (iterator.hasNext()) {
			LivingEntity mob = iterator.next();
			if (mob.isRemoved() || mob.isDeadOrDying()) {
				iterator.remove();
			} else if (!configured(mob)) {
				apply(mob, 1);
				mob.getPersistentData().remove(PEAK);
				if (!listed(mob)) {
					iterator.remove();
				}
			} else {
				// The scale only grows: it keeps the highest value reached so far.
				int close = (int) level.players().stream().filter(player -> !player.isSpectator() && !player.isCreative() && player.distanceToSqr(mob) <= 10_000).count();
				apply(mob, Math.max(scale(mob), Math.sqrt(Math.max(1, close))));
			}
		}
	}

	/**
	 * The health fraction is captured before the modifiers change the max. For example, a 400-max
	 * boss at 300 health, scaled to 2, becomes 800 max and is set to 600. The write is skipped
	 * when the change is within 0.001.
	 */
	public static void apply(LivingEntity mob, double scale) {
		if (!Double.isFinite(scale) || scale < 1) {
			throw new IllegalArgumentException("Invalid boss scale");
		}
		double percentage = mob.getMaxHealth() > 0 ? mob.getHealth() / mob.getMaxHealth() : 0;
		modifier(mob.getAttribute(Attributes.MAX_HEALTH), HEALTH, scale);
		modifier(mob.getAttribute(Attributes.ARMOR), ARMOR, scale);
		mob.getPersistentData().putDouble(PEAK, scale);
		float health = (float) Math.min(mob.getMaxHealth(), percentage * mob.getMaxHealth());
		if (Math.abs(mob.getHealth() - health) > 0.001) {
			mob.setHealth(health);
		}
	}

	/**
	 * ADD_MULTIPLIED_TOTAL with amount scale-1 multiplies the final attribute value by scale. The
	 * modifier is replaced only when its amount differs, and at scale 1 none is left.
	 */
	private static void modifier(AttributeInstance attribute, ResourceLocation id, double scale) {
		if (attribute == null) {
			return;
		}
		var modifier = attribute.getModifier(id);
		if (modifier == null || modifier.amount() != scale - 1) {
			attribute.removeModifier(id);
			if (scale > 1) {
				attribute.addPermanentModifier(new AttributeModifier(id, scale - 1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
			}
		}
	}

	public static double scale(LivingEntity mob) {
		// A missing key reads as 0 and becomes 1 through max. Non-finite stored values also yield
		// 1.
		double scale = mob.getPersistentData().getDouble(PEAK);
		return Double.isFinite(scale) ? Math.max(1, scale) : 1;
	}

	private static boolean royal(LivingEntity mob) {
		String id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString();
		return id.equals("antarchy:king") || id.equals("antarchy:queen");
	}

	private static double royalMultiplier(LivingEntity mob) {
		if (!royal(mob)) {
			return 1;
		}
		try {
			// This reads the royal boss's damage multiplier reflectively. Any reflection failure
			// is rethrown as IllegalStateException.
			Field field = Class.forName("com.craisinlord.antarchy.content.entity.royal.RoyalBossEntity").getDeclaredField("royalDamageMultiplier");
			field.setAccessible(true);
			return field.getDouble(mob);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Unsupported Antarchy royal scaling API", exception);
		}
	}

	// Turns off Antarchy's own multiplayer scaling and reverts it where it was already applied.
	private static void normalizeRoyal(LivingEntity mob) {
		if (!royal(mob)) {
			return;
		}
		try {
			Class<?> boss = Class.forName("com.craisinlord.antarchy.content.entity.royal.RoyalBossEntity");
			Field initialized = boss.getDeclaredField("multiplayerScalingInitialized");
			initialized.setAccessible(true);
			// The initialized flag is set before any check, so it is set even when nothing is
			// reverted below.
			initialized.setBoolean(mob, true);
			if (royalMultiplier(mob) <= 1) {
				return;
			}
			Class<?> settings = Class.forName("com.craisinlord.antarchy.config.AntarchySettings");
			double health = ((Number) settings.getMethod("royalBossHealthPerAdditionalPlayer").invoke(null)).doubleValue();
			double damage = ((Number) settings.getMethod("royalBossDamagePerAdditionalPlayer").invoke(null)).doubleValue();
			// The participant count comes from the entity's own saved NBT. Base health comes from
			// a fresh instance of the same type created in this level.
			int participants = mob.saveWithoutId(new CompoundTag()).getInt("RoyalScalingParticipants");
			double baseHealth = ((LivingEntity) mob.getType().create(mob.level())).getAttributeBaseValue(Attributes.MAX_HEALTH);
			// Reversion happens only when both values match what the per-player formula would
			// produce. For example, with 3 participants and 0.5 damage per extra player, the
			// multiplier must equal 2.0. Any mismatch, or fewer than 2 participants, leaves the
			// mob untouched.
			if (participants < 2 || Math.abs(royalMultiplier(mob) - (1 + (participants - 1) * damage)) > 0.001 || Math.abs(mob.getAttributeBaseValue(Attributes.MAX_HEALTH) - baseHealth * (1 + (participants - 1) * health)) > 0.01) {
				return;
			}
			// The health fraction is taken before the base health is reset, then reapplied to the
			// new max.
			double percentage = mob.getHealth() / mob.getMaxHealth();
			Field multiplier = boss.getDeclaredField("royalDamageMultiplier");
			multiplier.setAccessible(true);
			multiplier.setDouble(mob, 1);
			mob.getAttribute(Attributes.ATTACK_DAMAGE).removeModifier(ResourceLocation.parse("antarchy:royal_multiplayer_damage"));
			mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(baseHealth);
			mob.setHealth((float) (percentage * mob.getMaxHealth()));
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Unsupported Antarchy royal scaling migration", exception);
		}
	}

	private static void damage(LivingIncomingDamageEvent event) {
		if (!(event.getSource().getEntity() instanceof LivingEntity attacker) || !configured(attacker) || event.getAmount() <= 0) {
			return;
		}
		// A scale of 1 means no boost, so the event is left alone.
		double scale = scale(attacker);
		if (scale == 1) {
			return;
		}
		// Only difficulty-scaled damage to players is converted. For example, on Hard, 15 damage
		// becomes 10 Normal, then 20 at scale 2, then 30.
		Difficulty difficulty = event.getEntity() instanceof Player && event.getSource().scalesWithDifficulty()
				? event.getEntity().level().getDifficulty()
				: Difficulty.NORMAL;
		event.setAmount(BossDamage.scaledAmount((float) (BossDamage.normalAmount(event.getAmount(), difficulty) * scale), difficulty));
	}
}
