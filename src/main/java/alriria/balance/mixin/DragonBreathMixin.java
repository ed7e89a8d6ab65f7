/*
 * Intercepts Ice and Fire's area breath routine so that stage 3 to 5 fire, ice and lightning
 * dragons deal a damage value from DragonDamage.breath instead of the computed one.
 */
package alriria.balance.mixin;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager;
import com.iafenvoy.iceandfire.registry.IafDragonTypes;

import alriria.balance.DragonDamage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Replaces the breath damage float stored in local 9 of destroyAreaBreath
 * with the curated value for stage 3 to 5 fire, ice and lightning dragons.
 */
@Mixin(value = IafDragonDestructionManager.class, remap = false)
public abstract class DragonBreathMixin
{
    /**
     * require and allow of 1 make loading fail unless exactly one store to local 9 matches.
     */
    @ModifyVariable(method = "destroyAreaBreath", at = @At("STORE"), index = 9, remap = false, require = 1, allow = 1)
    private static float alriria$breathDamage(float originalDamage, Level level, BlockPos pos, DragonBaseEntity dragon)
    {
        int stage = dragon.getDragonStage();
        // Stages outside 3 to 5 keep the original damage; for example, a stage 2 fire dragon is
        // unchanged.
        if (stage < 3 || stage > 5) return originalDamage;
        // -1 means no curated value; fire, ice and lightning become element indices 0, 1 and 2 for
        // breath.
        int element = -1;
        if (dragon.dragonType == IafDragonTypes.FIRE) element = 0;
        else if (dragon.dragonType == IafDragonTypes.ICE) element = 1;
        else if (dragon.dragonType == IafDragonTypes.LIGHTNING) element = 2;
        // Any other dragon type keeps its original damage.
        if (element < 0) return originalDamage;
        return DragonDamage.breath(stage, element);
    }
}
