//Stand-in for the Bukkit API's ExperienceOrb
package org.bukkit.entity;

public class ExperienceOrb extends Entity {
	private int experience;

	/**
	 * Location stays null until teleported, unlike Bukkit's orbs.
	 */
	public ExperienceOrb() {
		super(EntityType.EXPERIENCE_ORB, "Experience Orb", null);
	}
	public int getExperience() {
		return experience;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
}
