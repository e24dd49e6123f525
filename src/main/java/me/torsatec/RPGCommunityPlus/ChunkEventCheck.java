package me.torsatec.RPGCommunityPlus;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.material.Chest;
import org.bukkit.material.Door;

/**
 * Cancels placing, breaking, door use and chest use in chunks listed in the acting player's guild
 * ChunkList when that player's rank lacks the matching ChunkInfo flag.
 */
public class ChunkEventCheck implements Listener{
	/**
	 * Static, so every instance shares the last plug-in passed to setMain.
	 */
	static main mainClass;
	//Init Variables
	public String prefix;
	public String starter;
	public String primary;
	public String secondary;
	public String help;
	GuildAPI ga = new GuildAPI();
	/**
	 * The strings are copied once, so later changes in main are not seen here. Each call registers
	 * this listener again.
	 */
	public void setMain(main plugin) {
		//Assign Main Class
		mainClass = plugin;
		//Init Variables
		prefix = mainClass.prefix;
		starter = mainClass.starter;
		primary = mainClass.primary;
		secondary = mainClass.secondary;
		help = mainClass.help;
		// Uses main's GuildAPI, so guild lookups share its loaded GUILDSDATA.yml.
		ga = mainClass.ga;
		//Register Events
		Bukkit.getPluginManager().registerEvents(this, mainClass);
	}
	@EventHandler
	public void onBuild(BlockPlaceEvent e) {
		//Get player and guild
		Player p = e.getPlayer();
		// Only the acting player's own guild file is read; ChunkList and ChunkInfo both come from
		// it.
		FileConfiguration config = ga.getGuildConfig(ga.getPlayerGuild(e.getPlayer()));
		//Format Chunk String
		String worldName = e.getBlock().getWorld().getName();
		// Chunk coordinate times 16 is the chunk's corner block. Example: a block at x -5, z 3
		// lies in chunk -1, 0 and gives "world_-16_0".
		String x = String.valueOf(e.getBlock().getChunk().getX() * 16);
		String z = String.valueOf(e.getBlock().getChunk().getZ() * 16);
		String chunk = worldName + "_" + x + "_" + z;
		//Check if chunk is guild chunk
		List<String> chunkList = config.getStringList("ChunkList");
		if(!chunkList.contains(chunk)) {
			return;
		}
		//Check if player can build
		if(!config.getBoolean("ChunkInfo." + chunk + "." + ga.getPlayerRank(p) + ".Build")){
			e.setCancelled(true);
			p.sendMessage(prefix + "Insufficient permissions.");
		}
	}
	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		//Get player and guild
		Player p = e.getPlayer();
		FileConfiguration config = ga.getGuildConfig(ga.getPlayerGuild(e.getPlayer()));
		//Format Chunk String
		String worldName = e.getBlock().getWorld().getName();
		String x = String.valueOf(e.getBlock().getChunk().getX() * 16);
		String z = String.valueOf(e.getBlock().getChunk().getZ() * 16);
		String chunk = worldName + "_" + x + "_" + z;
		//Check if chunk is guild chunk
		List<String> chunkList = config.getStringList("ChunkList");
		if(!chunkList.contains(chunk)) {
			return;
		}
		//Check if player can build
		if(!config.getBoolean("ChunkInfo." + chunk + "." + ga.getPlayerRank(p) + ".Build")){
			e.setCancelled(true);
			p.sendMessage(prefix + "Insufficient permissions.");
		}
	}
	@EventHandler
	public void onRightClick(PlayerInteractEvent e) {
		// Only right clicks on a block are checked; clicks in the air and left clicks pass.
		if(e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			// Doors are gated by the Door flag and chests by the Inventory flag. A return inside
			// either branch ends the whole handler.
			if(e.getClickedBlock().getState().getData() instanceof Door) {
				//Get player and guild
				Player p = e.getPlayer();
				FileConfiguration config = ga.getGuildConfig(ga.getPlayerGuild(e.getPlayer()));
				//Format Chunk String
				String worldName = e.getClickedBlock().getWorld().getName();
				String x = String.valueOf(e.getClickedBlock().getChunk().getX() * 16);
				String z = String.valueOf(e.getClickedBlock().getChunk().getZ() * 16);
				String chunk = worldName + "_" + x + "_" + z;
				//Check if chunk is guild chunk
				List<String> chunkList = config.getStringList("ChunkList");
				if(!chunkList.contains(chunk)) {
					return;
				}
				//Check if player can use doors
				if(!config.getBoolean("ChunkInfo." + chunk + "." + ga.getPlayerRank(p) + ".Door")){
					e.setCancelled(true);
					p.sendMessage(prefix + "Insufficient permissions.");
				}
			}
			if(e.getClickedBlock().getState().getData() instanceof Chest) {
				//Get player and guild
				Player p = e.getPlayer();
				FileConfiguration config = ga.getGuildConfig(ga.getPlayerGuild(e.getPlayer()));
				//Format Chunk String
				String worldName = e.getClickedBlock().getWorld().getName();
				String x = String.valueOf(e.getClickedBlock().getChunk().getX() * 16);
				String z = String.valueOf(e.getClickedBlock().getChunk().getZ() * 16);
				String chunk = worldName + "_" + x + "_" + z;
				//Check if chunk is guild chunk
				List<String> chunkList = config.getStringList("ChunkList");
				if(!chunkList.contains(chunk)) {
					return;
				}
				//Check if player can open chests
				if(!config.getBoolean("ChunkInfo." + chunk + "." + ga.getPlayerRank(p) + ".Inventory")){
					e.setCancelled(true);
					p.sendMessage(prefix + "Insufficient permissions.");
				}
			}
		}
		
	}
}
