//Stand-in for Factions' Faction
package com.massivecraft.factions.entity;

public record Faction(String getId) {
}
