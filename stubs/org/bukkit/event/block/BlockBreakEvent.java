//Stand-in for the Bukkit API's BlockBreakEvent: a player changing a block
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Not cancellable here, unlike Bukkit's BlockBreakEvent.
 */
public class BlockBreakEvent extends PlayerEvent {
	private final Block block;

	public BlockBreakEvent(Block block, Player player) {
		super(player);
		this.block = block;
	}
	public Block getBlock() {
		return block;
	}
}
