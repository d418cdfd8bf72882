// Stand-in for the Bukkit API (org.bukkit.block.BlockState): only the members this project calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
    Block getBlock();

    Location getLocation();

    Material getType();
}
