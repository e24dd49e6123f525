//Stand-in for the Bukkit API's Player: it keeps the messages and XP it is given for the host's part to read
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public class Player extends Entity implements OfflinePlayer {
	public final List<String> messages = new ArrayList<>();
	private int totalExperience;

	public Player(String name, Location location) {
		super(EntityType.PLAYER, name, location);
	}
	//Offline-mode servers derive a player's UUID from the name
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
	}
	public boolean isOnline() {
		return Bukkit.getServer().getOnlinePlayers().contains(this);
	}
	public Player getPlayer() {
		return isOnline() ? this : null;
	}
	public void sendMessage(String message) {
		messages.add(message);
	}
	/**
	 * Only the total grows; Bukkit also moves level and bar.
	 */
	public void giveExp(int amount) {
		totalExperience += amount;
	}
	public int getTotalExperience() {
		return totalExperience;
	}
}
