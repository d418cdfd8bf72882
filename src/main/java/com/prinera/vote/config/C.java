package com.prinera.vote.config;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The messages of the commands. Each key of lang.yml is a constant's name; {0}, {1} and {2} take
 * the arguments given to send, in order.
 */
public enum C {
    NO_ARGS("&cNo subcommand given."),
    NO_PERM("&cYou lack the permission &7{0}&c."),
    COMMAND_SYNTAX("&cUsage: &7{0}"),
    RANK_FAILED("&7{0} &chas no rank."),
    RANK("&7#{0} &a{1} &7with &a{2} &7votes"),
    TOP_FAILED("&cNobody has voted yet."),
    TOP_HEADER("&8--- &aTop voters &8---"),
    TOP_ITEM("&7#{0} &a{1} &8- &7{2} votes"),
    TOP_FOOTER("&8-------------------"),
    FAKE("&aSending a fake vote."),
    RELOADED("&aReloaded.");

    private final String defaultText;
    private String text;

    C(String defaultText) {
        this.defaultText = defaultText;
        this.text = defaultText;
    }

    public void send(CommandSender sender, Object... args) {
        String message = text;
        for (int i = 0; i < args.length; i++) {
            message = message.replace("{" + i + "}", String.valueOf(args[i]));
        }
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    /**
     * Creates the file when it is missing, writes the default of each key it lacks, and takes
     * every text from it.
     */
    public static void load(File file) {
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (C c : values()) {
            if (!config.contains(c.name())) {
                config.set(c.name(), c.defaultText);
            }
            c.text = config.getString(c.name());
        }
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
