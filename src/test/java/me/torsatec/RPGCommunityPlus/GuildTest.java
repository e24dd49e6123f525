/*
 * JUnit tests of GuildAPI and the guild side of the event handling, each run on the fresh server
 * and data folder PluginTest builds. They pin down how member lists are sorted and deduplicated
 * and how ranks appear and vanish. They also cover money, XP and chunk figures, paging, WorldGuard
 * region ownership, claim permissions by the block's chunk, the guild placeholders and the
 * Factions check. Calls take either a Player or a plain name, and names of players who never
 * joined are accepted.
 */
package me.torsatec.RPGCommunityPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import optional.mainFactions;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.material.Chest;
import org.bukkit.material.Door;
import org.bukkit.material.MaterialData;
import org.junit.jupiter.api.Test;

import com.massivecraft.factions.Factions;
import com.massivecraft.factions.entity.BoardColl;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.massivecore.ps.PS;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import me.clip.placeholderapi.PlaceholderAPI;

class GuildTest extends PluginTest {
	@Test
	void membersAreKeptInOrderOnceAndRecorded() {
		GuildAPI ga = plugin.ga;
		Player alice = join("alice", 0, 0);
		// The first add to a guild not yet on record returns -1 but still enrolls Dave. Later adds
		// return 1, or 2 when the name is already a member ignoring case, as bob is for Bob.
		assertEquals(-1, ga.addPlayerToGuild("Dave", "Knights"));
		assertEquals(1, ga.addPlayerToGuild("carl", "Knights"));
		assertEquals(1, ga.addPlayerToGuild("Bob", "Knights"));
		assertEquals(1, ga.addPlayerToGuild(alice, "Knights"));
		assertEquals(2, ga.addPlayerToGuild("bob", "Knights"));
		// Members come back in case-insensitive alphabetical order, not in the order they were
		// added, and GuildList stores the guild name in lower case.
		assertEquals(List.of("alice", "Bob", "carl", "Dave"), ga.getPlayersFromGuild("Knights"));
		assertEquals(List.of("knights"), ga.getGuildsConfig().getStringList("GuildList"));
		assertEquals("Knights", ga.getPlayerGuild(alice));
		assertEquals("Knights", ga.getPlayerGuild("Dave"));
		assertEquals(List.of("alice"), ga.getOnlinePlayersFromGuild("Knights"));
		assertEquals(1, ga.getTotalOnlinePlayersInGuild("Knights"));

		// Players are numbered from 1 in the same sorted order, whatever order they are added in.
		ga.addPlayerToSystem("Dave");
		ga.addPlayerToSystem("carl");
		ga.addPlayerToSystem("Bob");
		ga.addPlayerToSystem(alice);
		FileConfiguration all = ga.getGuildsConfig();
		assertEquals(List.of("alice", "Bob", "carl", "Dave"), List.of(all.getString("Players.1"),
				all.getString("Players.2"), all.getString("Players.3"), all.getString("Players.4")));
	}

	@Test
	void aMissingRankIsCreatedWithNoPermissions() {
		GuildAPI ga = plugin.ga;
		Player carl = join("carl", 0, 0);
		ga.addPlayerToGuild(carl, "Knights");
		ga.addPlayerToGuild("Dave", "Knights");
		ga.addPlayerToRank(carl, "Knights", "Member");
		ga.addPlayerToRank("Dave", "Knights", "Member");
		assertEquals(List.of("Member"), ga.getRanksFromGuild("Knights"));
		assertEquals(List.of("carl", "Dave"), ga.getPlayersFromRank("Knights", "Member"));
		FileConfiguration config = ga.getGuildConfig("Knights");
		assertTrue(config.contains("RankPerms.Member.Build"));
		assertFalse(config.getBoolean("RankPerms.Member.Build"));
		assertEquals("Member", ga.getPlayerRank(carl));
		//The rank is still found by UUID
		config.set("RankFromPlayer.Dave", null);
		ga.saveGuildConfig(config, "Knights");
		assertEquals("Member", ga.getPlayerRank("Dave"));
	}

	@Test
	void leavingShiftsTheListsAndTheLastMemberTakesTheGuild() {
		GuildAPI ga = plugin.ga;
		Player alice = join("alice", 0, 0);
		for (String name : new String[] { "alice", "Bob", "carl" }) {
			ga.addPlayerToSystem(name);
			ga.addPlayerToGuild(name, "Knights");
			ga.addPlayerToRank(name, "Knights", name.equals("alice") ? "Leader" : "Member");
		}
		// Bob was at position 2 of alice, Bob, carl. Removing him moves carl from Players.3 to
		// Players.2 and sets Prefix in Bob's player config to false.
		ga.removePlayerFromGuild("Bob", "Knights");
		assertEquals(List.of("alice", "carl"), ga.getPlayersFromGuild("Knights"));
		assertNull(ga.getPlayerGuild("Bob"));
		assertEquals(false, ga.getPlayerConfig("Bob").get("Prefix"));
		assertEquals("carl", ga.getGuildsConfig().getString("Players.2"));
		// alice is the only Leader, so her leaving drops that rank and only Member stays.
		ga.removePlayerFromGuild(alice, "Knights");
		assertEquals(List.of("Member"), ga.getRanksFromGuild("Knights"));
		//Members with no rank leave the ranks alone
		ga.addPlayerToGuild(join("dan", 0, 0), "Knights");
		ga.addPlayerToGuild("erin", "Knights");
		ga.removePlayerFromGuild(server.getPlayer("dan"), "Knights");
		ga.removePlayerFromGuild("erin", "Knights");
		assertEquals(List.of("Member"), ga.getRanksFromGuild("Knights"));

		// Deleting removes the guild's yml file, its GuildList entry and carl's membership.
		ga.deleteGuild("Knights", alice);
		assertFalse(new File("plugins/RPGCommunityPlus/guilds/Knights.yml").exists());
		assertEquals(List.of(), ga.getGuildsConfig().getStringList("GuildList"));
		assertNull(ga.getPlayerGuild("carl"));
	}

	@Test
	void bankFiguresAndPower() {
		GuildAPI ga = plugin.ga;
		ga.addPlayerToGuild("alice", "Knights");
		// Money is given as text and read back truncated: 12.9 becomes 12.
		ga.setGuildMoney("Knights", "12.9");
		ga.setGuildXP("Knights", "50");
		ga.setGuildChunks("Knights", 3);
		assertEquals(12, ga.getGuildMoney("Knights"));
		assertEquals(50, ga.getGuildXP("Knights"));
		assertEquals(3, ga.getGuildChunks("Knights"));
		// The power figure is pinned at 63 for 12 money, 50 XP, 3 chunks and one member.
		assertEquals(63, ga.getGuildPower("Knights"));
	}

	@Test
	void pagesHold27MembersEach() {
		GuildAPI ga = plugin.ga;
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			// Zero padding makes the sorted order equal the insertion order, so p02 sorts before
			// p10 and subList gives the expected pages.
			names.add(String.format("p%02d", i));
			ga.addPlayerToGuild(names.get(i), "Knights");
		}
		join("p26", 0, 0);
		join("p27", 0, 0);
		// Page 0 holds indices 0 to 26 and page 1 the last three. Online lists are paged the same
		// way, so p26 falls on page 0 and p27 on page 1.
		assertEquals(names.subList(0, 27), ga.getPlayersFromGuild("Knights", 0));
		assertEquals(names.subList(27, 30), ga.getPlayersFromGuild("Knights", 1));
		assertEquals(List.of("p26"), ga.getOnlinePlayersFromGuild("Knights", 0));
		assertEquals(List.of("p27"), ga.getOnlinePlayersFromGuild("Knights", 1));
		ga.setPlayerPage("p27", 1);
		assertEquals(1, ga.getPlayerPage(server.getPlayer("p27")));
	}

	@Test
	void membersOwnTheGuildRegionsOnceAndAnEmptyRegionGoes() {
		GuildAPI ga = plugin.ga;
		RegionManager regions = ((WorldGuardPlugin) pm.getPlugin("WorldGuard")).getRegionManager(world);
		// Guild regions are found by id: rpgc-, then the lower-case guild name, then an index.
		regions.addRegion(new ProtectedRegion("rpgc-knights0"));
		regions.addRegion(new ProtectedRegion("rpgc-knights1"));
		ga.setGuildChunks("Knights", 1);
		ga.addPlayerToGuild(join("alice", 0, 0), "Knights");
		ga.addPlayerToGuild(join("bob", 0, 0), "Knights");
		ga.addPlayerToGuildClaims("alice");
		// Adding alice twice still leaves knights0 with two owners, alice and bob.
		ga.addPlayerToGuildClaims("alice");
		ga.addPlayerToGuildClaims("bob");
		assertEquals(2, regions.getRegion("rpgc-knights0").getOwners().size());
		// Without bob, knights1 can only be owned by alice, so removing her claims empties it and
		// the region is dropped, while knights0 survives with bob.
		regions.getRegion("rpgc-knights1").getOwners().removePlayer("bob");

		ga.removePlayerFromGuildClaims("alice");
		assertFalse(regions.getRegion("rpgc-knights0").getOwners().contains("alice"));
		assertFalse(regions.hasRegion("rpgc-knights1"));
	}

	private boolean cancelled(Event e) {
		pm.callEvent(e);
		return e.isCancelled();
	}
	private Block block(double x, double z, MaterialData data) {
		return new Block(new BlockState(data), new Location(world, x, 64, z));
	}
	/**
	 * Right-clicks a block at x 5, z 5, which lies in chunk world_0_0.
	 */
	private PlayerInteractEvent click(Player p, MaterialData data) {
		return new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block(5, 5, data));
	}

	@Test
	void claimedChunksNeedTheRankPermission() throws Exception {
		Player alice = join("alice", 5, 5);
		// The claim gives Member only Door, so placing, breaking and opening a chest are refused
		// and a door is allowed.
		claim("Knights", "world_0_0", "Member", "Door");
		//A player in no guild is left alone
		assertFalse(cancelled(new BlockPlaceEvent(block(5, 5, null), alice)));
		plugin.ga.addPlayerToGuild(alice, "Knights");
		plugin.ga.addPlayerToRank(alice, "Knights", "Member");
		assertTrue(cancelled(new BlockPlaceEvent(block(5, 5, null), alice)));
		assertTrue(cancelled(new BlockBreakEvent(block(5, 5, null), alice)));
		assertFalse(cancelled(click(alice, new Door())));
		assertTrue(cancelled(click(alice, new Chest())));
		// There are three refusals, each with a message; the first place, made before alice joined
		// the guild, sent none.
		assertEquals(plugin.prefix + "Insufficient permissions.", alice.messages.get(0));
		assertEquals(3, alice.messages.size());

		//The block's chunk counts, not the one the player stands in
		assertFalse(cancelled(new BlockPlaceEvent(block(20, 5, null), alice)));
		assertFalse(cancelled(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, block(20, 5, new Chest()))));
		alice.teleport(new Location(world, 20, 64, 5));
		assertTrue(cancelled(new BlockBreakEvent(block(15, 5, null), alice)));

		// Claiming again with Build and Inventory lets the break and the chest through.
		claim("Knights", "world_0_0", "Member", "Build", "Inventory");
		assertFalse(cancelled(new BlockBreakEvent(block(5, 5, null), alice)));
		assertFalse(cancelled(click(alice, new Chest())));
	}

	@Test
	void guildPlaceholders() {
		Player alice = join("alice", 0, 0);
		plugin.ga.addPlayerToGuild(alice, "Knights");
		plugin.ga.addPlayerToGuild("bob", "Knights");
		plugin.ga.addPlayerToRank(alice, "Knights", "Leader");
		plugin.ga.setGuildMoney("Knights", "7");
		plugin.ga.setGuildXP("Knights", "9");
		plugin.ga.setGuildChunks("Knights", 2);
		// Fields in order: name, money, XP, claimed chunks, online members (only alice joined),
		// all members (alice and bob) and alice's rank.
		assertEquals("Knights 7 9 2 1 2 Leader", PlaceholderAPI.setPlaceholders(alice, "%rpgc_guild_name% %rpgc_guild_money% "
				+ "%rpgc_guild_xp% %rpgc_guild_totalchunks% %rpgc_guild_onlineplayers% %rpgc_guild_totalplayers% %rpgc_guild_rank%"));
	}

	@Test
	void anyFactionButWildernessCounts() {
		Player alice = join("alice", 5, 5);
		mainFactions factions = new mainFactions();
		BoardColl.get().setFactionAt(PS.valueOf(alice.getLocation()), new Faction("safezone"));
		// Without an enabled plug-in named Factions the check is false even on a safezone chunk.
		// Once it is enabled, any faction but the unclaimed id none counts.
		assertFalse(factions.isInFaction(alice));
		pm.enablePlugin(new Factions());
		assertTrue(factions.isInFaction(alice));
		BoardColl.get().setFactionAt(PS.valueOf(alice.getLocation()), new Faction("none"));
		assertFalse(factions.isInFaction(alice));
	}
}
