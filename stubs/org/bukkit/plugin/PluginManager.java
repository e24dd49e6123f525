//Stand-in for the Bukkit API's PluginManager: loads, enables and disables plug-ins and hands events to their listeners
package org.bukkit.plugin;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

	//Makes the plug-in that the plugin.yml on the class path names by its main entry
	public Plugin loadPlugin(String description) throws ReflectiveOperationException {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(
				getClass().getClassLoader().getResourceAsStream(description)));
		JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getString("main")).getDeclaredConstructor().newInstance();
		plugin.setName(yml.getString("name"));
		return plugin;
	}
	public void enablePlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
		plugin.onEnable();
	}
	public void disablePlugin(Plugin plugin) {
		plugin.onDisable();
		listeners.values().remove(plugin);
		plugins.remove(plugin.getName());
	}
	/**
	 * Only enabled plug-ins are found here; Bukkit also returns loaded ones.
	 */
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}
	//Hands the event to each registered @EventHandler method that takes its type
	public void callEvent(Event event) {
		for (Listener listener : listeners.keySet()) {
			for (Method m : listener.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
					try {
						m.invoke(listener, event);
					} catch (InvocationTargetException e) {
						// A handler's exception ends the whole dispatch here; Bukkit logs it and
						// goes on.
						throw new IllegalStateException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
