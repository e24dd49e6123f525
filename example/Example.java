//The host's part, for trying the plug-in: the stand-in server loads it by its plugin.yml and two players act
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.torsatec.RPGCommunityPlus.main;

public class Example {
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		PluginManager pm = server.getPluginManager();
		pm.enablePlugin(new WorldGuardPlugin());
		pm.enablePlugin(new PlaceholderAPIPlugin());
		main plugin = (main) pm.loadPlugin("plugin.yml");
		pm.enablePlugin(plugin);

		World world = new World("world");
		Player alice = server.join(new Player("Alice", new Location(world, 5, 64, 5)));
		Player bob = server.join(new Player("Bob", new Location(world, 8, 64, 3)));
		// createParty takes the founder's name; getPlayerParty then gives that party's code, which
		// Bob joins.
		plugin.pa.createParty("Alice");
		plugin.pa.addPlayerToParty("Bob", plugin.pa.getPlayerParty("Alice"));
		plugin.ga.addPlayerToGuild(alice, "Knights");
		// Alice and Bob share a party, so this hit is cancelled and Alice gets a notice.
		pm.callEvent(new EntityDamageByEntityEvent(alice, bob));
		pm.callEvent(new PlayerExpChangeEvent(alice, 10));
		System.out.println(PlaceholderAPI.setPlaceholders(alice, "Alice: guild %rpgc_guild_name%, party %rpgc_party_name% of %rpgc_party_onlineplayers%"));
		// The quit event comes while Bob is still online and takes him out of the party, so
		// disabling afterwards disbands the party Alice is left in.
		pm.callEvent(new PlayerQuitEvent(bob));
		server.quit(bob);
		pm.disablePlugin(plugin);

		for (Player p : new Player[] { alice, bob }) {
			System.out.println(p.getName() + " has " + p.getTotalExperience() + " XP and was sent:");
			p.messages.forEach(m -> System.out.println("  " + m));
		}
	}
}
