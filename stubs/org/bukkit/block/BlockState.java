//Stand-in for the Bukkit API's BlockState
package org.bukkit.block;

import org.bukkit.material.MaterialData;

public record BlockState(MaterialData getData) {
}
