// Stand-in for Antarchy's RoyalBossEntity (the king and queen) and its own multiplayer scaling.
package com.craisinlord.antarchy.content.entity.royal;

import com.craisinlord.antarchy.config.AntarchySettings;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class RoyalBossEntity extends LivingEntity {
	private boolean multiplayerScalingInitialized;
	private double royalDamageMultiplier = 1;
	private int participants;

	public RoyalBossEntity(EntityType<?> type, Level level) {
		super(type, level);
	}

	// Scales once for the players taking part; later calls, or a royal already marked initialized, change nothing.
	public void initMultiplayerScaling(int players) {
		if (multiplayerScalingInitialized) {
			return;
		}
		multiplayerScalingInitialized = true;
		participants = players;
		double percentage = getHealth() / getMaxHealth();
		getAttribute(Attributes.MAX_HEALTH).setBaseValue(getAttributeBaseValue(Attributes.MAX_HEALTH) * (1 + (players - 1) * AntarchySettings.royalBossHealthPerAdditionalPlayer()));
		royalDamageMultiplier = 1 + (players - 1) * AntarchySettings.royalBossDamagePerAdditionalPlayer();
		getAttribute(Attributes.ATTACK_DAMAGE).addPermanentModifier(new AttributeModifier(ResourceLocation.parse("antarchy:royal_multiplayer_damage"), royalDamageMultiplier - 1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
		setHealth((float) (percentage * getMaxHealth()));
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.putInt("RoyalScalingParticipants", participants);
	}
}
