/*
 * Holds per-boss damage multipliers, keyed by attacker type id and damage type id. It also
 * provides the two conversions that remove and then reapply difficulty scaling, so callers can
 * multiply the Normal-difficulty amount of a hit on a player.
 */
package alriria.balance;

import net.minecraft.world.Difficulty;

public final class BossDamage {
    private BossDamage() {
    }

    /**
     * Unlisted entities return 1, which DragonBalance treats as "no override". Unlisted damage
     * types under a listed boss fall to that boss's default; for example, a maledictus hit of any
     * other type gives 1.6.
     */
    public static double multiplier(String entity, String type) {
        return switch (entity) {
            case "cataclysm:maledictus" -> switch (type) {
                case "cataclysm:maledictio_sagitta" -> 4;
                case "cataclysm:maledictio_magicae" -> 1.2;
                case "cataclysm:maledictio_anima" -> 1.0;
                default -> 1.6;
            };
            case "cataclysm:the_harbinger" -> switch (type) {
                case "cataclysm:laser" -> 4;
                case "minecraft:mob_projectile" -> 3;
                default -> 2.8;
            };
            case "cataclysm:ignis" -> type.equals("cataclysm:flame_strike") ? 1.0 : 1.5;
            case "cataclysm:ender_guardian" -> 2;
            case "cataclysm:the_leviathan" -> type.equals("cataclysm:deathlaser") ? 2 : 1.8;
            default -> 1;
        };
    }

    // Reverses the difficulty scaling of a player-bound amount back to its Normal value.
    public static float normalAmount(float amount, Difficulty difficulty) {
        return switch (difficulty) {
            case HARD -> amount / 1.5F;
            // This inverts Easy's min(a/2+1, a). Amounts up to 2 are unchanged on Easy, so they
            // pass through. Otherwise the amount is s = a/2+1, so a = 2(s-1); for example, 5 gives
            // 8, and 8/2+1 is 5.
            case EASY -> amount <= 2 ? amount : 2 * (amount - 1);
            default -> amount;
        };
    }

    // Applies the difficulty scaling to a Normal amount.
    public static float scaledAmount(float amount, Difficulty difficulty) {
        return switch (difficulty) {
            // Peaceful reduces any amount to 0, while normalAmount passes Peaceful through
            // unchanged.
            case PEACEFUL -> 0;
            case HARD -> amount * 1.5F;
            case EASY -> Math.min(amount / 2 + 1, amount);
            default -> amount;
        };
    }
}
