// Stand-in for the Bukkit API (org.bukkit.Location): only the members this project calls.
package org.bukkit;

import java.util.Objects;
import org.bukkit.block.Block;

public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    public boolean equals(Object o) {
        return o instanceof Location l && Objects.equals(world, l.world) && Double.compare(x, l.x) == 0
                && Double.compare(y, l.y) == 0 && Double.compare(z, l.z) == 0
                && Float.compare(yaw, l.yaw) == 0 && Float.compare(pitch, l.pitch) == 0;
    }

    public int hashCode() {
        return Objects.hash(world, x, y, z, yaw, pitch);
    }

    /**
     * The format is this stub's own and differs from Bukkit's, which prints
     * Location{world=...,x=...} with each field named.
     */
    public String toString() {
        return "Location(" + (world == null ? null : world.getName()) + ", " + x + ", " + y + ", " + z
                + ", yaw " + yaw + ", pitch " + pitch + ")";
    }
}
