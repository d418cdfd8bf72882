package com.prinera.vote.util;

import com.prinera.vote.VL;

import org.bukkit.Bukkit;

/**
 * Runs tasks on Bukkit's scheduler for this plugin. Intervals are in server ticks, 20 per second.
 */
public class TaskManager {
    public static void task(Runnable runnable) {
        Bukkit.getScheduler().runTask(VL.get(), runnable);
    }

    public static void taskAsync(Runnable runnable) {
        Bukkit.getScheduler().runTaskAsynchronously(VL.get(), runnable);
    }

    /**
     * The first run comes one interval after the call.
     */
    public static void taskRepeat(Runnable runnable, int interval) {
        Bukkit.getScheduler().runTaskTimer(VL.get(), runnable, interval, interval);
    }

    public static void taskRepeatAsync(Runnable runnable, int interval) {
        Bukkit.getScheduler().runTaskTimerAsynchronously(VL.get(), runnable, interval, interval);
    }
}
