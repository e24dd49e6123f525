//Stand-in for Factions' BoardColl: which faction claims each chunk, "none" where nothing is claimed
package com.massivecraft.factions.entity;

import java.util.HashMap;
import java.util.Map;

import com.massivecraft.massivecore.ps.PS;

public class BoardColl {
	private static final BoardColl board = new BoardColl();
	private final Map<PS, Faction> claims = new HashMap<>();

	public static BoardColl get() {
		return board;
	}
	public Faction getFactionAt(PS ps) {
		return claims.getOrDefault(ps, new Faction("none"));
	}
	public void setFactionAt(PS ps, Faction faction) {
		claims.put(ps, faction);
	}
}
