// Stand-in for the Skins plug-in's SkinBuild (com.instancedev.skins.SkinBuild): only the members this project
// calls. Not a renderer: each method places one WOOL block per pixel of the image rectangle
// [min_x, max_x) x [min_y, max_y) it is given, in the plane its name says. Facing EAST, the statue's front axis
// is world +z and its side axis world +x; each further facing (SOUTH, WEST, NORTH) turns them (dx, dz) -> (-dz, dx).
package com.instancedev.skins;

import java.awt.image.BufferedImage;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.Material;

public class SkinBuild {
    private static final int EAST = 0, SOUTH = 1, WEST = 2, NORTH = 3;
    private static final int FLAT = 0, FRONT = 1, SIDE = 2;

    // Part -> {origin along the side axis, along the front axis, up from the statue origin; plane}.
    private static final Map<String, int[]> PARTS = Map.ofEntries(
            Map.entry("head_top", new int[] {0, 0, 32, FLAT}), Map.entry("head_bottom", new int[] {0, 0, 23, FLAT}),
            Map.entry("arm1_top", new int[] {1, -4, 24, FLAT}), Map.entry("arm1_bottom", new int[] {1, -4, 11, FLAT}),
            Map.entry("arm2_top", new int[] {1, 8, 24, FLAT}), Map.entry("arm2_bottom", new int[] {1, 8, 11, FLAT}),
            Map.entry("hat_top", new int[] {-1, -1, 33, FLAT}), Map.entry("hat_front", new int[] {-2, 0, 24, FRONT}),
            Map.entry("hat_behind", new int[] {8, 0, 24, FRONT}), Map.entry("hat_left", new int[] {0, -1, 24, SIDE}),
            Map.entry("hat_right", new int[] {0, 8, 24, SIDE}));

    public static void buildEastSide(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, EAST, SIDE, false, min_x, max_x, min_y, max_y);
    }

    public static void buildEastFront(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, EAST, FRONT, false, min_x, max_x, min_y, max_y);
    }

    public static void buildEastFrontInvert(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, EAST, FRONT, true, min_x, max_x, min_y, max_y);
    }

    public static void buildEastSideHAT(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, EAST, SIDE, false, min_x, max_x, min_y, max_y);
    }

    public static void buildEastSideHATInvert(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, EAST, SIDE, true, min_x, max_x, min_y, max_y);
    }

    public static void buildEastFrontHAT(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, EAST, FRONT, false, min_x, max_x, min_y, max_y);
    }

    public static void buildSouthSide(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, SOUTH, SIDE, false, min_x, max_x, min_y, max_y);
    }

    public static void buildSouthFront(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, SOUTH, FRONT, false, min_x, max_x, min_y, max_y);
    }

    public static void buildSouthFrontInvert(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, SOUTH, FRONT, true, min_x, max_x, min_y, max_y);
    }

    public static void buildSouthSideHAT(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, SOUTH, SIDE, false, min_x, max_x, min_y, max_y);
    }

    public static void buildSouthSideHATInvert(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, SOUTH, SIDE, true, min_x, max_x, min_y, max_y);
    }

    public static void buildSouthFrontHAT(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, SOUTH, FRONT, false, min_x, max_x, min_y, max_y);
    }

    public static void buildWestSide(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, WEST, SIDE, false, min_x, max_x, min_y, max_y);
    }

    public static void buildWestFront(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, WEST, FRONT, false, min_x, max_x, min_y, max_y);
    }

    public static void buildWestFrontInvert(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, WEST, FRONT, true, min_x, max_x, min_y, max_y);
    }

    public static void buildWestSideHAT(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, WEST, SIDE, false, min_x, max_x, min_y, max_y);
    }

    public static void buildWestSideHATInvert(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, WEST, SIDE, true, min_x, max_x, min_y, max_y);
    }

    public static void buildWestFrontHAT(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, WEST, FRONT, false, min_x, max_x, min_y, max_y);
    }

    public static void buildNorthSide(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, NORTH, SIDE, false, min_x, max_x, min_y, max_y);
    }

    public static void buildNorthFront(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, NORTH, FRONT, false, min_x, max_x, min_y, max_y);
    }

    public static void buildNorthFrontInvert(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, NORTH, FRONT, true, min_x, max_x, min_y, max_y);
    }

    public static void buildNorthSideHAT(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, NORTH, SIDE, false, min_x, max_x, min_y, max_y);
    }

    public static void buildNorthSideHATInvert(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, NORTH, SIDE, true, min_x, max_x, min_y, max_y);
    }

    public static void buildNorthFrontHAT(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, Location start, String type) {
        place(loc, start, NORTH, FRONT, false, min_x, max_x, min_y, max_y);
    }

    public static void buildPartOfImageEast(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, String part, String type) {
        part(loc, EAST, part, min_x, max_x, min_y, max_y);
    }

    public static void buildPartOfImageSouth(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, String part, String type) {
        part(loc, SOUTH, part, min_x, max_x, min_y, max_y);
    }

    public static void buildPartOfImageWest(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, String part, String type) {
        part(loc, WEST, part, min_x, max_x, min_y, max_y);
    }

    public static void buildPartOfImageNorth(Main plugin, Location loc, BufferedImage image, int min_x, int max_x,
            int min_y, int max_y, String part, String type) {
        part(loc, NORTH, part, min_x, max_x, min_y, max_y);
    }

    // Places the part from the table, at the statue origin plus its offset turned by the facing.
    private static void part(Location loc, int facing, String part, int minX, int maxX, int minY, int maxY) {
        int[] p = PARTS.get(part);
        if (p != null) {
            int[] d = turn(facing, p[0], p[1]);
            Location start = new Location(loc.getWorld(), loc.getBlockX() + d[0], loc.getBlockY() + p[2],
                    loc.getBlockZ() + d[1]);
            place(loc, start, facing, p[3], false, minX, maxX, minY, maxY);
        }
    }

    // One block per pixel from start. A vertical plane puts the columns along its axis (mirrored when invert) and
    // the rows downwards; a flat one puts the columns along the front axis and the rows along the side axis.
    private static void place(Location loc, Location start, int facing, int plane, boolean invert, int minX, int maxX,
            int minY, int maxY) {
        for (int px = minX; px < maxX; px++) {
            for (int py = minY; py < maxY; py++) {
                int column = invert ? maxX - 1 - px : px - minX;
                int[] d = turn(facing, plane == FLAT ? py - minY : plane == SIDE ? column : 0,
                        plane == SIDE ? 0 : column);
                int up = plane == FLAT ? 0 : maxY - 1 - py;
                loc.getWorld().getBlockAt(start.getBlockX() + d[0], start.getBlockY() + up, start.getBlockZ() + d[1])
                        .setType(Material.WOOL);
            }
        }
    }

    // The statue-frame offset (a along the side axis, b along the front axis) as world (dx, dz).
    private static int[] turn(int facing, int a, int b) {
        for (int i = 0; i < facing; i++) {
            int t = a;
            a = -b;
            b = t;
        }
        return new int[] {a, b};
    }
}
