//Stand-in for the Bukkit API's EntityDeathEvent
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDeathEvent extends Event {
	private final Entity entity;
	/**
	 * Fixed here; Bukkit's event also has setDroppedExp.
	 */
	private final int droppedExp;

	public EntityDeathEvent(Entity entity, int droppedExp) {
		this.entity = entity;
		this.droppedExp = droppedExp;
	}
	public Entity getEntity() {
		return entity;
	}
	public int getDroppedExp() {
		return droppedExp;
	}
}
