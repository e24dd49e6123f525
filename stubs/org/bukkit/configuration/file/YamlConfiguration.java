//Stand-in for the Bukkit API's YamlConfiguration: org.bspfsystems:yamlconfiguration's one, wrapped as it is final
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;

public class YamlConfiguration extends FileConfiguration {
	public YamlConfiguration() {
		this(new org.bspfsystems.yamlconfiguration.file.YamlConfiguration());
	}
	private YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml) {
		super(yaml);
	}
	public static YamlConfiguration loadConfiguration(File file) {
		return new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(file));
	}
	public static YamlConfiguration loadConfiguration(Reader reader) {
		return new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(reader));
	}
}
