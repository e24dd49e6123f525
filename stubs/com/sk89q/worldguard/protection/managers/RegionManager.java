//Stand-in for WorldGuard's RegionManager: a world's regions by id
package com.sk89q.worldguard.protection.managers;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {
	private final Map<String, ProtectedRegion> regions = new HashMap<>();

	public void addRegion(ProtectedRegion region) {
		regions.put(region.getId(), region);
	}
	public boolean hasRegion(String id) {
		return regions.containsKey(id);
	}
	/**
	 * Ids match case-sensitively in this stub; WorldGuard's lookups ignore case.
	 */
	public ProtectedRegion getRegion(String id) {
		return regions.get(id);
	}
	public void removeRegion(String id) {
		regions.remove(id);
	}
}
