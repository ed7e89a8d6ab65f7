/*
 * Gives a fixed 20% boost to max health and outgoing damage for a hard-coded boss list and for
 * every mob in MobDamage.BUFFS. Dragons below stage 3 are left out. Health is adjusted through a
 * named attribute modifier when a living entity joins a server level. Damage is adjusted by a
 * LOW-priority listener, which runs after DragonBalance's overrides and before BossScaling's
 * multiplier.
 */
package alriria.balance;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class CoveredMobBoost {
	/**
	 * Applied as modifier amount 0.2 with ADD_MULTIPLIED_TOTAL, and directly as a damage
	 * multiplier.
	 */
	public static final double FACTOR = 1.20;

	public static final Set<String> BOSSES = Set.of(
		"minecraft:warden", "minecraft:ender_dragon", "minecraft:wither", "minecraft:elder_guardian",
		"cataclysm:maledictus", "cataclysm:ignis", "cataclysm:the_leviathan",
		"cataclysm:netherite_monstrosity", "cataclysm:the_harbinger", "cataclysm:ender_guardian",
		"cataclysm:ancient_remnant", "cataclysm:scylla",
		"mowziesmobs:ferrous_wroughtnaut", "mowziesmobs:frostmaw", "mowziesmobs:sculptor", "mowziesmobs:umvuthi",
		"antarchy:king", "antarchy:queen", "antarchy:kraken", "antarchy:nightmare",
		"antarchy:emperor_scorpion", "antarchy:hercules_beetle", "antarchy:alpha_mantis",
		"iceandfire:fire_dragon", "iceandfire:ice_dragon", "iceandfire:lightning_dragon");

	private static final ResourceLocation HEALTH = ResourceLocation.parse("alriria:balance_health");

	private CoveredMobBoost() {
	}

	public static boolean covered(LivingEntity mob) {
		// Unlike BossScaling.configured, tame dragons are not excluded here.
		if (mob instanceof DragonBaseEntity dragon && dragon.getDragonStage() < 3) {
			return false;
		}
		String id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString();
		return BOSSES.contains(id) || MobDamage.BUFFS.containsKey(id);
	}

	public static void install() {
		NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent event) -> {
			if (!event.getLevel().isClientSide && event.getEntity() instanceof LivingEntity mob) {
				applyHealth(mob);
			}
		});
		NeoForge.EVENT_BUS.addListener(EventPriority.LOW, CoveredMobBoost::damage);
	}

	public static void applyHealth(LivingEntity mob) {
		if (mob.level().isClientSide) {
			return;
		}
		AttributeInstance attribute = mob.getAttribute(Attributes.MAX_HEALTH);
		if (attribute == null) {
			return;
		}
		var modifier = attribute.getModifier(HEALTH);
		boolean covered = covered(mob);
		// Returns early when the modifier already exists with the same amount and operation.
		// FACTOR - 1 is computed the same way each time, so the equality check holds.
		if (covered && modifier != null && modifier.amount() == FACTOR - 1 && modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
			return;
		}
		// An uncovered mob that still carries the modifier falls through, and the modifier is
		// removed.
		if (!covered && modifier == null) {
			return;
		}
		// A zero max health gives a fraction of 0. Otherwise the current fraction is kept across
		// the change; for example, 50/100 becomes 60/120.
		double percentage = mob.getMaxHealth() > 0 ? mob.getHealth() / mob.getMaxHealth() : 0;
		attribute.removeModifier(HEALTH);
		if (covered) {
			attribute.addPermanentModifier(new AttributeModifier(HEALTH, FACTOR - 1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
		}
		// The min clamp keeps health from exceeding the new max.
		mob.setHealth((float) Math.min(mob.getMaxHealth(), percentage * mob.getMaxHealth()));
	}

	private static void damage(LivingIncomingDamageEvent event) {
		if (!(event.getSource().getEntity() instanceof LivingEntity attacker) || !covered(attacker) || event.getAmount() <= 0) {
			return;
		}
		// As in BossScaling, only difficulty-scaled damage to players is stripped to Normal,
		// multiplied, and then rescaled.
		Difficulty difficulty = event.getEntity() instanceof Player && event.getSource().scalesWithDifficulty()
				? event.getEntity().level().getDifficulty()
				: Difficulty.NORMAL;
		event.setAmount(BossDamage.scaledAmount((float) (BossDamage.normalAmount(event.getAmount(), difficulty) * FACTOR), difficulty));
	}
}
