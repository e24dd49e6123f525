/*
 * Checks that enabling through plugin.yml alone wires everything up. config.yml is written, and a
 * guild's claim, a party's friendly fire and the rpgc placeholders all act without the tests
 * touching the listeners.
 */
package me.torsatec.RPGCommunityPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.Test;

import me.clip.placeholderapi.PlaceholderAPI;

class StartTest extends PluginTest {
	@Test
	void enabledPluginHasItsListenersAndPlaceholderHook() throws Exception {
		assertTrue(new File("plugins/RPGCommunityPlus/config.yml").exists());
		Player alice = join("alice", 5, 5);
		Player bob = join("bob", 5, 5);
		plugin.ga.addPlayerToGuild(alice, "Knights");
		claim("Knights", "world_0_0", "Member");
		// alice holds no rank and the claim grants Member nothing, so placing in her own guild's
		// chunk is refused.
		BlockPlaceEvent place = new BlockPlaceEvent(new Block(null, alice.getLocation()), alice);
		pm.callEvent(place);
		assertTrue(place.isCancelled());

		plugin.pa.createParty("alice");
		plugin.pa.addPlayerToParty("bob", "0");
		EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(bob, alice);
		pm.callEvent(hit);
		assertTrue(hit.isCancelled());

		assertEquals("Knights 0", PlaceholderAPI.setPlaceholders(alice, "%rpgc_guild_name% %rpgc_party_name%"));
	}
}
