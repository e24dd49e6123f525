//Stand-in for the Minecraft server: it holds the online players and the plug-ins, nothing more
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final List<Player> players = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();

	public Server() {
		Bukkit.setServer(this);
	}
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	//A player joins; the host's part fires PlayerQuitEvent before quit
	public Player join(Player p) {
		players.add(p);
		return p;
	}
	public void quit(Player p) {
		players.remove(p);
	}
	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players);
	}
	/**
	 * Whole names only; Bukkit also matches a leading part.
	 */
	public Player getPlayer(String name) {
		for (Player p : players) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}
	//A name that is not online gives an offline player with a name-based UUID
	public OfflinePlayer getOfflinePlayer(String name) {
		Player p = getPlayer(name);
		return p != null ? p : new Player(name, null);
	}
}
