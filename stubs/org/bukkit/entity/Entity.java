//Stand-in for the Bukkit API's Entity: a named thing at a location, with the last damage done to it
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.Event;

public class Entity {
	private final EntityType type;
	private final String name;
	private Location location;
	private Event lastDamageCause;

	public Entity(EntityType type, String name, Location location) {
		this.type = type;
		this.name = name;
		this.location = location;
	}
	public EntityType getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public World getWorld() {
		return location.getWorld();
	}
	public Location getLocation() {
		return location.clone();
	}
	public void teleport(Location location) {
		this.location = location;
	}
	public Event getLastDamageCause() {
		return lastDamageCause;
	}
	public void setLastDamageCause(Event event) {
		lastDamageCause = event;
	}
}
