// Stand-in for FancyModLoader's ModList: the ids of the loaded mods, filled by the loader.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
	private static ModList instance;
	private final Set<String> ids;

	private ModList(Set<String> ids) {
		this.ids = ids;
	}

	public static void of(Set<String> ids) {
		instance = new ModList(ids);
	}

	public static ModList get() {
		return instance;
	}

	public boolean isLoaded(String id) {
		return ids.contains(id);
	}
}
