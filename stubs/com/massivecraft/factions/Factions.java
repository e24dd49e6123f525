//Stand-in for the Factions plug-in: it is only looked up by name
package com.massivecraft.factions;

import org.bukkit.plugin.java.JavaPlugin;

public class Factions extends JavaPlugin {
	public Factions() {
		setName("Factions");
	}
}
