package me.torsatec.RPGCommunityPlus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.BeforeEach;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

//The host's part for the tests: a fresh stand-in server and data folder, the plug-in loaded by its plugin.yml
abstract class PluginTest {
	Server server;
	PluginManager pm;
	main plugin;
	World world = new World("world");

	@BeforeEach
	void start() throws Exception {
		// Clears the last test's files, deepest paths first, so each folder is empty when deleted.
		File data = new File("plugins");
		if (data.exists()) {
			try (Stream<Path> files = Files.walk(data.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		// The new server registers itself with Bukkit, so static lookups reach this test's server.
		server = new Server();
		pm = server.getPluginManager();
		pm.enablePlugin(new WorldGuardPlugin());
		// Enabled before the plug-in, so PlaceholderAPI is found by name when hooks register.
		pm.enablePlugin(new PlaceholderAPIPlugin());
		plugin = (main) pm.loadPlugin("plugin.yml");
		pm.enablePlugin(plugin);
	}
	Player join(String name, double x, double z) {
		return server.join(new Player(name, new Location(world, x, 64, z)));
	}
	//Claims a chunk for a guild as a server owner writes it, with the given permissions of a rank
	void claim(String guild, String chunk, String rank, String... perms) throws IOException {
		FileConfiguration config = plugin.ga.getGuildConfig(guild);
		// Replaces the guild's chunk list with this one chunk.
		config.set("ChunkList", List.of(chunk));
		for (String perm : perms) {
			config.set("ChunkInfo." + chunk + "." + rank + "." + perm, true);
		}
		plugin.ga.saveGuildConfig(config, guild);
	}
}
