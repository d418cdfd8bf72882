/*
 * Base for vote filters: subclasses judge a user name, and interval applies a reward to every
 * online player.
 */
package com.prinera.vote.object;

import com.prinera.vote.util.VoteUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class VoteFilter {
    public abstract boolean filter(String user);

    public void interval(Reward reward) {
       for (Player player : Bukkit.getOnlinePlayers())  {
           VoteUtil.apply(reward, player.getName());
       }
    }
}
