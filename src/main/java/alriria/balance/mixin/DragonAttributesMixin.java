/*
 * Whenever a dragon's attributes are refreshed, stages 3 to 5 get their base melee damage set from
 * DragonDamage, and every dragon then gets its health adjusted by CoveredMobBoost.
 */
package alriria.balance.mixin;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import alriria.balance.CoveredMobBoost;
import alriria.balance.DragonDamage;

import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DragonBaseEntity.class, remap = false)
public abstract class DragonAttributesMixin {
    /**
     * Injecting at RETURN means these values are set after refreshDirtyAttributes has finished its
     * own work.
     */
    @Inject(method = "refreshDirtyAttributes", at = @At("RETURN"), remap = false)
    private void alriria$stageDamage(CallbackInfo info) {
        // The double cast is needed because the mixin class does not extend DragonBaseEntity.
        DragonBaseEntity dragon = (DragonBaseEntity) (Object) this;
        int stage = dragon.getDragonStage();
        // Only stages 3 to 5 get their melee damage overridden
        if (stage >= 3 && stage <= 5) {
            dragon.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(DragonDamage.melee(stage));
        }
        // Runs at every stage, unlike the damage override above.
        CoveredMobBoost.applyHealth(dragon);
    }
}
