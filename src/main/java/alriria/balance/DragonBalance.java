/*
 * Mod entry point. It registers a damage hook on the game bus, installs CoveredMobBoost at once,
 * and installs BossScaling during common setup, but only when the scalingmobs mod is loaded. The
 * hook first applies BossDamage's per-boss multiplier. If the multiplier is 1, for plain mob
 * attacks only, it replaces the damage with a staged dragon melee value or with the buffed value
 * for mobs in MobDamage.BUFFS.
 */
package alriria.balance;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@Mod("alriria_dragon_balance")
public final class DragonBalance {
	public DragonBalance(IEventBus bus) {
		NeoForge.EVENT_BUS.addListener(DragonBalance::physicalHit);
		CoveredMobBoost.install();
		bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
			if (ModList.get().isLoaded("scalingmobs")) {
				BossScaling.install();
			}
		}));
	}

	private static void physicalHit(LivingIncomingDamageEvent event) {
		if (event.getSource().getEntity() == null || event.getAmount() <= 0) {
			return;
		}
		boolean hurtPlayer = event.getEntity() instanceof Player && event.getSource().scalesWithDifficulty();
		Difficulty difficulty = hurtPlayer ? event.getEntity().level().getDifficulty() : Difficulty.NORMAL;
		String entity = BuiltInRegistries.ENTITY_TYPE.getKey(event.getSource().getEntity().getType()).toString();
		// A damage type without a registry key maps to the empty string, which falls to each
		// boss's default multiplier.
		double multiplier = BossDamage.multiplier(entity, event.getSource().typeHolder().unwrapKey().map(key -> key.location().toString()).orElse(""));
		if (multiplier != 1) {
			event.setAmount(BossDamage.scaledAmount((float) (BossDamage.normalAmount(event.getAmount(), difficulty) * multiplier), difficulty));
			return;
		}
		if (!event.getSource().is(DamageTypes.MOB_ATTACK)) {
			return;
		}
		float raw;
		// The dragon melee value replaces the incoming amount outright. Stages outside 3 to 5 keep
		// the original damage.
		if (event.getSource().getEntity() instanceof DragonBaseEntity dragon) {
			int stage = dragon.getDragonStage();
			if (stage < 3 || stage > 5) {
				return;
			}
			raw = DragonDamage.melee(stage);
		} else {
			Integer buff = MobDamage.BUFFS.get(entity);
			if (buff == null) {
				return;
			}
			raw = MobDamage.buff(BossDamage.normalAmount(event.getAmount(), difficulty), buff);
		}
		// raw is a Normal-difficulty amount. Only difficulty-scaled hits on players convert it
		// back, for example to 1.5 times raw on Hard.
		event.setAmount(hurtPlayer ? BossDamage.scaledAmount(raw, difficulty) : raw);
	}
}
