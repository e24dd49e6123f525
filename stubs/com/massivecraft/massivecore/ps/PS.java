//Stand-in for MassiveCore's PS: a position, kept to its world and chunk
package com.massivecraft.massivecore.ps;

import org.bukkit.Chunk;
import org.bukkit.Location;

public record PS(String world, int chunkX, int chunkZ) {
	public static PS valueOf(Location location) {
		Chunk chunk = location.getChunk();
		return new PS(location.getWorld().getName(), chunk.getX(), chunk.getZ());
	}
}
