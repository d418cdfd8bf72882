/*
 * Reads settings.yml into static state: the sign period, the statue locations with a rotating
 * index into them, and one Reward per top-level reward section. The constructor seeds missing
 * options, parses them, and saves only when it added something. The config and its file are kept
 * statically so that getIndex can later persist the index, which means the constructor must run
 * first.
 */
package com.prinera.vote.config;

import com.prinera.vote.VL;
import com.prinera.vote.object.Reward;
import com.prinera.vote.util.TaskManager;
import com.prinera.vote.util.VoteUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Settings {

    public static long SIGN_PERIOD;

    public static List<Location> STATUE_LOCATIONS;
    public static int STATUE_INDEX = 0;

    private static File configFile;
    private static FileConfiguration config;

    public Settings(File file) {
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // When the bundled settings.yml is copied here, createNewFile then finds the file
            // present and does nothing.
            VL.get().saveResource("settings.yml", false);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        configFile = file;
        config = YamlConfiguration.loadConfiguration(file);
        boolean save = false;

        HashMap<String, Object> options = new HashMap<>();

        // The version changes in memory only and reaches disk only if something else sets save.
        if (!VL.get().getDescription().getVersion().equals(config.getString("version"))) {
            config.set("version", VL.get().getDescription().getVersion());
        }
        options.put("options.sign-period", "1w");
        Plugin skins = Bukkit.getPluginManager().getPlugin("Skins");
        if (skins != null && skins.isEnabled()) {
            // Statue defaults apply only with Skins enabled, and in that case save is forced even
            // when the key already exists.
            options.put("options.statue-locations", Arrays.asList("world,0,64,0", "world,32,64,0"));
            save = true;
        }

        for (Map.Entry<String, Object> option : options.entrySet()) {
            if (!config.contains(option.getKey())) {
                save = true;
                config.set(option.getKey(), option.getValue());
            }
        }

        // Text such as the default "1w" is converted to seconds. A missing statue-index reads as
        // 0.
        SIGN_PERIOD = VoteUtil.timeToSec(config.getString("options.sign-period"));
        STATUE_INDEX = config.getInt("options.statue-index");

        STATUE_LOCATIONS = new ArrayList<>();
        for (String s : config.getStringList("options.statue-locations")) {
            // Entries have the form world,x,y,z with an optional fifth yaw part, and pitch is 0.
            // For example, "world,32,64,0" gives x 32, y 64, z 0 in the world named world.
            String[] split = s.split(",");
            if (split.length == 5) {
                STATUE_LOCATIONS.add(new Location(Bukkit.getWorld(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), Float.parseFloat(split[4]), 0));
            } else {
                STATUE_LOCATIONS.add(new Location(Bukkit.getWorld(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3])));
            }
        }

        // Every other top-level key is treated as a reward section. A failing Reward is printed
        // and skipped, so the remaining rewards still load.
        for (String rewardName : config.getKeys(false)) {
            if (rewardName.equalsIgnoreCase("version") || rewardName.equalsIgnoreCase("options")) {
                continue;
            }
            try {
                new Reward(rewardName, config.getConfigurationSection(rewardName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (save) {
                config.save(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances and wraps at the list size, so with two locations the index goes 0, 1, 0, and an
     * empty list keeps it at 0. The index is saved asynchronously so that the next load resumes
     * from it.
     */
    public static synchronized int getIndex() {
        STATUE_INDEX++;
        if (STATUE_INDEX >= STATUE_LOCATIONS.size()) {
            STATUE_INDEX = 0;
        }
        TaskManager.taskAsync(new Runnable() {
            @Override
            public void run() {
                config.set("options.statue-index", STATUE_INDEX);
                try {
                    config.save(configFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return STATUE_INDEX;
    }
}
