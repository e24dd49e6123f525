/*
 * Resolves "rpgc" placeholders for a player: guild values come from resolving the player's guild
 * name with plugin.ga.getPlayerGuild and then querying plugin.ga by that name, and party values
 * come from plugin.pa. A static helper fills any PlaceholderAPI placeholders in a string for a
 * player.
 */
package me.torsatec.RPGCommunityPlus;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.external.EZPlaceholderHook;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class placeholderHandler extends EZPlaceholderHook{
	private main plugin;
	 public placeholderHandler(main plugin){
		 // Registers under the "rpgc" prefix, so a request such as %rpgc_guild_xp% arrives here
		 // with identifier "guild_xp".
		 super(plugin,"rpgc");
		 this.plugin=plugin;
	 } 
	 
	public String onPlaceholderRequest(Player p, String identifier) {
		if(identifier.equals("guild_name")){
			return plugin.ga.getPlayerGuild(p.getName());
		}
		else if(identifier.equals("guild_money")){
			// Appending "" turns the returned value into its string form.
			return plugin.ga.getGuildMoney(plugin.ga.getPlayerGuild(p.getName()))+"";
		}
		else if(identifier.equals("guild_xp")){
			return plugin.ga.getGuildXP(plugin.ga.getPlayerGuild(p.getName()))+"";
		}
		else if(identifier.equals("guild_totalchunks")){
			return plugin.ga.getGuildChunks(plugin.ga.getPlayerGuild(p.getName()))+"";
		}
		else if(identifier.equals("guild_onlineplayers")){
			return plugin.ga.getTotalOnlinePlayersInGuild(plugin.ga.getPlayerGuild(p.getName()))+"";
		}
		else if(identifier.equals("guild_totalplayers")){
			return plugin.ga.getTotalPlayersInGuild(plugin.ga.getPlayerGuild(p.getName()))+"";
		}
		else if(identifier.equals("guild_rank")){
			return plugin.ga.getPlayerRank(p.getName()) +"";
		}
		else if(identifier.equals("party_name")){
			return plugin.pa.getPlayerParty(p.getName())+"";
		}
		else if(identifier.equals("party_onlineplayers")){
			// Reports how many entries the party lookup returns, as text.
			return plugin.pa.getPartyPlayers(plugin.pa.getPlayerParty(p.getName())).size()+"";
		}
		// Any identifier not matched above yields null.
		return null;
	}
	
	public static String formatPlaceholders(final OfflinePlayer p, String s){
		// Without an online Player object there is nothing to resolve against, so the text is
		// returned unchanged.
		if(p.getPlayer() == null && !p.isOnline()){
			return s;
		}
		s = PlaceholderAPI.setPlaceholders(p.getPlayer(), s);
		return s;
	}

 
}
