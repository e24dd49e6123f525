//Stand-in for the Bukkit API's Chest
package org.bukkit.material;

public class Chest extends MaterialData {
}
