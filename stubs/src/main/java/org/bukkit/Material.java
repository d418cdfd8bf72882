// Stand-in for the Bukkit API (org.bukkit.Material): only the members this project calls.
package org.bukkit;

public enum Material {
    AIR, WOOL, SIGN
}
