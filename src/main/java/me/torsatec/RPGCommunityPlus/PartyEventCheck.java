/*
 * Listens to server events to keep party data in step with player sessions, share a party bonus of
 * experience, and block damage between party or guild mates. setMain must run before any event
 * arrives: it takes the main class's shared PartyAPI in place of the instance made here and
 * registers the handlers. When a player quits or is kicked, they leave their party and lose their
 * invites. Earned experience is shared through direct grants when Drop_Bonus_XP is false and
 * through orbs dropped at kills when it is true. Blocked attacks send a message at most once every
 * 20 seconds per attacker, with the timestamp kept in the victim's player file.
 */
package me.torsatec.RPGCommunityPlus;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PartyEventCheck implements Listener{
	static main mainClass;
	//Init Variables
	public String prefix;
	public String starter;
	public String primary;
	public String secondary;
	public String help;
	PartyAPI pa = new PartyAPI();
	public void setMain(main plugin) {
		//Assign Main Class
		mainClass = plugin;
		//Init Variables
		prefix = mainClass.prefix;
		starter = mainClass.starter;
		primary = mainClass.primary;
		secondary = mainClass.secondary;
		help = mainClass.help;
		pa = mainClass.pa;
		//Register Events
		Bukkit.getPluginManager().registerEvents(this, mainClass);
	}
	@EventHandler
	public void onLeave(PlayerQuitEvent e){
		// getPlayerParty reloads the file, so the removal works on what is saved on disk.
		if(pa.getPlayerParty(e.getPlayer().getName()) != null)
			pa.removePlayerFromParty(e.getPlayer().getName(), pa.getPlayerParty(e.getPlayer().getName()));
		wipePlayerInvites(e.getPlayer().getName());
	}
	@EventHandler
	public void onKick(PlayerKickEvent e){
		if(pa.getPlayerParty(e.getPlayer().getName()) != null)
			pa.removePlayerFromParty(e.getPlayer().getName(), pa.getPlayerParty(e.getPlayer().getName()));
		wipePlayerInvites(e.getPlayer().getName());
	}
	@EventHandler
	public void onXP(PlayerExpChangeEvent e){
		String playerName = e.getPlayer().getName();
		if(pa.getPlayerParty(playerName) != null){
			// The bonus is split with integer division across the whole party, earner included,
			// but only the other members receive it. For example, 10 XP at 0.5 gives 5, and 5 / 3
			// = 1 for each of two mates.
			int bonusAmount = (int) Math.round(e.getAmount() * mainClass.getConfig().getDouble("Party_Bonus_XP_Percent"));
			String partyName = pa.getPlayerParty(playerName);
			int partySize = pa.getPartyPlayers(partyName).size();
			int eachXP = bonusAmount / partySize;
			for(String player : pa.getPartyPlayers(partyName)){
				if(!player.equals(playerName)){
					Player pl = Bukkit.getPlayer(player);
					if(!mainClass.getConfig().getBoolean("Drop_Bonus_XP")){
						pl.giveExp(eachXP);
					}
				}
			}
		}
	}
	@EventHandler
	public void onKill(EntityDeathEvent event){
		if(event.getEntity().getLastDamageCause() instanceof EntityDamageByEntityEvent) {
			EntityDamageByEntityEvent e = (EntityDamageByEntityEvent)(event.getEntity().getLastDamageCause());
		    if (e.getDamager() instanceof Player) {
		    	String playerName = e.getDamager().getName();
				if(pa.getPlayerParty(playerName) != null){
					// Unlike onXP, each other member receives the full bonus as one orb spawned a
					// block above them. For example, 20 dropped XP at 0.25 gives an orb of 5 per
					// member.
					int bonusAmount = (int) Math.round(event.getDroppedExp() * mainClass.getConfig().getDouble("Party_Bonus_XP_Percent"));
					String partyName = pa.getPlayerParty(playerName);
					for(String player : pa.getPartyPlayers(partyName)){
						if(!player.equals(playerName)){
							Player pl = Bukkit.getPlayer(player);
							if(mainClass.getConfig().getBoolean("Drop_Bonus_XP")){
								ExperienceOrb orb = pl.getWorld().spawn(pl.getLocation().add(0,1,0), ExperienceOrb.class);
								orb.setExperience(bonusAmount);
							}
						}
					}
					return;
				}
		    }
		}
	}
	@EventHandler
	public void onAttack(final EntityDamageByEntityEvent e){
		if(e.getEntityType().equals(EntityType.PLAYER)){
			if(e.getDamager() instanceof Player){
				String player = e.getEntity().getName();
				String attacker = e.getDamager().getName();
				boolean cancelled = false;
				String reason = null;
				// The guild check runs after the party check, so when both match the message says
				// "guild."
				if(pa.getPlayerParty(player) != null && pa.getPlayerParty(attacker) != null){
					if((pa.getPlayerParty(player).equals(pa.getPlayerParty(attacker)))){
						e.setCancelled(true);
						cancelled = true;
						reason = "party.";
					}
				}
				if(mainClass.ga.getPlayerGuild(player) != null && mainClass.ga.getPlayerGuild(attacker) != null){
					if(mainClass.ga.getPlayerGuild(player).equals(mainClass.ga.getPlayerGuild(attacker))){
						e.setCancelled(true);
						cancelled = true;
						reason = "guild.";
					}
				}
				if(cancelled){
					FileConfiguration config = pa.getPlayerConfig(player);
						//Notify the attacker at most once every 20 seconds
						long initial = config.getLong(reason + attacker);
						long delta = System.currentTimeMillis() - initial;
						if(delta > 20000){
							Bukkit.getPlayer(attacker).sendMessage(prefix + mainClass.formatString(Bukkit.getPlayer(attacker), "No_Attacking_Friendly_Notification").replace("%reason%", reason));
							config.set(reason + attacker, System.currentTimeMillis());
							pa.savePlayerConfig(config, player);
						}
				}
			}
		}
	}
	/**
	 * Only parties with a member online are deleted; parties whose members are all offline stay in
	 * the file.
	 */
	public void wipeParties(){
		for(Player player : Bukkit.getOnlinePlayers()){
			if(pa.getPlayerParty(player.getName()) != null)
				pa.deleteParty(pa.getPlayerParty(player.getName()));
		}
	}
	public void wipeInvites(){
		pa.getPartiesConfig().set("pendingPartyInvite", null);
		pa.getPartiesConfig().set("PartyInvites", null);
		pa.savePartiesConfig();
		pa.reloadPartiesConfig();
	}
	public void wipePlayerInvites(String playerName){
		if(pa.getPartiesConfig().getStringList("pendingPartyInvite").contains(playerName)){
			List<String> players = pa.getPartiesConfig().getStringList("pendingPartyInvite");
			// List.remove drops only the first match, so the loop repeats until every copy of the
			// name is gone.
			while(players.contains(playerName)){
				players.remove(playerName);
			}
			pa.getPartiesConfig().set("pendingPartyInvite", players);
		}
		if(pa.getPartiesConfig().contains("PartyInvites." + playerName)){
			pa.getPartiesConfig().set("PartyInvites." + playerName, null);
		}
		// Saves even when nothing changed, which also commits any earlier unsaved edits to the
		// parties file.
		pa.savePartiesConfig();
		pa.reloadPartiesConfig();
	}

}
