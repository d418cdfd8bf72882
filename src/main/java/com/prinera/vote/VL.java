/*
 * Acts as the plugin's entry point. On enable it loads storage.yml, settings.yml and lang.yml,
 * opens the configured database, registers listeners, commands and the sign handler, and routes
 * four command names to its own onCommand. The subcommands read rankings and vote lists through
 * VoteUtil, purge through DBMan, and can inject a synthetic vote through the same processVote path
 * a received vote takes. The static instance and database are exposed through get and getDB, so
 * both are usable only after onEnable has run. Reload tears everything down with onDisable and
 * then repeats onEnable.
 */
package com.prinera.vote;

import com.prinera.vote.command.SkinCommand;
import com.prinera.vote.config.C;
import com.prinera.vote.config.DBSettings;
import com.prinera.vote.config.Settings;
import com.prinera.vote.database.DBMan;
import com.prinera.vote.database.Database;
import com.prinera.vote.database.MySQL;
import com.prinera.vote.database.SQLite;
import com.prinera.vote.listener.MainListener;
import com.prinera.vote.object.VoteData;
import com.prinera.vote.util.CommandManager;
import com.prinera.vote.util.InSignsNano;
import com.prinera.vote.util.TaskManager;
import com.prinera.vote.util.VoteUtil;
import com.vexsoftware.votifier.model.Vote;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class VL extends JavaPlugin {

    /**
     * Set at the start of onEnable and read by the static accessors. It stays null until the
     * plugin has been enabled.
     */
    private static VL instance;

    public static VL get() {
        return instance;
    }

    /**
     * Translates ampersand colour codes before printing, so callers can pass strings such as
     * "&aReady".
     */
    public static void log(String s) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&',s));
    }

    @Override
    public void onEnable() {
        instance = this;
        log("Enabling!");

        // Configuration must load first. setupDatabase reads the DBSettings static fields this
        // step fills, and Settings supplies the SIGN_PERIOD that the rank and top commands use.
        setupConfiguration();

        setupDatabase();

        setupListeners();

        setupCommands();

        setupISN();

        // All four command names share this executor, so the subcommand always comes from args[0],
        // whichever name was typed.
        getCommand("voter").setExecutor(this);
        getCommand("votelistener").setExecutor(this);
        getCommand("votes").setExecutor(this);
        getCommand("voters").setExecutor(this);

        // The statue subcommand is registered only when a plugin called Skins is loaded and
        // enabled.
        Plugin skin = Bukkit.getPluginManager().getPlugin("Skins");
        if (skin != null && skin.isEnabled()) {
            VoteUtil.addCommand("statue", new SkinCommand());
        }
    }

    @Override
    public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
        // Returning false lets Bukkit also print the command's usage text after the NO_ARGS
        // message.
        if (args.length == 0) {
            C.NO_ARGS.send(sender);
            return false;
        }
        switch (args[0].toLowerCase()) {
            case "rank":
            case "r": {
                if (!sender.hasPermission("votelistener.rank")) {
                    C.NO_PERM.send(sender, "votelistener.rank");
                    return true;
                }
                String targetName;
                // Without an explicit period the vote count uses SIGN_PERIOD. The rank itself
                // comes from getVoteRankNumbers and does not depend on this timeframe.
                long timeframe = Settings.SIGN_PERIOD;
                // With only the subcommand, the sender ranks themselves, which needs a player. Two
                // arguments look up the named player with the default period, and a third argument
                // overrides that period.
                if (args.length == 1) {
                    if (!(sender instanceof Player)) {
                        C.COMMAND_SYNTAX.send(sender, "/vl rank <player>");
                        return true;
                    }
                    targetName = sender.getName();
                }
                else {
                    targetName = args[1];
                    if (args.length == 3) {
                        try {
                            timeframe = VoteUtil.timeToSec(args[2]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            C.COMMAND_SYNTAX.send(sender, "/vl rank <player>");
                            return true;
                        }
                    }
                }
                // The name is used exactly as typed as the map key, so a player who is absent from
                // the ranking map gets RANK_FAILED.
                Integer rank = VoteUtil.getVoteRankNumbers().get(targetName);
                if (rank == null) {
                    C.RANK_FAILED.send(sender, targetName);
                    return true;
                }
                C.RANK.send(sender, rank, targetName,VoteUtil.getVotes(targetName, timeframe).size());
                return true;
            }
            case "top":
            case "t": {
                if (!sender.hasPermission("votelistener.top")) {
                    C.NO_PERM.send(sender, "votelistener.top");
                    return true;
                }
                long timeframe = Settings.SIGN_PERIOD;
                if (args.length == 2) {
                    try {
                        timeframe = VoteUtil.timeToSec(args[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        C.COMMAND_SYNTAX.send(sender, "/vl top");
                        return true;
                    }
                }
                ConcurrentHashMap<Integer, String> voteRanks = VoteUtil.getVoteRankNames();
                if (voteRanks.size() == 0) {
                    C.TOP_FAILED.send(sender);
                    return true;
                }
                C.TOP_HEADER.send(sender);
                // Ranks are keyed from 1, so at most ranks 1 through 11 are printed, stopping at
                // the first missing rank. For example, with three ranked voters exactly three
                // lines are printed.
                for (int i = 1; i < 12; i++) {
                    String name = voteRanks.get(i);
                    if (name == null) {
                        break;
                    }
                    C.TOP_ITEM.send(sender, i, name, VoteUtil.getVotes(name, timeframe).size());
                }
                C.TOP_FOOTER.send(sender);
                return true;
            }
            case "info":
            case "i": {
                if (!sender.hasPermission("votelistener.info")) {
                    C.NO_PERM.send(sender, "votelistener.info");
                    return true;
                }
                if (args.length != 3) {
                    C.COMMAND_SYNTAX.send(sender, "/vl info <player> <timestamp>");
                    return true;
                }
                long timeframe;
                try {
                    timeframe = VoteUtil.timeToSec(args[2]);
                    // A zero or negative period is widened to Integer.MAX_VALUE. For example, "/vl
                    // info <player> 0" asks getVotes for the largest int period rather than zero.
                    if (timeframe <= 0) {
                        timeframe = Integer.MAX_VALUE;
                    }
                } catch (Exception e) {
                    C.COMMAND_SYNTAX.send(sender, "/vl info <player> <timestamp>");
                    return true;
                }
                List<VoteData> votes = VoteUtil.getVotes(args[1], timeframe);
                for (VoteData data : votes) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7" + data.site + "&8 | &7" + data.time));
                }
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cTotal: " + votes.size()));
                return true;
            }
            case "purge": {
                if (!sender.hasPermission("votelistener.purge")) {
                    C.NO_PERM.send(sender, "votelistener.purge");
                    return true;
                }
                if (args.length == 1) {
                    C.COMMAND_SYNTAX.send(sender, "/vl purge <time>");
                    return true;
                }
                try {
                    // A parse failure lands in the catch and shows the syntax. On success, no
                    // confirmation is sent to the sender.
                    DBMan.purge(VoteUtil.timeToSec(args[1]));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    C.COMMAND_SYNTAX.send(sender, "/vl purge <time>");
                    return true;
                }
            }
            case "fakevote":
            case "fake": {
                if (!sender.hasPermission("votelistener.fakevote")) {
                    C.NO_PERM.send(sender, "votelistener.fakevote");
                    return true;
                }
                C.FAKE.send(sender);
                // Builds a synthetic vote under the sender's own name and passes it to
                // processVote, so it gets the same handling as a received vote. The optional
                // second argument sets both the address and the service name.
                Vote vote = new Vote();
                String site = args.length == 2 ? args[1] : "http://vote.example";
                vote.setAddress(site);
                vote.setServiceName(site);
                vote.setTimeStamp(new Timestamp(System.currentTimeMillis()).toGMTString());
                vote.setUsername(sender.getName());
                VoteUtil.processVote(vote);
                return true;
            }
            case "reload":
                if (!sender.hasPermission("votelistener.reload")) {
                    C.NO_PERM.send(sender, "votelistener.reload");
                    return true;
                }
                // onDisable closes the database, cancels this plugin's tasks and unregisters its
                // listeners before onEnable runs again. This keeps the sync task and MainListener
                // from being registered twice, and every configuration file is reread.
                onDisable();
                onEnable();
                C.RELOADED.send(sender);
                return true;
        }
        // Unknown subcommands fall through to false, so Bukkit shows the usage text.
        return false;
    }

    @Override
    public void onDisable() {
        try {
            database.closeConnection();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This also stops the repeating DBMan.sync job scheduled in setupDatabase.
        Bukkit.getScheduler().cancelTasks(this);
        HandlerList.unregisterAll(this);
    }

    public void setupISN() {
        // Handles signs whose first line reads [voters]. getValue fills their lines with top voter
        // names, and onClick runs the vote command for the clicking player.
        new InSignsNano(instance, true, true) {
            @Override
            public String[] getValue(String[] split, Player requester, Sign sign) {
                if (split[0].equals("[voters]")) {
                    ConcurrentHashMap<Integer, String> top = VoteUtil.getVoteRankNames();
                    for (int i = 0; i < 4; i++) {
                        if (top.get(i + 1) != null) {
                            split[i] = top.get(i + 1);
                        }
                    }
                    return split;
                }
                // Null is returned for any sign without the [voters] tag.
                return null;
            }

            @Override
            public boolean onClick(Player requester, String[] split) {
                if (!split[0].equals("[voters]")) {
                    return false;
                }
                // The command is dispatched as the clicking player, so that player's own
                // permissions apply.
                Bukkit.getServer().dispatchCommand(requester, "vote");
                return true;
            }
        };
    }

    private void setupCommands() {
        new CommandManager();
    }

    private void setupListeners() {
        Bukkit.getPluginManager().registerEvents(new MainListener(), this);
    }

    private Database database;

    private void setupDatabase() {
        // MySQL wins when both flags are set; SQLite is checked only when MySQL is off.
        if (DBSettings.MYSQL) {
            database = new MySQL(DBSettings.PREFIX, DBSettings.HOST_NAME, DBSettings.PORT, DBSettings.DATABASE,
                    DBSettings.USER, DBSettings.PASSWORD);
        } else if (DBSettings.SQLITE) {
            // The SQLite path is the plugin data folder joined with the configured file name, by
            // default storage.db inside that folder.
            database = new SQLite(DBSettings.PREFIX, getDataFolder() + File.separator + DBSettings.SQLITE_FILE);
        }
        // init runs before DBMan.setup. The repeating async task then calls DBMan.sync, with an
        // interval argument of 1200, until onDisable cancels it.
        database.init();
        DBMan.setup();
        TaskManager.taskRepeatAsync(new Runnable() {
            @Override
            public void run() {
                DBMan.sync();
            }
        }, 1200);
    }

    private void setupConfiguration() {
        // VoteUtil.init runs before the three files are loaded. Each constructor and C.load fill
        // static state that the later setup steps read.
        VoteUtil.init();
        new DBSettings(new File(getDataFolder() + File.separator + "storage.yml"));
        new Settings(new File(getDataFolder() + File.separator + "settings.yml"));
        C.load(new File(getDataFolder() + File.separator + "lang.yml"));
    }

    /**
     * Reads the database of the current instance, which after a reload is the newly created one.
     */
    public static Database getDB() {
        return instance.database;
    }
}
