/*
 * Lists per-mob heart buffs and turns a Normal-difficulty hit into an estimate of hearts lost
 * through the armor reduction formula. It adds the buff to that estimate and converts the total
 * back to damage.
 */
package alriria.balance;

import java.util.Map;

public final class MobDamage {
	private MobDamage() {
	}

	public static final Map<String, Integer> BUFFS = Map.of(
		"iceandfire:ghost", 2,
		"iceandfire:cockatrice", 2,
		"iceandfire:siren", 2,
		"iceandfire:amphithere", 3,
		"iceandfire:troll", 4,
		"cataclysm:ignited_revenant", 4,
		"cataclysm:ignited_berserker", 3,
		"cataclysm:ender_golem", 4);

	public static double diamondHearts(float normalDamage) {
		return normalDamage * (1.0 - Math.max(4.0, Math.min(20.0, 20.0 - normalDamage / 4.0)) / 25.0) / 2.0;
	}

	public static float buff(float normalDamage, int visibleHearts) {
		double corrected = diamondHearts(normalDamage) + visibleHearts;
		// The two branches meet at 26.88. There raw gives sqrt(5476) - 10 = 64, and 2 × 26.88 /
		// 0.84 is also 64.
		return corrected >= 26.88 ? (float) (2 * corrected / 0.84) : DragonDamage.raw(corrected);
	}
}
