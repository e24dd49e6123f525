/*
 * Plug-in entry point. onEnable writes the default config and reads five colour-translated strings
 * from it. It hands the plug-in to the guild, party, factions and event helpers through setMain.
 * It hooks the placeholders only when PlaceholderAPI is loaded. onDisable has the party event
 * helper disband parties and wipe invites.
 */
package me.torsatec.RPGCommunityPlus;

import optional.mainFactions;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin{
	//Init Variables
	public String prefix;
	public String starter;
	public String primary;
	public String secondary;
	public String help;
	public GuildAPI ga = new GuildAPI();
	public PartyAPI pa = new PartyAPI();
	/**
	 * Kept in a field, unlike the other helpers, because onDisable needs this same instance.
	 */
	PartyEventCheck partyEvents = new PartyEventCheck();
	@Override
	public void onEnable() {
		//Write config for the server owner
		saveDefaultConfig();
		prefix = ga.makeColors(getConfig().getString("Prefix"));
		starter = ga.makeColors(getConfig().getString("Starter"));
		primary = ga.makeColors(getConfig().getString("Primary"));
		secondary = ga.makeColors(getConfig().getString("Secondary"));
		help = ga.makeColors(getConfig().getString("Help"));
		//Hand on Main Class
		ga.setMain(this);
		pa.setMain(this);
		new mainFactions().setMain(this);
		new ChunkEventCheck().setMain(this);
		partyEvents.setMain(this);
		if(getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
			new placeholderHandler(this).hook();
		}
	}
	@Override
	public void onDisable() {
		//Parties live only while their members are online
		partyEvents.wipeParties();
		partyEvents.wipeInvites();
	}
	/**
	 * Colours the config text for key, then fills its placeholders for p when PlaceholderAPI is
	 * present, which is how a guild name reaches a party join message.
	 */
	public String formatString(OfflinePlayer p, String key) {
		String s = ga.makeColors(getConfig().getString(key));
		if(getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
			s = placeholderHandler.formatPlaceholders(p, s);
		}
		return s;
	}
	public Plugin getFactions() {
		return getServer().getPluginManager().getPlugin("Factions");
	}
}
