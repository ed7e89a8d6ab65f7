// Stand-in for Minecraft's LivingEntity: attributes from its type, health, and hurt() as NeoForge posts it.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class LivingEntity extends Entity {
	private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
	private float health;

	public LivingEntity(EntityType<?> type, Level level) {
		super(type, level);
		// Only these three attributes exist here, so getAttribute gives null for any other.
		for (Holder<Attribute> attribute : List.of(Attributes.MAX_HEALTH, Attributes.ARMOR, Attributes.ATTACK_DAMAGE)) {
			attributes.put(attribute, new AttributeInstance(type.attributes().getOrDefault(attribute, attribute.value().defaultValue())));
		}
		health = getMaxHealth();
	}

	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.get(attribute);
	}

	public double getAttributeBaseValue(Holder<Attribute> attribute) {
		return getAttribute(attribute).getBaseValue();
	}

	public float getMaxHealth() {
		return (float) getAttribute(Attributes.MAX_HEALTH).getValue();
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = Math.max(0, Math.min(health, getMaxHealth()));
	}

	public boolean isDeadOrDying() {
		return health <= 0;
	}

	// The amount left after the event's listeners is taken off the health.
	public boolean hurt(DamageSource source, float amount) {
		// The amount left after the event comes straight off health, with no armor, absorption or
		// invulnerability time, all of which Minecraft's hurt applies.
		float taken = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)).getAmount();
		setHealth(health - taken);
		return taken > 0;
	}
}
