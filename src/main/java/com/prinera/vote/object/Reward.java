/*
 * Builds a reward from a configuration section. It reads a vote filter from the votes and frame
 * keys, an optional permission, reward and punish string lists, login and vote check flags, and a
 * repeat interval. Each value is logged as it is read, and the finished reward registers itself
 * with VoteUtil.
 */
package com.prinera.vote.object;

import com.prinera.vote.VL;
import com.prinera.vote.util.StringMan;
import com.prinera.vote.util.VoteUtil;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

public class Reward {
    public final String name;
    public VoteFilter filter;
    public String perm;
    public List<String> rewards;
    public List<String> punishments;
    public Boolean login;
    public Boolean vote;
    public long interval;

    public Reward(String name, ConfigurationSection section) {
        VL.log("&3Loading reward: &7" + name);
        this.name = name;
        filter = VoteUtil.getFilter(section.getString("votes", "1"), section.getString("frame", "0"));
        perm = section.getString("perm");
        VL.log("&8 - &7reward : " + StringMan.getString(section.get("reward")));
        rewards = section.getStringList("reward");
        VL.log("&8 - &7punish : " + StringMan.getString(section.get("punish")));
        punishments = section.getStringList("punish");
        VL.log("&8 - &7login : " + StringMan.getString(section.get("check.login")));
        // Only true or false, in any letter case, set login; any other string leaves it null, and
        // an absent key means false.
        switch (section.getString("check.login", "false").toLowerCase()) {
            case "false":
                login = false;
                break;
            case "true":
                login = true;
                break;
        }
        VL.log("&8 - &7vote : " + StringMan.getString(section.get("check.vote")));
        // Unlike login, an absent key makes vote true; other strings leave it null.
        switch (section.getString("check.vote", "true").toLowerCase()) {
            case "false":
                vote = false;
                break;
            case "true":
                vote = true;
                break;
        }
        VL.log("&8 - &7interval : " + StringMan.getString(section.get("check.interval")));
        // Seconds times 20 gives server ticks, so if timeToSec yields 30, interval becomes 600.
        interval = VoteUtil.timeToSec(section.getString("check.interval")) * 20L;
        // Registration comes last so VoteUtil receives the reward with every field already set.
        VoteUtil.addReward(this);
    }

    public Reward setLogin(boolean value) {
        this.login = value;
        return this;
    }

    public String getName() {
        return name;
    }
}
