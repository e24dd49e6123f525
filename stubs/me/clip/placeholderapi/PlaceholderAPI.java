//Stand-in for PlaceholderAPI: fills %identifier_param% from the hook registered under that identifier
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import me.clip.placeholderapi.external.EZPlaceholderHook;

public class PlaceholderAPI {
	private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

	private static PlaceholderAPIPlugin plugin() {
		return (PlaceholderAPIPlugin) Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
	}
	public static boolean registerPlaceholderHook(String identifier, EZPlaceholderHook hook) {
		return plugin().hooks.putIfAbsent(identifier, hook) == null;
	}
	//Text with no hook for it, or that its hook answers null for, stays as it was
	public static String setPlaceholders(Player player, String text) {
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuilder out = new StringBuilder();
		while (m.find()) {
			EZPlaceholderHook hook = plugin().hooks.get(m.group(1));
			String value = hook == null ? null : hook.onPlaceholderRequest(player, m.group(2));
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		return m.appendTail(out).toString();
	}
}
