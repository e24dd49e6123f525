/*
 * JUnit tests of PartyAPI and the party event handling, run on the fresh server PluginTest builds.
 * They fix how party codes are handed out and reused and the nine-member cap. They cover cleanup
 * when a player quits, is kicked or the plug-in is disabled, plus XP sharing and bonus orbs. They
 * also test the ban on hitting party and guild mates, its notice cooldown and the party
 * placeholders.
 */
package me.torsatec.RPGCommunityPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.Test;

import me.clip.placeholderapi.PlaceholderAPI;

class PartyTest extends PluginTest {
	/**
	 * Rebuilds an expected message from the config: the prefix, then the text with only the &a and
	 * &c colour codes translated.
	 */
	private String message(String key) {
		return plugin.prefix + plugin.getConfig().getString(key).replace("&a", "\u00a7a").replace("&c", "\u00a7c");
	}

	@Test
	void partiesAreMadeJoinedLeftAndDisbanded() {
		PartyAPI pa = plugin.pa;
		Player alice = join("alice", 0, 0);
		Player bob = join("bob", 0, 0);
		Player carl = join("carl", 0, 0);
		pa.createParty("alice");
		pa.createParty("bob");
		// Codes are numbers as strings starting at 0: alice's party is 0 and bob's is 1.
		assertEquals("1", pa.getPlayerParty("bob"));
		pa.addPlayerToParty("carl", "0");
		assertEquals(List.of(message("PartyJoin_Successful")), carl.messages);
		assertEquals(List.of("alice", "carl"), pa.getPartyPlayers("0"));

		pa.removePlayerFromParty("alice", "0");
		assertEquals(List.of(message("Party_Removal_Notification")), alice.messages);
		// carl was the last member, so kicking him removes party 0, and the next createParty
		// reuses code 0.
		pa.kickPlayerFromParty("carl", "0");
		assertNull(pa.getPlayerParty("carl"));
		assertFalse(pa.getPartiesConfig().contains("PartyCode.0"));
		pa.createParty("alice");
		assertEquals("0", pa.getPlayerParty("alice"));

		pa.deleteParty("1");
		assertNull(pa.getPlayerParty("bob"));
		assertEquals(List.of(message("Party_Disband_Notification")), bob.messages);
	}

	@Test
	void aFullOrGonePartyRefuses() {
		PartyAPI pa = plugin.pa;
		Player zed = join("zed", 0, 0);
		pa.createParty("p0");
		for (int i = 1; i < 9; i++) {
			pa.addPlayerToParty("p" + i, "0");
		}
		// The founder and eight others make nine, the cap. zed is refused, then refused again for
		// party 5, which was never made, each time with its own message.
		assertEquals(9, pa.getPartyPlayers("0").size());
		pa.addPlayerToParty("zed", "0");
		pa.addPlayerToParty("zed", "5");
		assertNull(pa.getPlayerParty("zed"));
		assertEquals(List.of(message("PartyJoinError_Party_Full"), message("PartyJoinError_Party_No_Longer_Exists")), zed.messages);
	}

	@Test
	void quittingOrBeingKickedLeavesThePartyAndItsInvites() {
		PartyAPI pa = plugin.pa;
		Player alice = join("alice", 0, 0);
		Player bob = join("bob", 0, 0);
		pa.createParty("alice");
		pa.addPlayerToParty("bob", "0");
		pa.getPartiesConfig().set("pendingPartyInvite", List.of("bob", "carl"));
		pa.getPartiesConfig().set("PartyInvites.bob", "0");
		pa.savePartiesConfig();
		// The quit is fired while bob is still online. It clears his membership, his
		// pendingPartyInvite entry and his PartyInvites key.
		pm.callEvent(new PlayerQuitEvent(bob));
		server.quit(bob);
		assertNull(pa.getPlayerParty("bob"));
		assertEquals(List.of("carl"), pa.getPartiesConfig().getStringList("pendingPartyInvite"));
		assertFalse(pa.getPartiesConfig().contains("PartyInvites.bob"));

		//The party the quitting player left is not written back by the next change
		pa.createParty("carl");
		assertEquals(List.of("alice"), pa.getPartyPlayers("0"));

		// A kick counts like a quit: alice was alone, so party 0 is removed.
		pm.callEvent(new PlayerKickEvent(alice));
		assertFalse(pa.getPartiesConfig().contains("PartyCode.0"));
	}

	@Test
	void partyMembersShareXp() {
		Player alice = join("alice", 0, 0);
		Player bob = join("bob", 0, 0);
		Player carl = join("carl", 0, 0);
		plugin.pa.createParty("alice");
		plugin.pa.addPlayerToParty("bob", "0");
		plugin.pa.addPlayerToParty("carl", "0");
		//round(10 x 0.5) = 5, split three ways
		pm.callEvent(new PlayerExpChangeEvent(alice, 10));
		assertEquals(0, alice.getTotalExperience());
		assertEquals(1, bob.getTotalExperience());
		assertEquals(1, carl.getTotalExperience());

		// With Drop_Bonus_XP on, this gain is not shared and bob stays at 1; the bonus comes from
		// kills instead.
		plugin.getConfig().set("Drop_Bonus_XP", true);
		pm.callEvent(new PlayerExpChangeEvent(alice, 10));
		assertEquals(1, bob.getTotalExperience());
		Entity zombie = new Entity(EntityType.ZOMBIE, "Zombie", alice.getLocation());
		zombie.setLastDamageCause(new EntityDamageByEntityEvent(alice, zombie));
		// The zombie's death is credited to alice through its last damage cause. Its drop of 7 is
		// answered by two orbs worth 4 each, one block above it at y 65.
		pm.callEvent(new EntityDeathEvent(zombie, 7));
		assertEquals(2, world.entities.size());
		for (Entity orb : world.entities) {
			assertEquals(4, ((ExperienceOrb) orb).getExperience());
			assertEquals(65, orb.getLocation().getY());
		}
	}

	private boolean hit(Player attacker, Player victim) {
		EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(attacker, victim);
		pm.callEvent(e);
		return e.isCancelled();
	}

	@Test
	void partyAndGuildMembersCannotHurtEachOther() {
		Player alice = join("alice", 0, 0);
		Player bob = join("bob", 0, 0);
		Player carl = join("carl", 0, 0);
		Player dave = join("dave", 0, 0);
		plugin.pa.createParty("alice");
		plugin.pa.addPlayerToParty("bob", "0");
		plugin.pa.createParty("carl");
		plugin.ga.addPlayerToGuild(alice, "Knights");
		plugin.ga.addPlayerToGuild(dave, "Knights");
		String notice = plugin.prefix + "\u00a7cYou cannot attack a member of your ";
		assertTrue(hit(alice, bob));
		assertTrue(hit(alice, dave));
		// carl leads his own party and shares no guild with alice, so hits between alice and carl,
		// or carl and dave, go through.
		assertFalse(hit(alice, carl));
		assertFalse(hit(carl, dave));
		assertEquals(List.of(notice + "party.", notice + "guild."), alice.messages);

		//At most one notice every 20 seconds
		assertTrue(hit(alice, bob));
		assertEquals(2, alice.messages.size());
		// The time of the last notice is kept in the victim's player config under party.<attacker>
		// in milliseconds, so moving it 21 s back passes the 20 s gap.
		FileConfiguration victim = plugin.pa.getPlayerConfig("bob");
		victim.set("party.alice", System.currentTimeMillis() - 21000);
		plugin.pa.savePlayerConfig(victim, "bob");
		assertTrue(hit(alice, bob));
		assertEquals(notice + "party.", alice.messages.get(2));
	}

	@Test
	void messagesAndPartyPlaceholders() {
		Player alice = join("alice", 0, 0);
		Player bob = join("bob", 0, 0);
		plugin.ga.addPlayerToGuild(bob, "Knights");
		plugin.getConfig().set("PartyJoin_Successful", "&aWelcome, %rpgc_guild_name% member");
		plugin.pa.createParty("alice");
		plugin.pa.addPlayerToParty("bob", "0");
		// The join message is formatted for bob, so the guild placeholder in it is filled.
		assertEquals(plugin.prefix + "\u00a7aWelcome, Knights member", bob.messages.get(0));
		String placeholders = "%rpgc_party_name% %rpgc_party_onlineplayers%";
		assertEquals("0 2", PlaceholderAPI.setPlaceholders(alice, placeholders));
		plugin.pa.removePlayerFromParty("bob", "0");
		// Once bob has left, the party name prints as null and the online count as 0.
		assertEquals("null 0", PlaceholderAPI.setPlaceholders(bob, placeholders));
	}

	@Test
	void stoppingThePluginDisbandsPartiesAndWipesInvites() {
		Player alice = join("alice", 0, 0);
		plugin.pa.createParty("alice");
		plugin.pa.getPartiesConfig().set("PartyInvites.bob", "0");
		plugin.pa.savePartiesConfig();
		pm.disablePlugin(plugin);
		// Disabling sends the disband notice and removes both the party and the invite section
		// from the saved file.
		assertEquals(List.of(message("Party_Disband_Notification")), alice.messages);
		plugin.pa.reloadPartiesConfig();
		assertFalse(plugin.pa.getPartiesConfig().contains("PartyCode.0"));
		assertFalse(plugin.pa.getPartiesConfig().contains("PartyInvites"));
	}
}
