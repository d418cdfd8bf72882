// Stand-in for the Bukkit API (org.bukkit.Chunk): only the members this project calls.
package org.bukkit;

import org.bukkit.block.BlockState;

public interface Chunk {
    int getX();

    int getZ();

    BlockState[] getTileEntities();
}
