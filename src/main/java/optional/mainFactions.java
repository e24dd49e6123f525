package optional;

import com.massivecraft.factions.entity.BoardColl;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.massivecore.ps.PS;

import me.torsatec.RPGCommunityPlus.main;

import org.bukkit.entity.Player;

public class mainFactions {

	/**
	 * Static, so setMain on any instance sets it for all; isInFaction needs it set first.
	 */
	public static main mainClass;

	public void setMain(main m) {
		mainClass = m;
	}

	// True when the faction owning the player's current chunk is anything other than wilderness ("none")
	public boolean isInFaction(Player player) {
		// Returns false whenever getFactions() is null, so a missing factions hook reads as
		// wilderness.
		if (mainClass.getFactions() != null) {
			Faction fact = BoardColl.get().getFactionAt(PS.valueOf(player.getLocation()));
			if (!fact.getId().equals("none") || fact.getId().equals("safezone")) {
				return true;
			}
			if (fact.getId().equals("warzone")) {
				return true;
			}
		}
		return false;
	}

}
