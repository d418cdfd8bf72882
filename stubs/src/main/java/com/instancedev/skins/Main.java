// Stand-in for the Skins plug-in's main class (com.instancedev.skins.Main): only the members this project calls.
package com.instancedev.skins;

import java.util.ArrayList;
import java.util.HashMap;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    // Undo records, keyed by skin name; the caller fills them.
    public static HashMap<String, ArrayList<Location>> undoloc = new HashMap<>();
    public static HashMap<String, ArrayList<String>> undoskin = new HashMap<>();
    public static HashMap<String, ArrayList<String>> undodir = new HashMap<>();
    public static HashMap<String, ArrayList<String>> undo_uuid = new HashMap<>();
    public static HashMap<String, ArrayList<String>> undo_type = new HashMap<>();

    // The yaw taken into [0, 360) and rounded to the nearest quarter turn.
    public String getDirection(float yaw) {
        float degrees = (yaw % 360 + 360) % 360;
        return new String[] {"south", "west", "north", "east"}[Math.round(degrees / 90) % 4];
    }
}
