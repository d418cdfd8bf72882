package com.prinera.vote.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;

/**
 * Shows each player its own text on signs, as getValue gives it, and hands right-clicks on signs
 * to onClick. The sign blocks themselves are never changed.
 */
public abstract class InSignsNano implements Listener {

    private final boolean clicks;

    /**
     * What each player was last sent, by sign location. A player who joins again is a new object
     * and is sent everything anew.
     */
    private final Map<Player, Map<Location, String[]>> sent = new WeakHashMap<>();

    public InSignsNano(Plugin plugin, boolean values, boolean clicks) {
        this.clicks = clicks;
        Bukkit.getPluginManager().registerEvents(this, plugin);
        if (values) {
            Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
                @Override
                public void run() {
                    update();
                }
            }, 20, 20);
        }
    }

    public abstract String[] getValue(String[] split, Player requester, Sign sign);

    public abstract boolean onClick(Player requester, String[] split);

    /**
     * Sends every online player the value of each sign in the loaded chunks of its world, when
     * it differs from what that player was last sent for that sign.
     */
    public void update() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Map<Location, String[]> last = sent.get(player);
            if (last == null) {
                last = new HashMap<>();
                sent.put(player, last);
            }
            for (Chunk chunk : player.getWorld().getLoadedChunks()) {
                for (BlockState state : chunk.getTileEntities()) {
                    if (!(state instanceof Sign)) {
                        continue;
                    }
                    Sign sign = (Sign) state;
                    String[] value = getValue(sign.getLines().clone(), player, sign);
                    if (value != null && !Arrays.equals(value, last.get(sign.getLocation()))) {
                        player.sendSignChange(sign.getLocation(), value);
                        last.put(sign.getLocation(), value.clone());
                    }
                }
            }
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (!clicks || event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        BlockState state = event.getClickedBlock().getState();
        if (state instanceof Sign && onClick(event.getPlayer(), ((Sign) state).getLines().clone())) {
            event.setCancelled(true);
        }
    }
}
