//Stand-in for the Bukkit API's MaterialData: what kind of block a state is
package org.bukkit.material;

/**
 * Empty here; Bukkit's MaterialData carries a material type.
 */
public class MaterialData {
}
