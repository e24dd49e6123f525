/*
 * Stores guilds, their members, ranks, bank values and land claims in YAML files and in WorldGuard
 * regions. A shared GUILDSDATA.yml holds a server-wide sorted player list, each player's guild
 * under both name and UUID keys, the lowercase guild list and each player's menu page. Each guild
 * has its own file under guilds/ with sorted member slots Players.1..Total_Players, numbered rank
 * slots, rank permissions, bank values and a chunk count. The shared file is cached in a field,
 * but guild and player files are loaded fresh on each call, so a method must save its copy before
 * another method reads that file. setMain must run before any load, since loading reads default
 * resources through the stored plugin.
 */
package me.torsatec.RPGCommunityPlus;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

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
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class GuildAPI {

	static String prefix;
	static String primary, secondary;

	// Main
	static main mainClass;

	/**
	 * Stores the plugin in a static field that every instance shares; getGuildConfig,
	 * getPlayerConfig, reloadGuildsConfig and getWorldGuard all dereference it.
	 */
	public void setMain(main main) {
		mainClass = main;
	}

	// Add a player to a guild
	public int addPlayerToGuild(Player p, String guildName) {
		// The player's guild is recorded under the name and the UUID, as getPlayerGuild reads it.
		getGuildsConfig().set("Guilds." + p.getName(), guildName);
		getGuildsConfig().set("Guilds." + p.getUniqueId().toString(), guildName);
		saveGuildsConfig();
		// The guild file is loaded only after the shared file is saved, because the two files are
		// separate objects with separate saves.
		FileConfiguration config = getGuildConfig(guildName);
		int totalPlayers = config.getInt("Total_Players");
		boolean isMade = false;
		int pNum = -1;
		// First pass: if the name is already in a slot, its index is returned and nothing in the
		// guild file changes. Names are compared without case, after square brackets are stripped.
		for (int i = 1; i < totalPlayers + 1; i++) {
			String n = config.getString("Players." + i).replaceAll("\\[", "")
					.replaceAll("\\]", "");
			if (n.equalsIgnoreCase(p.getName())) {
				isMade = true;
				return i;
			}
		}
		if (!isMade) {
			String pn = p.getName();
			for (int j = 1; j < totalPlayers + 1; j++) {
				String n = config.getString("Players." + j).replaceAll("\\[",
						"").replaceAll("\\]", "");
				int compare = pn.compareToIgnoreCase(n);
				// A negative compare means the new name sorts before slot j; pNum keeps the first
				// such j.
				if (compare < 0) {
					pNum = j;
					isMade = true;
					break;
				}
			}
			if (isMade) {
				String nextString = null;
				// Shifts slots pNum..Total_Players up by one, carrying each old value forward in
				// nextString. Example: slots 1=alice, 2=carl, inserting bob gives pNum 2; with
				// k=2, carl moves to slot 3, then bob is written to slot 2 and Total_Players
				// becomes 3.
				for (int k = pNum; k < totalPlayers + 1; k++) {
					String n;
					if (nextString == null) {
						n = config.getString("Players." + k).replaceAll("\\[",
								"").replaceAll("\\]", "");
					} else {
						n = nextString;
					}
					nextString = config.getString("Players." + (k + 1));
					config.set("Players." + (k + 1), n);
				}
				config.set("Players." + pNum, pn);
				config.set("Total_Players", totalPlayers + 1);

				saveGuildConfig(config, guildName);
				List<String> guilds = getGuildsConfig().getStringList(
						"GuildList");
				// GuildList keeps lowercase names, and the contains check stops a guild from being
				// listed twice.
				if (!guilds.contains(guildName.toLowerCase())) {
					guilds.add(guildName.toLowerCase());
					getGuildsConfig().set("GuildList", guilds);
					saveGuildsConfig();
				}
				return pNum;
			} else {
				// This branch runs when the name sorts after every member, or when the guild is
				// empty. The name is appended at slot Total_Players+1.
				config.set("Total_Players", totalPlayers + 1);
				config.set("Players." + (totalPlayers + 1), pn);
				saveGuildConfig(config, guildName);
				List<String> guilds = getGuildsConfig().getStringList(
						"GuildList");
				if (!guilds.contains(guildName.toLowerCase())) {
					guilds.add(guildName.toLowerCase());
					getGuildsConfig().set("GuildList", guilds);
					saveGuildsConfig();
				}
				// pNum was never set on this branch, so the caller gets -1 even though the player
				// was added.
				return pNum;
			}

		}
		reloadGuildsConfig();
		return -1;

	}

	/**
	 * Same sorted insertion as the Player overload. The UUID for the second guild key comes from
	 * Bukkit.getOfflinePlayer(s).
	 */
	public int addPlayerToGuild(String s, String guildName) {
		getGuildsConfig().set("Guilds." + s, guildName);
		getGuildsConfig().set("Guilds." + Bukkit.getOfflinePlayer(s).getUniqueId().toString(), guildName);
		saveGuildsConfig();
		FileConfiguration config = getGuildConfig(guildName);
		int totalPlayers = config.getInt("Total_Players");
		boolean isMade = false;
		int pNum = -1;
		for (int i = 1; i < totalPlayers + 1; i++) {
			String n = config.getString("Players." + i).replaceAll("\\[", "")
					.replaceAll("\\]", "");
			if (n.equalsIgnoreCase(s)) {
				isMade = true;
				return i;
			}
		}
		if (!isMade) {
			String pn = s;
			for (int j = 1; j < totalPlayers + 1; j++) {
				String n = config.getString("Players." + j).replaceAll("\\[",
						"").replaceAll("\\]", "");
				int compare = pn.compareToIgnoreCase(n);
				if (compare < 0) {
					pNum = j;
					isMade = true;
					break;
				}
			}
			if (isMade) {
				String nextString = null;
				for (int k = pNum; k < totalPlayers + 1; k++) {
					String n;
					if (nextString == null) {
						n = config.getString("Players." + k).replaceAll("\\[",
								"").replaceAll("\\]", "");
					} else {
						n = nextString;
					}
					nextString = config.getString("Players." + (k + 1));
					config.set("Players." + (k + 1), n);
				}
				config.set("Players." + pNum, pn);
				config.set("Total_Players", totalPlayers + 1);

				saveGuildConfig(config, guildName);
				List<String> guilds = getGuildsConfig().getStringList(
						"GuildList");
				if (!guilds.contains(guildName.toLowerCase())) {
					guilds.add(guildName.toLowerCase());
					getGuildsConfig().set("GuildList", guilds);
					saveGuildsConfig();
				}
				return pNum;
			} else {
				config.set("Total_Players", totalPlayers + 1);
				config.set("Players." + (totalPlayers + 1), pn);
				saveGuildConfig(config, guildName);
				List<String> guilds = getGuildsConfig().getStringList(
						"GuildList");
				if (!guilds.contains(guildName.toLowerCase())) {
					guilds.add(guildName.toLowerCase());
					getGuildsConfig().set("GuildList", guilds);
					saveGuildsConfig();
				}
				return pNum;
			}

		}
		reloadGuildsConfig();
		return -1;

	}

	// Add someone to the guild claims
	public void addPlayerToGuildClaims(String s) {
		// Only runs for an online player, because the region manager is taken from that player's
		// current world.
		if (Bukkit.getOfflinePlayer(s).isOnline()) {
			Player p = Bukkit.getPlayer(s);
			int totalChunks = getGuildChunks(getPlayerGuild(s));
			String guildName = getPlayerGuild(s);
			// Region ids are "rpgc-" plus the lowercase guild name plus an index from 0 up to the
			// Chunks count inclusive. With guild Knights and Chunks 2, the ids are rpgc-knights0,
			// rpgc-knights1 and rpgc-knights2.
			for (int i = 0; i < totalChunks + 1; i++) {
				if (getWorldGuard().getRegionManager(p.getWorld()).hasRegion(
						"rpgc-" + guildName.toLowerCase() + i)
						&& getPlayerGuild(p) != null
						&& !getWorldGuard()
								.getRegionManager(p.getWorld())
								.getRegion(
										"rpgc-" + guildName.toLowerCase() + i)
								.getOwners().contains(s)) {
					// The player becomes an owner only of regions that exist and that do not
					// already list them.
					getWorldGuard().getRegionManager(p.getWorld())
							.getRegion("rpgc-" + guildName.toLowerCase() + i)
							.getOwners().addPlayer(s);
				}
			}
		}
	}

	/**
	 * Puts a player into a rank inside the guild file and creates the rank with default
	 * permissions if it is not listed yet. The rank is recorded under the player's name and UUID,
	 * and the name is added to the rank's member list.
	 */
	public void addPlayerToRank(Player p, String guildName, String rank) {
		FileConfiguration config = getGuildConfig(guildName);
		// These two checks read "Players.<name>" from the shared file, not from the guild file.
		// When that value already equals the rank the method stops; when it differs, the player is
		// removed and re-added before the rank is set.
		if (getGuildsConfig().contains("Players." + p.getName())
				&& getGuildsConfig().getString("Players." + p.getName())
						.equals(rank)) {
			return;
		}
		if (getGuildsConfig().contains("Players." + p.getName())
				&& !getGuildsConfig().getString("Players." + p.getName())
						.equals(rank)) {
			removePlayerFromGuild(p, guildName);
			addPlayerToGuild(p, guildName);
		}
		int totalRanks = config.getInt("Total_Ranks");
		boolean rankMade = false;
		for (int i = 1; i < totalRanks + 1; i++) {
			if (config.getString("RankList." + i).equals(rank)) {
				rankMade = true;
			}
		}
		// addRanktoGuild saves its own loaded copy, so the file is reloaded here. Without the
		// reload, saving this older copy later would overwrite the new rank entry.
		if (!rankMade) {
			addRanktoGuild(guildName, rank);
			config = getGuildConfig(guildName);
		}
		List<String> rankPlayers = config.getStringList("PlayersFromRank."
				+ rank);
		if (rankPlayers == null) {
			rankPlayers = new ArrayList<>();
		}
		// Removing the name first keeps it in the rank list only once when it is added again.
		if (rankPlayers.contains(p.getName())) {
			rankPlayers.remove(p.getName());
		}
		rankPlayers.add(p.getName());
		config.set("RankFromPlayer." + p.getName(), rank);
		config.set("RankFromPlayer." + p.getUniqueId().toString(), rank);
		config.set("PlayersFromRank." + rank, rankPlayers);
		saveGuildConfig(config, guildName);
		reloadGuildsConfig();
	}

	/**
	 * Same as the Player overload, using the offline-player lookup for the UUID key.
	 */
	public void addPlayerToRank(String s, String guildName, String rank) {
		FileConfiguration config = getGuildConfig(guildName);
		if (getGuildsConfig().contains("Players." + s)
				&& getGuildsConfig().getString("Players." + s).equals(rank)) {
			return;
		}
		if (getGuildsConfig().contains("Players." + s)
				&& !getGuildsConfig().getString("Players." + s).equals(rank)) {
			removePlayerFromGuild(s, guildName);
			addPlayerToGuild(s, guildName);
		}
		int totalRanks = config.getInt("Total_Ranks");
		boolean rankMade = false;
		for (int i = 1; i < totalRanks + 1; i++) {
			if (config.getString("RankList." + i).equals(rank)) {
				rankMade = true;
			}
		}
		if (!rankMade) {
			addRanktoGuild(guildName, rank);
			config = getGuildConfig(guildName);
		}
		List<String> rankPlayers = config.getStringList("PlayersFromRank."
				+ rank);
		if (rankPlayers == null) {
			rankPlayers = new ArrayList<>();
		}
		if (rankPlayers.contains(s)) {
			rankPlayers.remove(s);
		}
		rankPlayers.add(s);
		config.set("RankFromPlayer." + s, rank);
		config.set(
				"RankFromPlayer."
						+ Bukkit.getOfflinePlayer(s).getUniqueId().toString(),
				rank);
		config.set("PlayersFromRank." + rank, rankPlayers);
		saveGuildConfig(config, guildName);
		reloadGuildsConfig();
	}

	// Add a player to the whole system of players
	public int addPlayerToSystem(Player p) {
		// Runs the same sorted insertion as addPlayerToGuild, but on the server-wide list in the
		// shared file. config and getGuildsConfig() are the same cached object here.
		FileConfiguration config = getGuildsConfig();
		int totalPlayers = config.getInt("Total_Players");
		boolean isMade = false;
		for (int i = 1; i < totalPlayers + 1; i++) {
			String n = config.getString("Players." + i).replaceAll("\\[", "")
					.replaceAll("\\]", "");
			if (n.equalsIgnoreCase(p.getName())) {
				isMade = true;
				return i;
			}
		}
		if (!isMade) {
			String pn = p.getName();
			// Unlike addPlayerToGuild, pNum starts at 0. It is only used after a slot has been
			// found.
			int pNum = 0;
			for (int j = 1; j < totalPlayers + 1; j++) {
				String n = config.getString("Players." + j).replaceAll("\\[",
						"").replaceAll("\\]", "");
				int compare = pn.compareToIgnoreCase(n);
				if (compare < 0) {
					pNum = j;
					isMade = true;
					break;
				}
			}
			if (isMade) {
				String nextString = null;
				for (int k = pNum; k < totalPlayers + 1; k++) {
					String n;
					if (nextString == null) {
						n = config.getString("Players." + k).replaceAll("\\[",
								"").replaceAll("\\]", "");
					} else {
						n = nextString;
					}
					nextString = getGuildsConfig().getString("Players." + (k+1));
					getGuildsConfig().set("Players." + (k + 1), n);
				}
				getGuildsConfig().set("Players." + pNum, pn);
				getGuildsConfig().set("Total_Players", totalPlayers + 1);
				saveGuildsConfig();
				// Returns the new slot when the player was inserted before an existing name.
				return pNum;
			} else {
				// On the append path the method falls through to the reload below and returns -1.
				getGuildsConfig().set("Total_Players", totalPlayers + 1);
				getGuildsConfig().set("Players." + (totalPlayers + 1), pn);
				saveGuildsConfig();
			}

		}
		reloadGuildsConfig();
		return -1;

	}

	/**
	 * String form of addPlayerToSystem with identical steps.
	 */
	public int addPlayerToSystem(String s) {
		FileConfiguration config = getGuildsConfig();
		int totalPlayers = config.getInt("Total_Players");
		boolean isMade = false;
		for (int i = 1; i < totalPlayers + 1; i++) {
			String n = config.getString("Players." + i).replaceAll("\\[", "")
					.replaceAll("\\]", "");
			if (n.equalsIgnoreCase(s)) {
				isMade = true;
				return i;
			}
		}
		if (!isMade) {
			String pn = s;
			int pNum = 0;
			for (int j = 1; j < totalPlayers + 1; j++) {
				String n = config.getString("Players." + j).replaceAll("\\[",
						"").replaceAll("\\]", "");
				int compare = pn.compareToIgnoreCase(n);
				if (compare < 0) {
					pNum = j;
					isMade = true;
					break;
				}
			}
			if (isMade) {
				String nextString = null;
				for (int k = pNum; k < totalPlayers + 1; k++) {
					String n;
					if (nextString == null) {
						n = config.getString("Players." + k).replaceAll("\\[",
								"").replaceAll("\\]", "");
					} else {
						n = nextString;
					}
					nextString = getGuildsConfig().getString("Players." + (k+1));
					getGuildsConfig().set("Players." + (k + 1), n);
				}
				getGuildsConfig().set("Players." + pNum, pn);
				getGuildsConfig().set("Total_Players", totalPlayers + 1);
				saveGuildsConfig();
				return pNum;
			} else {
				getGuildsConfig().set("Total_Players", totalPlayers + 1);
				getGuildsConfig().set("Players." + (totalPlayers + 1), pn);
				saveGuildsConfig();
			}

		}
		reloadGuildsConfig();
		return -1;

	}

	// Add a rank to a guild
	public void addRanktoGuild(String guildName, String rank) {
		// Adds a rank to the guild's numbered RankList unless a rank with exactly the same name,
		// case included, is already listed.
		FileConfiguration config = getGuildConfig(guildName);
		int totalRanks = config.getInt("Total_Ranks");
		boolean rankMade = false;
		for (int i = 1; i < totalRanks + 1; i++) {
			if (config.getString("RankList." + i).equals(rank)) {
				rankMade = true;
			}
		}
		if (!rankMade) {
			// Every permission flag of a new rank starts false. A guild member with this rank
			// therefore fails each ifRankCan check until a flag is set.
			config.set("RankPerms." + rank + ".GetBalance", false);
			config.set("RankPerms." + rank + ".Kick", false);
			config.set("RankPerms." + rank + ".Pay", false);
			config.set("RankPerms." + rank + ".SetRank", false);
			config.set("RankPerms." + rank + ".Change", false);
			config.set("RankPerms." + rank + ".TakeItems", false);
			config.set("RankPerms." + rank + ".Build", false);
			config.set("RankPerms." + rank + ".Door", false);
			config.set("RankPerms." + rank + ".Inventory", false);
			config.set("Total_Ranks", totalRanks + 1);
			config.set("RankList." + (totalRanks + 1), rank);
			saveGuildConfig(config, guildName);
		} 
		// Reloads only the shared file; the guild file was already saved above.
		reloadGuildsConfig();
	}

	// Delete a guild

	public void deleteGuild(String guildName, Player p) {
		// The member list is copied before the loop. Each removal shifts the slots in the file,
		// but the copy does not change. Removing the last member deletes the guild file and its
		// GuildList entry.
		List<String> players = getPlayersFromGuild(guildName);
		for (String player : players) {
			removePlayerFromGuild(player, guildName);
		}
	}

	// Get the total chunks in a guild
	public int getGuildChunks(String guildName) {
		// getInt gives 0 when the key is missing and no default supplies it.
		FileConfiguration config = getGuildConfig(guildName);
		return config.getInt("Chunks");
	}

	// Set the total chunks in a guild
	public void setGuildChunks(String guildName, int chunks) {
		FileConfiguration config = getGuildConfig(guildName);
		config.set("Chunks", chunks);
		saveGuildConfig(config, guildName);

	}

	// Get the money in a guild
	public int getGuildMoney(String guildName) {
		FileConfiguration config = getGuildConfig(guildName);
		return config.getInt("Bank.Money");
	}

	// Set a guild's money
	public void setGuildMoney(String guildName, String amount) {
		FileConfiguration config = getGuildConfig(guildName);
		// The amount is parsed as a double and truncated toward zero, so "12.9" is stored as 12
		// and "-3.7" as -3.
		config.set("Bank.Money", (int) Double.parseDouble(amount));
		saveGuildConfig(config, guildName);
	}

	// Get the power of a guild
	public int getGuildPower(String guildName) {
		// Power is money plus XP plus member count; 100 money, 50 XP and 3 members give 153.
		return getGuildMoney(guildName) + getGuildXP(guildName)
				+ getPlayersFromGuild(guildName).size();
	}

	// Get the XP of a guild
	public int getGuildXP(String guildName) {
		FileConfiguration config = getGuildConfig(guildName);
		return config.getInt("Bank.XP");
	}

	// Set a guilds XP
	public void setGuildXP(String guildName, String amount) {
		FileConfiguration config = getGuildConfig(guildName);
		// Integer.parseInt accepts only whole numbers, so "12.5" throws NumberFormatException.
		config.set("Bank.XP", Integer.parseInt(amount));
		saveGuildConfig(config, guildName);
	}

	/**
	 * Walks the slots 1..Total_Players and keeps, in slot order, the names whose player is online,
	 * looked up by name through Bukkit.getOfflinePlayer.
	 */
	public List<String> getOnlinePlayersFromGuild(String guildName) {
		FileConfiguration config = getGuildConfig(guildName);
		List<String> players = new ArrayList<String>();
		int totalPlayers = config.getInt("Total_Players");
		for (int i = 1; i < totalPlayers + 1; i++) {
			if (Bukkit.getOfflinePlayer(
					config.getString("Players." + i)).isOnline()) {
				players.add(config.getString("Players." + i));
			}
		}
		return players;
	}

	public List<String> getOnlinePlayersFromGuild(String guildName, int page) {
		FileConfiguration config = getGuildConfig(guildName);
		List<String> players = new ArrayList<String>();
		int totalAdded = 1;
		// Each page starts at slot 1 + 27 * page and scans 27 slots. Page 0 scans slots 1..27 and
		// page 1 scans slots 28..54.
		for (int i = 1 + (27 * page); i < 28 + (27 * page); i++) {
			// totalAdded starts at 1, so at most 27 names are added, the same count the 27-slot
			// window allows.
			if (config.contains("Players." + i) && totalAdded < 28) {
				if (Bukkit.getOfflinePlayer(
						config.getString("Players." + i)).isOnline()) {
					players.add(config.getString("Players." + i));
					totalAdded++;
				}
			}
		}
		return players;
	}

	// Get a player's guild
	public String getPlayerGuild(Player p) {
		// The name key is read first. If only the UUID key exists, its value is copied to the name
		// key and saved, so later calls find it by name.
		if (!getGuildsConfig().contains("Guilds." + p.getName())) {
			if (getGuildsConfig().contains("Guilds." + p.getUniqueId().toString())) {
				getGuildsConfig().set("Guilds." + p.getName(),
						getGuildsConfig().getString(
								"Guilds." + p.getUniqueId().toString()));
				saveGuildsConfig();
				// On the UUID-only path the guild name is returned without makeColors, while the
				// name-key path returns it with color codes applied.
				return getGuildsConfig().getString(
						"Guilds." + p.getUniqueId().toString());
			}
			return null;
		}
		return makeColors(getGuildsConfig().getString("Guilds." + p.getName()));
	}

	/**
	 * Same lookup as the Player overload, with the UUID taken from Bukkit.getOfflinePlayer(s).
	 */
	public String getPlayerGuild(String s) {
		if (!getGuildsConfig().contains("Guilds." + s)) {
			String uuid = Bukkit.getOfflinePlayer(s).getUniqueId().toString();
			if (getGuildsConfig().contains("Guilds." + uuid)) {
				getGuildsConfig().set("Guilds." + s,
						getGuildsConfig().getString("Guilds." + uuid));
				saveGuildsConfig();
				return getGuildsConfig().getString("Guilds." + uuid);
			}
			return null;
		}
		return makeColors(getGuildsConfig().getString("Guilds." + s));
	}

	// Get players from a guild
	public List<String> getPlayersFromGuild(String guildName) {
		// Returns members in slot order, which addPlayerToGuild keeps sorted without regard to
		// case.
		FileConfiguration config = getGuildConfig(guildName);
		List<String> players = new ArrayList<String>();
		int totalPlayers = config.getInt("Total_Players");
		for (int i = 1; i < totalPlayers + 1; i++) {
			players.add(config.getString("Players." + i));
		}
		return players;
	}

	public List<String> getPlayersFromGuild(String guildName, int page) {
		FileConfiguration config = getGuildConfig(guildName);
		List<String> players = new ArrayList<String>();
		// Scans the same 27-slot window without an online filter, skipping empty slots.
		for (int i = 1 + (27 * page); i < 28 + (27 * page); i++) {
			if (config.contains("Players." + i)) {
				players.add(config.getString("Players." + i));
			}
		}
		return players;
	}

	// Get players from a rank
	public List<String> getPlayersFromRank(String guildName, String rank) {
		// With Bukkit's getStringList, an unknown rank yields an empty list rather than null.
		FileConfiguration config = getGuildConfig(guildName);
		return config.getStringList("PlayersFromRank." + rank);
	}

	// Get ranks from a guild
	public List<String> getRanksFromGuild(String guildName) {
		// Ranks come back in RankList order, which is the order addRanktoGuild appended them.
		FileConfiguration config = getGuildConfig(guildName);
		List<String> ranks = new ArrayList<String>();
		int totalRanks = config.getInt("Total_Ranks");
		for (int i = 1; i < totalRanks + 1; i++) {
			ranks.add(config.getString("RankList." + i));
		}
		return ranks;
	}

	// Get a player's rank
	public String getPlayerRank(Player p) {
		// Finds the guild through getPlayerGuild, then reads the rank under the name key. If only
		// the UUID key exists, its value is copied to the name key and the file is saved.
		String guildName = getPlayerGuild(p);
		FileConfiguration config = getGuildConfig(guildName);
		if (!config.contains("RankFromPlayer." + p.getName())) {
			if (!config.contains("RankFromPlayer."
					+ p.getUniqueId().toString())) {
				return null;
			}
			config.set("RankFromPlayer." + p.getName(), config
					.getString("RankFromPlayer." + p.getUniqueId().toString()));
			saveGuildConfig(config, guildName);
		}
		return config.getString("RankFromPlayer." + p.getName());
	}

	public String getPlayerRank(String s) {
		String guildName = getPlayerGuild(s);
		String uuid = Bukkit.getOfflinePlayer(s).getUniqueId().toString();
		FileConfiguration config = getGuildConfig(guildName);
		if (!config.contains("RankFromPlayer." + s)) {
			if (!config.contains("RankFromPlayer." + uuid)) {
				return null;
			}
			config.set("RankFromPlayer." + s,
					config.getString("RankFromPlayer." + uuid));
			saveGuildConfig(config, guildName);
		}
		return config.getString("RankFromPlayer." + s);
	}

	// Get the page a player is on
	public int getPlayerPage(Player p) {
		// The page is stored under the UUID, and getInt returns 0 when neither the file nor the
		// defaults hold it.
		return getGuildsConfig()
				.getInt("Page." + p.getUniqueId().toString());
	}

	public int getPlayerPage(String s) {
		return getGuildsConfig().getInt(
				"Page." + Bukkit.getOfflinePlayer(s).getUniqueId().toString());
	}

	// Get the amount of players in a guild
	public int getTotalPlayersInGuild(String guildName) {
		FileConfiguration config = getGuildConfig(guildName);
		return config.getInt("Total_Players");
	}

	// Get total online players in guild
	public int getTotalOnlinePlayersInGuild(String guildName) {
		// Counts the same online members that getOnlinePlayersFromGuild would return, without
		// building the list.
		FileConfiguration config = getGuildConfig(guildName);
		int totalPlayers = config.getInt("Total_Players");
		int totalOnline = 0;
		for (int i = 1; i < totalPlayers + 1; i++) {
			if (Bukkit.getOfflinePlayer(
					config.getString("Players." + i)).isOnline()) {
				totalOnline++;
			}
		}
		return totalOnline;
	}

	// Ranks
	// Get if a rank can get balance
	public boolean ifRankCanGetBalance(String guildName, String rank) {
		// Each ifRankCan method reads one flag that addRanktoGuild created. getBoolean gives false
		// for a rank or flag that is not present.
		FileConfiguration config = getGuildConfig(guildName);
		return config.getBoolean("RankPerms." + rank + ".GetBalance");
	}

	// Get if a rank can kick
	public boolean ifRankCanKick(String guildName, String rank) {
		FileConfiguration config = getGuildConfig(guildName);
		return config.getBoolean("RankPerms." + rank + ".Kick");
	}

	// Get if a rank can pay
	public boolean ifRankCanPay(String guildName, String rank) {
		FileConfiguration config = getGuildConfig(guildName);
		return config.getBoolean("RankPerms." + rank + ".Pay");
	}

	// Get if a rank can set ranks
	public boolean ifRankCanSetRank(String guildName, String rank) {
		FileConfiguration config = getGuildConfig(guildName);
		return config.getBoolean("RankPerms." + rank + ".SetRank");
	}

	// Get if a rank can change ranks
	public boolean ifRankCanEditRankPerms(String guildName, String rank) {
		FileConfiguration config = getGuildConfig(guildName);
		return config.getBoolean("RankPerms." + rank + ".Change");
	}

	// Gets if a rank can take items out of the bank
	public boolean ifRankCanTakeItem(String guildName, String rank) {
		FileConfiguration config = getGuildConfig(guildName);
		return config.getBoolean("RankPerms." + rank + ".TakeItems");
	}

	// Remove players from a guild
	public void removePlayerFromGuild(Player p, String guildName) {
		// Order matters: claims are released first, while the player's guild is still recorded in
		// the shared file. Then the member slot, the rank and the guild entries are removed.
		removePlayerFromGuildClaims(p.getName());
		FileConfiguration config = getGuildConfig(guildName);
		String rank = getPlayerRank(p.getName());
		int totalPlayers = config.getInt("Total_Players");
		boolean found = false;
		// From the matching slot onward, each slot takes the value of the next. Example: slots a,
		// b, c with b removed: slot 2 gets c, slot 3 gets the empty slot 4, then slot 3 is cleared
		// below and Total_Players becomes 2.
		for (int i = 1; i < totalPlayers + 1; i++) {
			String n = config.getString("Players." + i).replaceAll("\\[", "")
					.replaceAll("\\]", "");
			if (n.equalsIgnoreCase(p.getName())) {
				found = true;
			}
			if (found) {
				// Sets "Prefix" to false in the player's settings file. This runs once for every
				// slot shifted after the match.
				FileConfiguration pConfig = getPlayerConfig(p.getName());
				pConfig.set("Prefix", false);
				savePlayerConfig(pConfig, p.getName());
				config.set("Players." + i,
						config.getString("Players." + (i + 1)));
			}
		}
		// The rank's member list is updated. If it becomes empty, the rank is taken out of
		// RankList by shifting the later entries down and decrementing Total_Ranks.
		List<String> rankPlayers = config.getStringList("PlayersFromRank."
				+ rank);
		rankPlayers.remove(p.getName());
		if (rank != null && rankPlayers.isEmpty()) {
			boolean rankFound = false;
			for (int i = 1; i < config.getInt("Total_Ranks"); i++) {
				if (config.getString("RankList." + i).equals(rank)) {
					rankFound = true;
				}
				if (rankFound) {
					config.set("RankList." + i,
							config.getString("RankList." + (i + 1)));
				}
			}
			config.set("Total_Ranks", config.getInt("Total_Ranks") - 1);
			config.set("PlayersFromRank." + rank, null);
		}
		config.set("PlayersFromRank." + rank, rankPlayers);
		config.set("Players." + totalPlayers, null);
		config.set("Total_Players", totalPlayers - 1);

		config.set("RankFromPlayer." + p.getName(), null);
		config.set("RankFromPlayer." + p.getUniqueId().toString(), null);

		saveGuildConfig(config, guildName);
		// Once the guild has no members left, its file is deleted and its lowercase name is
		// removed from GuildList.
		if (config.getInt("Total_Players") == 0) {
			File deleteMe = resolveDataFile("plugins/RPGCommunityPlus/guilds",
					guildName);
			if (deleteMe != null) {
				deleteMe.delete();
			}
			List<String> guilds = getGuildsConfig().getStringList("GuildList");
			guilds.remove(guildName.toLowerCase());
			getGuildsConfig().set("GuildList", guilds);
			saveGuildsConfig();
		}

		// Removes the player from the server-wide sorted list in the shared file by the same
		// shift-down steps used for the guild slots.
		int totalSystemPlayers = getGuildsConfig().getInt("Total_Players");
		found = false;
		for (int i = 1; i < totalSystemPlayers + 1; i++) {
			String n = getGuildsConfig().getString("Players." + i);
			if (n.equalsIgnoreCase(p.getName())) {
				found = true;
			}
			if (found) {
				getGuildsConfig().set("Players." + i,
						getGuildsConfig().getString("Players." + (i + 1)));
			}
		}

		// Clears both guild keys, which is what makes getPlayerGuild return null afterwards.
		getGuildsConfig().set("Guilds." + p.getName(), null);
		getGuildsConfig().set("Guilds." + p.getUniqueId().toString(), null);
		getGuildsConfig().set("Players." + totalSystemPlayers, null);
		getGuildsConfig().set("Total_Players", totalSystemPlayers - 1);
		getGuildsConfig().set("Guilds." + p.getName(), null);
		getGuildsConfig().set("Guilds." + p.getUniqueId().toString(), null);

		saveGuildsConfig();
		reloadGuildsConfig();
	}

	/**
	 * String form of removal. The UUID keys come from Bukkit.getOfflinePlayer(s).
	 */
	public void removePlayerFromGuild(String s, String guildName) {
		removePlayerFromGuildClaims(s);
		FileConfiguration config = getGuildConfig(guildName);
		String rank = getPlayerRank(s);
		int totalPlayers = config.getInt("Total_Players");
		boolean found = false;
		for (int i = 1; i < totalPlayers + 1; i++) {
			String n = config.getString("Players." + i).replaceAll("\\[", "")
					.replaceAll("\\]", "");
			if (n.equalsIgnoreCase(s)) {
				found = true;
			}
			if (found) {
				FileConfiguration pConfig = getPlayerConfig(s);
				pConfig.set("Prefix", false);
				savePlayerConfig(pConfig, s);
				config.set("Players." + i,
						config.getString("Players." + (i + 1)));
			}
		}
		List<String> rankPlayers = config.getStringList("PlayersFromRank."
				+ rank);
		rankPlayers.remove(s);
		if (rank != null && rankPlayers.isEmpty()) {
			boolean rankFound = false;
			for (int i = 1; i < config.getInt("Total_Ranks"); i++) {
				if (config.getString("RankList." + i).equals(rank)) {
					rankFound = true;
				}
				if (rankFound) {
					config.set("RankList." + i,
							config.getString("RankList." + (i + 1)));
				}
			}
			config.set("Total_Ranks", config.getInt("Total_Ranks") - 1);
			config.set("PlayersFromRank." + rank, null);
		}
		config.set("PlayersFromRank." + rank, rankPlayers);
		config.set("Players." + totalPlayers, null);
		config.set("Total_Players", totalPlayers - 1);

		config.set("RankFromPlayer." + s, null);
		config.set(
				"RankFromPlayer."
						+ Bukkit.getOfflinePlayer(s).getUniqueId().toString(),
				null);

		saveGuildConfig(config, guildName);
		if (config.getInt("Total_Players") == 0) {
			File deleteMe = resolveDataFile("plugins/RPGCommunityPlus/guilds",
					guildName);
			if (deleteMe != null) {
				deleteMe.delete();
			}
			List<String> guilds = getGuildsConfig().getStringList("GuildList");
			guilds.remove(guildName.toLowerCase());
			getGuildsConfig().set("GuildList", guilds);
			saveGuildsConfig();
		}

		int totalSystemPlayers = getGuildsConfig().getInt("Total_Players");
		found = false;
		for (int i = 1; i < totalSystemPlayers + 1; i++) {
			String n = getGuildsConfig().getString("Players." + i);
			if (n.equalsIgnoreCase(s)) {
				found = true;
			}
			if (found) {
				getGuildsConfig().set("Players." + i,
						getGuildsConfig().getString("Players." + (i + 1)));
			}
		}

		getGuildsConfig().set("Guilds." + s, null);
		getGuildsConfig().set(
				"Guilds." + Bukkit.getOfflinePlayer(s).getUniqueId().toString(),
				null);
		getGuildsConfig().set("Players." + totalSystemPlayers, null);
		getGuildsConfig().set("Total_Players", totalSystemPlayers - 1);
		getGuildsConfig().set("Guilds." + s, null);
		getGuildsConfig().set(
				"Guilds." + Bukkit.getOfflinePlayer(s).getUniqueId().toString(),
				null);

		saveGuildsConfig();
		reloadGuildsConfig();
	}

	// Remove region owners from guild
	public void removePlayerFromGuildClaims(String s) {
		// Mirrors addPlayerToGuildClaims: for each of the guild's region ids where the player is
		// an owner, the player is removed.
		if (Bukkit.getOfflinePlayer(s).isOnline()) {
			Player p = Bukkit.getPlayer(s);

			int totalChunks = getGuildChunks(getPlayerGuild(s));
			String guildName = getPlayerGuild(s);
			for (int i = 0; i < totalChunks + 1; i++) {
				if (getWorldGuard().getRegionManager(p.getWorld()).hasRegion(
						"rpgc-" + guildName.toLowerCase() + i)
						&& getPlayerGuild(p) != null
						&& getWorldGuard()
								.getRegionManager(p.getWorld())
								.getRegion(
										"rpgc-" + guildName.toLowerCase() + i)
								.getOwners().contains(s)) {
					getWorldGuard().getRegionManager(p.getWorld())
							.getRegion("rpgc-" + guildName.toLowerCase() + i)
							.getOwners().removePlayer(s);
					// A region with no owners left is deleted from the world's region manager.
					if (getWorldGuard()
							.getRegionManager(p.getWorld())
							.getRegion("rpgc-" + guildName.toLowerCase() + i)
							.getOwners().size() == 0) {
						getWorldGuard()
								.getRegionManager(p.getWorld())
								.removeRegion(
										"rpgc-" + guildName.toLowerCase() + i);
					}
				}
			}
		}
		reloadGuildsConfig();
	}

	// Sets the page a player is on
	public void setPlayerPage(Player p, int page) {
		// Pages are stored under the player's UUID in the shared file. They are saved and then
		// read back from disk.
		getGuildsConfig().set("Page." + p.getUniqueId().toString(), page);
		saveGuildsConfig();
		reloadGuildsConfig();
	}

	public void setPlayerPage(String s, int page) {
		getGuildsConfig().set(
				"Page." + Bukkit.getOfflinePlayer(s).getUniqueId().toString(),
				page);
		saveGuildsConfig();
		reloadGuildsConfig();
	}

	// Get the WorldGuard plugin class
	private WorldGuardPlugin getWorldGuard() {
		// Returns null when no plugin named WorldGuard is loaded or when it is not a
		// WorldGuardPlugin.
		Plugin plugin = mainClass.getServer().getPluginManager().getPlugin("WorldGuard");
		if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
			return null;
		}
		return (WorldGuardPlugin) plugin;
	}

	// Color corrector
	public String makeColors(String s) {
		// Replaces "&" codes with Bukkit chat color sequences; "&aHi" becomes green followed by
		// "Hi". Only lowercase letter codes are matched, so "&A" is left as it is.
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

	/**
	 * The cached shared data and its file. getGuildsConfig fills them lazily, and each
	 * reloadGuildsConfig replaces the cached object.
	 */
	FileConfiguration guildsConfig = null;
	File guildsConfigFile = null;

	/**
	 * Each reload builds a new object from disk, so any unsaved changes to the shared file are
	 * lost.
	 */
	public void reloadGuildsConfig() {
		if (this.guildsConfigFile == null) {
			this.guildsConfigFile = new File(
					"plugins/RPGCommunityPlus/guilds/GUILDSDATA.yml");
		}
		this.guildsConfig = YamlConfiguration
				.loadConfiguration(this.guildsConfigFile);

		// If the plugin jar has a GUILDSDATA.yml resource, its values act as defaults for keys
		// missing from the file on disk.
		InputStream defConfigStream = mainClass.getResource("GUILDSDATA.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration
					.loadConfiguration(new InputStreamReader(defConfigStream));
			this.guildsConfig.setDefaults(defConfig);
		}
	}

	public FileConfiguration getGuildsConfig() {
		// The shared file is loaded on first use, so any method may call this first.
		if (this.guildsConfig == null) {
			reloadGuildsConfig();
		}
		return this.guildsConfig;
	}

	public void saveGuildsConfig() {
		// Nothing is written until the file has been loaded at least once. An IOException while
		// saving is caught and not reported.
		if ((this.guildsConfig == null)
				|| (this.guildsConfigFile == null)) {
			return;
		}
		try {
			getGuildsConfig().save(this.guildsConfigFile);
		} catch (IOException e) {
		}
	}

	/**
	 * Loads a new object from disk on every call, with no caching. Two calls return separate
	 * copies, and a change to one shows up in the other only after saving and loading again.
	 */
	public FileConfiguration getGuildConfig(String guildName) {

		FileConfiguration config = null;
		File configFile = null;

		configFile = resolveDataFile("plugins/RPGCommunityPlus/guilds",
				guildName);
		// For a name that resolves outside the guilds folder, an empty in-memory configuration is
		// returned. saveGuildConfig also gets null for that name and writes nothing.
		if (configFile == null) {
			return new YamlConfiguration();
		}
		config = YamlConfiguration.loadConfiguration(configFile);
		// A resource named after the guild in the plugin jar, if one exists, supplies default
		// values.
		InputStream defConfigStream = mainClass.getResource(guildName + ".yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration
					.loadConfiguration(new InputStreamReader(defConfigStream));
			config.setDefaults(defConfig);
		}
		return config;
	}

	/**
	 * Writes the given copy over the guild file. Any other copy loaded earlier becomes stale.
	 */
	public void saveGuildConfig(FileConfiguration config, String guildName) {
		try {
			File file = resolveDataFile("plugins/RPGCommunityPlus/guilds",
					guildName);
			if (file == null) {
				return;
			}
			config.save(file);
		} catch (IOException e) {
		}
	}

	/**
	 * Per-player settings live in guildsettings/<name>.yml and follow the same load rules as guild
	 * files.
	 */
	public FileConfiguration getPlayerConfig(String s) {

		FileConfiguration config = null;
		File configFile = null;

		configFile = resolveDataFile(
				"plugins/RPGCommunityPlus/guildsettings", s);
		if (configFile == null) {
			return new YamlConfiguration();
		}
		config = YamlConfiguration.loadConfiguration(configFile);
		InputStream defConfigStream = mainClass.getResource(s + ".yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration
					.loadConfiguration(new InputStreamReader(defConfigStream));
			config.setDefaults(defConfig);
		}
		return config;
	}

	/**
	 * Writes the player's settings file, returning without writing when the name resolves outside
	 * the guildsettings folder.
	 */
	public void savePlayerConfig(FileConfiguration config, String s) {
		try {
			File file = resolveDataFile(
					"plugins/RPGCommunityPlus/guildsettings", s);
			if (file == null) {
				return;
			}
			config.save(file);
		} catch (IOException e) {
		}
	}

	// Resolve a data file inside the given folder, or null if it lies outside
	private File resolveDataFile(String folder, String name) {
		// Builds <folder>/<name>.yml and compares canonical paths. For example, the name
		// "../config" resolves beside the folder rather than inside it, so null is returned.
		File base = new File(folder);
		File file = new File(base, name + ".yml");
		try {
			// The trailing separator stops a sibling folder whose name starts the same, such as
			// "guilds2", from passing the prefix test.
			String basePath = base.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(basePath)) {
				return file;
			}
		} catch (IOException e) {
		}
		// An IOException during canonicalization also ends here and yields null.
		return null;
	}

}
