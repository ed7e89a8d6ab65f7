// Stand-in for Antarchy's settings: how much a royal boss grows for each additional player.
package com.craisinlord.antarchy.config;

public final class AntarchySettings {
	public static double royalBossHealthPerAdditionalPlayer() {
		return 0.5;
	}

	public static double royalBossDamagePerAdditionalPlayer() {
		return 0.25;
	}
}
