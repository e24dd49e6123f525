//Stand-in for the Minecraft server's Bukkit API: the static door to the one running Server
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static Server server;

	/**
	 * Unlike Bukkit, a second call replaces the server instead of throwing.
	 */
	public static void setServer(Server s) {
		server = s;
	}
	public static Server getServer() {
		return server;
	}
	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
	public static OfflinePlayer getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}
	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}
}
