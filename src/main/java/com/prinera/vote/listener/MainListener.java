/*
 * Forwards two Bukkit events to VoteUtil at normal priority: each incoming Votifier vote goes to
 * processVote, and each player join passes the joining player to processLogin.
 */
package com.prinera.vote.listener;

import com.prinera.vote.util.VoteUtil;
import com.vexsoftware.votifier.model.VotifierEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class MainListener implements Listener {
    @EventHandler(priority = EventPriority.NORMAL)
    public void onVotifierEvent(final VotifierEvent event) {
        VoteUtil.processVote(event.getVote());
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerJoin(final PlayerJoinEvent event) {
        VoteUtil.processLogin(event.getPlayer());
    }
}
