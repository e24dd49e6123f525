//Stand-in for the Bukkit API's Block: its state and where it stands
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;

public record Block(BlockState getState, Location getLocation) {
	public World getWorld() {
		return getLocation.getWorld();
	}
	public Chunk getChunk() {
		return getLocation.getChunk();
	}
}
