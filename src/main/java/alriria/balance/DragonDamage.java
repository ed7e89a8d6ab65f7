/*
 * Converts a heart count into damage as sqrt(100 + 200h) - 10. For example, stage 3 melee uses 7
 * hearts, which gives sqrt(1500) - 10, about 28.73.
 */
package alriria.balance;

public final class DragonDamage {
	private DragonDamage() {
	}

	public static float raw(double visibleHearts) {
		return (float) (Math.sqrt(100 + 200 * visibleHearts) - 10);
	}

	public static float melee(int stage) {
		return raw(switch (stage) {
			case 3 -> 7;
			case 4 -> 8;
			case 5 -> 10;
			default -> throw new IllegalArgumentException();
		});
	}

	public static float breath(int visibleHearts, int growthHearts) {
		return raw(visibleHearts + growthHearts);
	}
}
