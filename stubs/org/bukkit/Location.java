//Stand-in for the Bukkit API's Location
package org.bukkit;

public class Location {
	private final World world;
	private double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public World getWorld() {
		return world;
	}
	public double getY() {
		return y;
	}
	//The 16-block chunk that holds this location
	public Chunk getChunk() {
		return new Chunk((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
	}
	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}
	@Override
	public Location clone() {
		return new Location(world, x, y, z);
	}
}
