/*
 * Keeps party membership in one YAML file, with two linked sections: "PartyCodes.<player>" gives a
 * player's party id and "PartyCode.<id>" lists the party's player names. The parties file is
 * loaded lazily into the partiesConfig field and shared by all methods, so every change is a set
 * on that object followed by savePartiesConfig and then reloadPartiesConfig. Member changes write
 * both sections together so the player-to-party entry and the party's name list stay in step, and
 * members who are online are told through message keys formatted by the main class. Per-player
 * YAML files live in a separate folder and are read fresh on each call.
 */
package me.torsatec.RPGCommunityPlus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PartyAPI {
	static String prefix;
	static String primary;
	static String secondary;
	static main mainClass;
	public void setMain(main main) {
		mainClass = main;
		prefix = mainClass.prefix;
	}

	
	//-------------------------------------//
	//-----Party Management Functions------//
	//-------------------------------------//
	
	public void addPlayerToParty(String playerName, String partyName){
		// The check is strictly greater than 8, so a party of 8 still takes a ninth member and
		// only a party of 9 or more is refused.
		if(getPartyPlayers(partyName).size() > 8)
		{
			Bukkit.getPlayer(playerName).sendMessage(prefix + mainClass.formatString(Bukkit.getOfflinePlayer(playerName), "PartyJoinError_Party_Full"));
			return;
		}
		// The party must already exist; otherwise the player gets the "no longer exists" message
		// and nothing is written.
		if(getPartiesConfig().contains("PartyCode." + partyName)){
			//Add Party Code To Player
			getPartiesConfig().set("PartyCodes." + playerName, partyName);
			//Add Player To Party List
			List<String> players = getPartiesConfig().getStringList("PartyCode." + partyName);
			players.add(playerName);
			getPartiesConfig().set("PartyCode." + partyName, players);
			if(Bukkit.getOfflinePlayer(playerName).isOnline())
				Bukkit.getPlayer(playerName).sendMessage(prefix + mainClass.formatString(Bukkit.getOfflinePlayer(playerName), "PartyJoin_Successful"));
			savePartiesConfig();
			reloadPartiesConfig();
		}
		else
		{
			Bukkit.getPlayer(playerName).sendMessage(prefix + mainClass.formatString(Bukkit.getOfflinePlayer(playerName), "PartyJoinError_Party_No_Longer_Exists"));
		}
	}
	public void createParty(String playerName){
		// Takes the lowest integer id with no "PartyCode" entry. For example, with ids 0 and 1 in
		// use the new party becomes 2. If all 30000 ids are taken, no party is created but the
		// file is still saved.
		for(int i = 0; i < 30000; i++){
			if(!getPartiesConfig().contains("PartyCode." + i)){
				getPartiesConfig().set("PartyCodes." + playerName, i);
				List<String> players = new ArrayList<String>();
				players.add(playerName);
				getPartiesConfig().set("PartyCode." + i, players);
				// Setting i to 30000 ends the loop after the first free id, so only one party is
				// created.
				i = 30000;
			}
		}
		savePartiesConfig();
		reloadPartiesConfig();
	}
	/**
	 * Clears every member's "PartyCodes" link and messages those online before the name list
	 * itself is removed, so no player keeps pointing at a deleted id.
	 */
	public void deleteParty(String partyName)
	{
		if(getPartiesConfig().contains("PartyCode." + partyName))
		{
			List<String> players = getPartiesConfig().getStringList("PartyCode." + partyName);
			for(String playerName : players)
			{
				getPartiesConfig().set("PartyCodes." + playerName, null);
				if(Bukkit.getOfflinePlayer(playerName).isOnline())
					(Bukkit.getPlayer(playerName)).sendMessage(prefix + mainClass.formatString(Bukkit.getOfflinePlayer(playerName), "Party_Disband_Notification"));

			}
			getPartiesConfig().set("PartyCode." + partyName, null);
		}
		savePartiesConfig();
		reloadPartiesConfig();
	}	
	public List<String> getPartyPlayers(String partyName){
		return getPartiesConfig().getStringList("PartyCode." + partyName);
	}
	/**
	 * Reloads from disk first, so any change set but not yet saved is discarded; callers save
	 * before calling this.
	 */
	public String getPlayerParty(String playerName){
		reloadPartiesConfig();
		if(!getPartiesConfig().contains("PartyCodes." + playerName))
			return null;
		else
			return getPartiesConfig().getString("PartyCodes." + playerName);
	}
	public void removePlayerFromParty(String playerName, String partyName)
	{
		// When the party list empties, deleteParty has already saved and reloaded, and the
		// player's link is cleared again on the fresh config before the second save. The player's
		// link is cleared even if the name was not in the list.
		if(getPartiesConfig().contains("PartyCode." + partyName))
		{
			List <String> players = getPartiesConfig().getStringList("PartyCode." + partyName);
			if(players.contains(playerName))
			{
				players.remove(playerName);
				getPartiesConfig().set("PartyCode." + partyName, players);
				if(players.size() == 0)
				{
					deleteParty(partyName);
				}
			}
			getPartiesConfig().set("PartyCodes." + playerName, null);
			savePartiesConfig();
			reloadPartiesConfig();
			if(Bukkit.getOfflinePlayer(playerName).isOnline())
				(Bukkit.getPlayer(playerName)).sendMessage(prefix + mainClass.formatString(Bukkit.getOfflinePlayer(playerName), "Party_Removal_Notification"));
		}
	}
	/**
	 * Follows the same steps and sends the same removal message as removePlayerFromParty.
	 */
	public void kickPlayerFromParty(String playerName, String partyName)
	{
		if(getPartiesConfig().contains("PartyCode." + partyName))
		{
			List <String> players = getPartiesConfig().getStringList("PartyCode." + partyName);
			if(players.contains(playerName))
			{
				players.remove(playerName);
				getPartiesConfig().set("PartyCode." + partyName, players);
				if(players.size() == 0)
				{
					deleteParty(partyName);
				}
			}
			getPartiesConfig().set("PartyCodes." + playerName, null);
			savePartiesConfig();
			reloadPartiesConfig();
			if(Bukkit.getOfflinePlayer(playerName).isOnline())
				(Bukkit.getPlayer(playerName)).sendMessage(prefix + mainClass.formatString(Bukkit.getOfflinePlayer(playerName), "Party_Removal_Notification"));
		}
	}

	/**
	 * Turns each "&" colour or format code into the matching Bukkit ChatColor. None of the
	 * patterns use regex metacharacters, so replaceAll matches them literally.
	 */
	public String makeColors(String s){
		return s.replaceAll("&0", ChatColor.BLACK + "")
				.replaceAll("&1", ChatColor.DARK_BLUE + "")
				.replaceAll("&2", ChatColor.DARK_GREEN + "")
				.replaceAll("&3", ChatColor.DARK_AQUA + "")
				.replaceAll("&4", ChatColor.DARK_RED + "")
				.replaceAll("&5", ChatColor.DARK_PURPLE + "")
				.replaceAll("&6", ChatColor.GOLD + "")
				.replaceAll("&7", ChatColor.GRAY + "")
				.replaceAll("&8", ChatColor.DARK_GRAY + "")
				.replaceAll("&9", ChatColor.BLUE + "")
				.replaceAll("&a", ChatColor.GREEN + "")
				.replaceAll("&b", ChatColor.AQUA + "")
				.replaceAll("&c", ChatColor.RED + "")
				.replaceAll("&d", ChatColor.LIGHT_PURPLE + "")
				.replaceAll("&e", ChatColor.YELLOW + "")
				.replaceAll("&f", ChatColor.WHITE + "")
				.replaceAll("&r", ChatColor.RESET + "")
				.replaceAll("&l", ChatColor.BOLD + "")
				.replaceAll("&o", ChatColor.ITALIC + "")
				.replaceAll("&k", ChatColor.MAGIC + "")
				.replaceAll("&m", ChatColor.STRIKETHROUGH + "")
				.replaceAll("&n", ChatColor.UNDERLINE + "");
	}
	public void savePartiesConfig() {
		// Does nothing until the file has been loaded once. A failed write is caught and ignored,
		// so callers get no signal of it.
		if (partiesConfig == null || partiesConfigFile == null) {
		    return;
		}
		try {
		    getPartiesConfig().save(partiesConfigFile);
		} catch (IOException ex) {
		}
	}
	/**
	 * Both fields start as null and are filled by reloadPartiesConfig; getPartiesConfig triggers
	 * the first load.
	 */
	FileConfiguration partiesConfig = null;
	File partiesConfigFile = null;
	public void reloadPartiesConfig() {
	    if (partiesConfigFile == null) {
	    // The path is relative to the server's working directory.
	    partiesConfigFile = new File("plugins/RPGCommunityPlus/parties/PARTIESDATA.yml");
	    }
	    partiesConfig = YamlConfiguration.loadConfiguration(partiesConfigFile);

	    // Look for defaults in the jar
	    InputStream defConfigStream = mainClass.getResource("PARTIESDATA.yml");
	    // Values bundled in the plugin jar as PARTIESDATA.yml act as defaults for keys the file on
	    // disk lacks.
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
	        partiesConfig.setDefaults(defConfig);
	    }
	}
	public FileConfiguration getPartiesConfig() {
	    if (partiesConfig == null) {
	        reloadPartiesConfig();
	    }
	    return partiesConfig;
	}
	/**
	 * Builds a new configuration from the players folder on every call, with no caching, so
	 * changes last only if the returned object is saved.
	 */
	public FileConfiguration getPartyConfig(String partyName) {
		//Init Party Config
		FileConfiguration config = null;
		File configFile = null;
    	configFile = new File("plugins/RPGCommunityPlus/players/" + partyName + ".yml");

		config = YamlConfiguration.loadConfiguration(configFile);

		// Look for defaults in the jar
		InputStream defConfigStream = mainClass.getResource(partyName + ".yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			config.setDefaults(defConfig);
		}
		//Return Config
		return config;
	}
	public FileConfiguration getPlayerConfig(String playerName) {
		//Init Player Config
		FileConfiguration config = null;
		File configFile = null;
    	configFile = new File("plugins/RPGCommunityPlus/players/" + playerName + ".yml");

		config = YamlConfiguration.loadConfiguration(configFile);

		// Look for defaults in the jar
		InputStream defConfigStream = mainClass.getResource(playerName + ".yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
			config.setDefaults(defConfig);
		}
		//Return Config
		return config;
	}
	/**
	 * Writes to the same path getPlayerConfig reads from, so the two form a load and save round
	 * trip for one player file. Write errors are ignored.
	 */
	public void savePlayerConfig(FileConfiguration config, String file) {
			//Save Changed Config
			try {
			    config.save("plugins/RPGCommunityPlus/players/" + file + ".yml");
			} catch (IOException ex) {
			}
	}
}
