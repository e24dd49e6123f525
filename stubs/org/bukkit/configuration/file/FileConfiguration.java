//Stand-in for the Bukkit API's FileConfiguration: hands on to org.bspfsystems:yamlconfiguration
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class FileConfiguration {
	final org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml;

	FileConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml) {
		this.yaml = yaml;
	}
	public Object get(String path) {
		return yaml.get(path);
	}
	public void set(String path, Object value) {
		yaml.set(path, value);
	}
	public boolean contains(String path) {
		return yaml.contains(path);
	}
	public String getString(String path) {
		return yaml.getString(path);
	}
	public List<String> getStringList(String path) {
		return yaml.getStringList(path);
	}
	public int getInt(String path) {
		return yaml.getInt(path);
	}
	public long getLong(String path) {
		return yaml.getLong(path);
	}
	public boolean getBoolean(String path) {
		return yaml.getBoolean(path);
	}
	public double getDouble(String path) {
		return yaml.getDouble(path);
	}
	/**
	 * Takes only a FileConfiguration here, whereas Bukkit accepts any Configuration.
	 */
	public void setDefaults(FileConfiguration defaults) {
		yaml.setDefaults(defaults.yaml);
	}
	//As a server's does, saving creates the missing folders
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		yaml.save(file);
	}
	public void save(String file) throws IOException {
		save(new File(file));
	}
}
