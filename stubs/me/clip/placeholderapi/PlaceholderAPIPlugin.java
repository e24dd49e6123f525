//Stand-in for the PlaceholderAPI plug-in: it holds the hooks by identifier
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

import me.clip.placeholderapi.external.EZPlaceholderHook;

public class PlaceholderAPIPlugin extends JavaPlugin {
	final Map<String, EZPlaceholderHook> hooks = new HashMap<>();

	public PlaceholderAPIPlugin() {
		setName("PlaceholderAPI");
	}
}
