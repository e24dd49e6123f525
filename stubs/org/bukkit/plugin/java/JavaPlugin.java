//Stand-in for the Bukkit API's JavaPlugin: a plug-in's name, data folder, resources and config.yml
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private FileConfiguration config;

	public String getName() {
		return name;
	}
	/**
	 * Bukkit's JavaPlugin has no such setter; its loader supplies the name from plugin.yml.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public void onEnable() {
	}
	public void onDisable() {
	}
	public Server getServer() {
		return Bukkit.getServer();
	}
	public File getDataFolder() {
		return new File("plugins", name);
	}
	public InputStream getResource(String filename) {
		// Searches the whole class path, not only the plug-in's own jar as Bukkit does.
		return getClass().getClassLoader().getResourceAsStream(filename);
	}
	//plugins/<name>/config.yml, with the jar's config.yml as defaults
	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
			InputStream defaults = getResource("config.yml");
			if (defaults != null) {
				config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults)));
			}
		}
		return config;
	}
	//Writes the jar's config.yml for the server owner unless one is there
	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		if (!file.exists()) {
			try (InputStream in = getResource("config.yml")) {
				getDataFolder().mkdirs();
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
