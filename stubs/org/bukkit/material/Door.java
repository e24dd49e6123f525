//Stand-in for the Bukkit API's Door
package org.bukkit.material;

public class Door extends MaterialData {
}
