/*
 * Loads storage.yml into static fields that choose and configure the database backend. The
 * constructor creates the file when absent, stamps the plugin version, adds any missing default
 * keys without touching existing ones, reads the storage, mysql and sqlite sections, and writes
 * the file back. The fields stay unset until the constructor runs, so it must run before the
 * database is set up.
 */
package com.prinera.vote.config;

import com.prinera.vote.VL;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class DBSettings {

    public static boolean MYSQL;
    public static String DATABASE;
    public static String USER;
    public static String PASSWORD;
    public static int PORT;
    public static String HOST_NAME;
    public static boolean SQLITE;
    public static File SQLITE_FILE;
    public static String PREFIX;

    public DBSettings(File file) {
        // A missing file is created empty, so the load and save below work on a real file that the
        // defaults then fill.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        HashMap<String, Object> options = new HashMap<>();

        // The version key is overwritten on every load, unlike the other keys.
        config.set("version", VL.get().getDescription().getVersion());
        options.put("storage.prefix", "");
        options.put("storage.mysql.use", false);
        options.put("storage.mysql.host", "127.0.0.1");
        options.put("storage.mysql.port", 3306);
        options.put("storage.mysql.user", "root");
        options.put("storage.mysql.password", "abc123");
        options.put("storage.mysql.database", "vote_db");
        options.put("storage.sqlite.use", true);
        options.put("storage.sqlite.file", "storage.db");

        // Only absent keys get defaults, so user edits survive. On a fresh file this creates the
        // sections read just below, with SQLite on and MySQL off.
        for (Map.Entry<String, Object> option : options.entrySet()) {
            if (!config.contains(option.getKey())) {
                config.set(option.getKey(), option.getValue());
            }
        }

        ConfigurationSection storage = config.getConfigurationSection("storage");

        PREFIX = storage.getString("prefix");

        ConfigurationSection mysql = storage.getConfigurationSection("mysql");
        MYSQL = mysql.getBoolean("use");
        DATABASE = mysql.getString("database");
        USER = mysql.getString("user");
        PASSWORD = mysql.getString("password");
        PORT = mysql.getInt("port");
        HOST_NAME = mysql.getString("host");

        ConfigurationSection sqlite = storage.getConfigurationSection("sqlite");
        SQLITE = sqlite.getBoolean("use");
        // Kept as a relative File; VL resolves it against the plugin data folder.
        SQLITE_FILE = new File(sqlite.getString("file"));

        try {
            // Saved on every load, which writes out any defaults just added.
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
