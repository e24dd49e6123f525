//Stand-in for the Bukkit API's Event; the events that can be cancelled use the flag here
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
