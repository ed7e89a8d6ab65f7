// Stand-in for Minecraft's CompoundTag, numbers only: a missing key reads as 0.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
	private final Map<String, Number> tags = new HashMap<>();

	public void putDouble(String key, double value) {
		tags.put(key, value);
	}

	public void putInt(String key, int value) {
		tags.put(key, value);
	}

	public double getDouble(String key) {
		return tags.getOrDefault(key, 0).doubleValue();
	}

	public int getInt(String key) {
		return tags.getOrDefault(key, 0).intValue();
	}

	public void remove(String key) {
		tags.remove(key);
	}
}
