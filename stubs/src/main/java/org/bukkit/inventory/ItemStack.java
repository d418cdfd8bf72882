// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): only a parameter type here.
package org.bukkit.inventory;

public class ItemStack {
}
