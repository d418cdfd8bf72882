/*
 * Builds a block statue of a player's skin at a configured statue location. run picks a player
 * name from the parsed command. Inside an asynchronous task it resolves a skin URL through getURL,
 * downloads the image and derives a facing from the location's yaw, then hands everything to build
 * through TaskManager.task. build records the statue in the Skins plugin's static undo maps and
 * then issues a fixed series of SkinBuild calls for legs, body, arms, head and hat, laid out for
 * one of four directions. getURL asks a UUID fetcher and the Mojang session server for the skin
 * texture address, and returns an S3 path for the name when any step there throws.
 */
package com.prinera.vote.command;

import com.prinera.vote.config.Settings;
import com.prinera.vote.object.PlayerWrapper;
import com.prinera.vote.util.CommandManager;
import com.prinera.vote.util.TaskManager;
import com.instancedev.skins.Main;
import com.instancedev.skins.SkinBuild;
import com.instancedev.skins.UUIDFetcher;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Holds no fields of its own: the target location comes from Settings, and undo history goes into
 * static maps on the Skins plugin's Main class, so every call works against that shared state.
 */
public class SkinCommand extends VoteCommand{


    /**
     * Returns true once the work is handed to TaskManager; the value says nothing about whether a
     * statue gets built, because download and build failures are caught and only printed inside
     * the tasks.
     */
    @Override
    public boolean run(final PlayerWrapper player, final String cmd) {
        TaskManager.taskAsync(new Runnable() {
            @Override
            public void run() {
                // The command is parsed inside the task rather than before scheduling; an empty
                // result means no name argument was given.
                String command = CommandManager.parse(player, cmd);
                // The target is the entry at Settings' current index; nothing in this class
                // advances that index, so repeated runs place statues at the same location unless
                // other code changes it.
                final Location location = Settings.STATUE_LOCATIONS.get(Settings.getIndex());
                // The cast requires the plugin registered under the name Skins to be this Main
                // class; its instance supplies getDirection and is passed to every SkinBuild call.
                Main skins = (Main) Bukkit.getPluginManager().getPlugin("Skins");
                final String name;
                if (command.length() > 0)
                {
                    // Only the first space-separated token is kept, so for the argument "alex
                    // extra" the name is "alex" and the rest is ignored.
                    name = command.split(" ")[0];
                }
                else
                {
                    // With no argument the statue shows the sender's own skin.
                    name = player.getName();
                }
                // The lookup runs for every name, steve included, before the URL is chosen below;
                // it makes several network requests, which is why it sits inside the asynchronous
                // task and not on the caller's path.
                String skinUrl = getURL(name);
                final BufferedImage image;
                try {
                    URL url;
                    // Matched in any case. This name uses a fixed image URL and ignores skinUrl.
                    if (name.equalsIgnoreCase("steve"))
                    {
                        url = new URL("https://minecraft.net/images/char.png");
                    }
                    else
                    {
                        // Without a usable skin address, the image is read from the S3 path built
                        // from the name, which has the same shape as the path getURL itself
                        // returns when its lookup fails.
                        if (skinUrl == null || skinUrl == "") {
                            url = new URL("http://s3.amazonaws.com/MinecraftSkins/" + name + ".png");
                        }
                        else
                        {
                            url = new URL(skinUrl);
                        }
                    }
                    // Downloads and decodes the image while still inside the asynchronous task, so
                    // the second task receives a finished BufferedImage and does no network work.
                    image = ImageIO.read(url);
                } catch (IOException e1) {
                   // A failed download is logged and ends the task without a statue or an undo
                   // entry.
                   e1.printStackTrace();
                   return;
                }
                System.out.print(name);
                // The facing is computed once from the location's yaw and passed on as a string
                // that build compares against full and one-letter direction names.
                final String look_direction = skins.getDirection(location.getYaw());
                // Block placement is deferred to a second task; the location, name, image and
                // direction are final locals so that task can capture them.
                TaskManager.task(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            build(skins, location, name, image, look_direction);
                        }
                        catch (Exception e)
                        {
                            // An exception from build is printed only; undo entries that build
                            // added before the failure stay in the maps.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * Resolves a skin texture address in three network steps: a UUIDFetcher call for the name, a
     * session-server profile request keyed by the resulting UUID, then extracting the texture URL
     * from the profile text. Any exception in the last two steps is caught and answered with the
     * S3 path for the name, so callers receive a string in each path instead of an exception.
     */
    public String getURL(String name)
    {
        // The fetcher takes a list of names, so the single name is wrapped in a one-element list.
        List<String> nicks = Arrays.asList(name);
        UUIDFetcher fetcher = new UUIDFetcher(nicks);
        try {
            // A failing fetch is only logged; execution still reaches the profile request below,
            // and an error from the UUID lookup there falls into its catch and the S3 fallback.
            fetcher.call();
        } catch (Exception e) {
            System.out.print("Exception while running UUIDFetcher");
            e.printStackTrace();
        }

        try {
            // The profile path takes the UUID as 32 hex digits, so the dashes of its string form
            // are stripped; for example 12345678-9abc-def0-1234-56789abcdef0 becomes
            // 123456789abcdef0123456789abcdef0.
            String url = "https://sessionserver.mojang.com/session/minecraft/profile/" + UUIDFetcher.getUUIDOf(name).toString().replaceAll("-", "");
            HttpsURLConnection con = (HttpsURLConnection) new URL(url).openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setRequestProperty("Content-Type", "application/json");

            // getResponseCode sends the request; the status is printed before the body is read.
            System.out.println(con.getResponseCode());
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            // Lines are appended without separators, so the index searches below run over one flat
            // string.
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            // the textures property is base64 encoded JSON that holds the skin url
            String profile = response.toString();
            // The marker "textures","value":" is 20 characters long, so adding 20 lands on the
            // first character of the value, and the end is the next double quote searched from one
            // past that; for a profile containing "textures","value":"QUJD"} the result is QUJD.
            String textures = profile.substring(profile.indexOf("\"textures\",\"value\":\"")+20,profile.indexOf("\"", profile.indexOf("\"textures\",\"value\":\"")+21));
            // The value is decoded from Base64 into bytes and turned into a String with the
            // platform's default charset.
            String raw = new String(DatatypeConverter.parseBase64Binary(textures));
            // Adding 6 skips the four characters url" plus the two characters :" that this parse
            // expects immediately after them; for the decoded text {"url":"X"} the key starts at
            // index 2, the value at 8, and the closing quote is found from 9, giving X.
            String url2 = raw.substring(raw.indexOf("url\"") + 6, raw.indexOf("\"", raw.indexOf("url\"") + 7));
            System.out.println(url2);
            return url2;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Failed getting skin url, don't build more than one skin in a minute, because Mojangs API doesn't allow more queries! " + e.getMessage());
            // The fallback has the same form as the path run builds itself, so a failed lookup
            // still leads to an image download attempt for the name.
            return "http://s3.amazonaws.com/MinecraftSkins/" + name + ".png";
        }
    }

    /**
     * First records the statue in the undo maps, then places it through SkinBuild. Each SkinBuild
     * call receives the plugin, the base location, the image and four integers, followed by either
     * a target block location or a part label, and finally the type "normal".
     */
    private void build(Main skins, Location loc, String name, BufferedImage image, String direction){
        // A fresh id per statue, 32 hex characters once the dashes are removed; it is stored only
        // in the undo list and is not passed to any SkinBuild call.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        ArrayList<Location> loc_ = new ArrayList<Location>();
        ArrayList<String> skin_ = new ArrayList<String>();
        ArrayList<String> dir_ = new ArrayList<String>();
        ArrayList<String> uuid_ = new ArrayList<String>();
        ArrayList<String> type_ = new ArrayList<String>();
        // The five undo maps are parallel: for a given name, index i in each list describes the
        // same statue. Only undoloc is checked, so the other four maps must hold the name whenever
        // undoloc does, which the paired puts below maintain.
        if (Main.undoloc.containsKey(name)){
            loc_ = Main.undoloc.get(name);
            skin_ = Main.undoskin.get(name);
            dir_ = Main.undodir.get(name);
            uuid_ = Main.undo_uuid.get(name);
            type_ = Main.undo_type.get(name);
        }
        // Appending one entry to each of the five lists in the same order keeps their indexes
        // aligned; a second statue for the same name becomes index 1 in every list.
        loc_.add(loc);
        skin_.add(name);
        dir_.add(direction);
        uuid_.add(uuid);
        type_.add("normal");
        // The puts are what store the lists for a new name, since those lists were created here;
        // for a known name they store the same list objects that were just read back.
        Main.undoloc.put(name, loc_);
        Main.undoskin.put(name, skin_);
        Main.undodir.put(name, dir_);
        Main.undo_uuid.put(name, uuid_);
        Main.undo_type.put(name, type_);
        // Direction is compared without case and accepts the full word or its first letter; any
        // other string matches none of the four branches, so no blocks are placed even though the
        // undo entry above has already been recorded.
        if (direction.equalsIgnoreCase("east") || direction.equalsIgnoreCase("e")){

            // Every branch places three layers: one at the base Y, one 12 blocks up and one 24
            // blocks up, offsetting blocks along the axes for its direction. Here, with the base
            // block at (100, 64, 200), this call targets (101, 64, 200) and the matching call on
            // the other side targets (101, 64, 207).
            SkinBuild.buildEastSide(skins, loc, image, 0, 4, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY(), loc.getBlockZ()), "normal");
            SkinBuild.buildEastFront(skins, loc, image, 4, 8, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+2, loc.getBlockY(), loc.getBlockZ()), "normal");
            SkinBuild.buildEastFrontInvert(skins, loc, image, 12, 16, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+5, loc.getBlockY(), loc.getBlockZ()-1), "normal");

            SkinBuild.buildEastSide(skins, loc, image, 0, 4, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY(), loc.getBlockZ()+7), "normal");
            SkinBuild.buildEastFrontInvert(skins, loc, image, 4, 8, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+2, loc.getBlockY(), loc.getBlockZ()+3), "normal");
            SkinBuild.buildEastFront(skins, loc, image, 12, 16, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+5, loc.getBlockY(), loc.getBlockZ()+4), "normal");

            // The middle layer starts here, 12 blocks above the base.
            SkinBuild.buildEastFront(skins, loc, image, 20, 28, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+2, loc.getBlockY()+12, loc.getBlockZ()), "normal");
            SkinBuild.buildEastFront(skins, loc, image, 32, 40, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+5, loc.getBlockY()+12, loc.getBlockZ()), "normal");

            // Labelled parts carry no target location, so their placement is decided inside
            // SkinBuild; both arms read the same four integers and differ only by the arm1 and
            // arm2 labels.
            SkinBuild.buildPartOfImageEast(skins, loc, image, 48, 52, 16, 20, "arm1_bottom", "normal");
            SkinBuild.buildPartOfImageEast(skins, loc, image, 44, 48, 16, 20, "arm1_top", "normal");
            // The first arm's pieces sit from Z-4 to Z-1 beside the body and the second arm's from
            // Z+7 to Z+11; both read the same integer ranges, and the second uses the Invert
            // variants for its front pieces.
            SkinBuild.buildEastSide(skins, loc, image, 40, 44, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY()+12, loc.getBlockZ()-4), "normal");
            SkinBuild.buildEastFront(skins, loc, image, 44, 48, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+2, loc.getBlockY()+12, loc.getBlockZ()-4), "normal");
            SkinBuild.buildEastSide(skins, loc, image, 48, 52, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY()+12, loc.getBlockZ()-1), "normal");
            SkinBuild.buildEastFront(skins, loc, image, 52, 56, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+5, loc.getBlockY()+12, loc.getBlockZ()-4), "normal");

            SkinBuild.buildPartOfImageEast(skins, loc, image, 48, 52, 16, 20, "arm2_bottom", "normal");
            SkinBuild.buildPartOfImageEast(skins, loc, image, 44, 48, 16, 20, "arm2_top", "normal");
            SkinBuild.buildEastSide(skins, loc, image, 40, 44, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY()+12, loc.getBlockZ()+11), "normal");
            SkinBuild.buildEastFrontInvert(skins, loc, image, 44, 48, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+2, loc.getBlockY()+12, loc.getBlockZ()+7), "normal");
            SkinBuild.buildEastSide(skins, loc, image, 48, 52, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY()+12, loc.getBlockZ()+8), "normal");
            SkinBuild.buildEastFrontInvert(skins, loc, image, 52, 56, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+5, loc.getBlockY()+12, loc.getBlockZ()+7), "normal");

            // The top layer, 24 blocks up, holds the head: side pieces at X-1 on the Z edges 0 and
            // +7, and a front piece at X+7.
            SkinBuild.buildEastSide(skins, loc, image, 0, 8, 8, 16, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY()+24, loc.getBlockZ()), "normal");
            SkinBuild.buildEastSide(skins, loc, image, 16, 24, 8, 16, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY()+24, loc.getBlockZ()+7), "normal");
            SkinBuild.buildEastFront(skins, loc, image, 24, 32, 8, 16, new Location(loc.getWorld(), loc.getBlockX()+7, loc.getBlockY()+24, loc.getBlockZ()), "normal");

            SkinBuild.buildPartOfImageEast(skins, loc, image, 8, 16, 0, 8, "head_top", "normal");
            SkinBuild.buildPartOfImageEast(skins, loc, image, 16, 24, 0, 8, "head_bottom", "normal");
            // This front piece uses the base X and Z unchanged.
            SkinBuild.buildEastFront(skins, loc, image, 8, 16, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()), "normal");
            // For the name notch, in any case, the hat calls are skipped and only the head is
            // built; in this branch all five hat parts go through labelled calls.
            if (!name.equalsIgnoreCase("notch")){
                SkinBuild.buildPartOfImageEast(skins, loc, image, 32, 40, 8, 16, "hat_left", "normal");
                SkinBuild.buildPartOfImageEast(skins, loc, image, 48, 56, 8, 16, "hat_right", "normal");
                SkinBuild.buildPartOfImageEast(skins, loc, image, 56, 64, 8, 16, "hat_behind", "normal");
                SkinBuild.buildPartOfImageEast(skins, loc, image, 40, 48, 8, 16, "hat_front", "normal");
                SkinBuild.buildPartOfImageEast(skins, loc, image, 40, 48, 0, 8, "hat_top", "normal");
            }
        }

        else if (direction.equalsIgnoreCase("south") || direction.equalsIgnoreCase("s")){

            // South swaps the axes of the east layout: offsets east applies along X are applied
            // along Z here, and east's Z offsets become negated X offsets, so east's second leg
            // side at Z+7 becomes X-7. The integer arguments match the east branch call for call.
            SkinBuild.buildSouthSide(skins, loc, image, 0, 4, 20, 32, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()+1), "normal");
            SkinBuild.buildSouthFront(skins, loc, image, 4, 8, 20, 32, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()+2), "normal");
            SkinBuild.buildSouthFrontInvert(skins, loc, image, 12, 16, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY(), loc.getBlockZ()+5), "normal");

            SkinBuild.buildSouthSide(skins, loc, image, 0, 4, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-7, loc.getBlockY(), loc.getBlockZ()+1), "normal");
            SkinBuild.buildSouthFrontInvert(skins, loc, image, 4, 8, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-3, loc.getBlockY(), loc.getBlockZ()+2), "normal");
            SkinBuild.buildSouthFront(skins, loc, image, 12, 16, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-4, loc.getBlockY(), loc.getBlockZ()+5), "normal");

            // Middle layer, 12 blocks up, with the body front pieces at Z+2 and Z+5.
            SkinBuild.buildSouthFront(skins, loc, image, 20, 28, 20, 32, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+12, loc.getBlockZ()+2), "normal");
            SkinBuild.buildSouthFront(skins, loc, image, 32, 40, 20, 32, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+12, loc.getBlockZ()+5), "normal");


            SkinBuild.buildPartOfImageSouth(skins, loc, image, 48, 52, 16, 20, "arm1_bottom", "normal");
            SkinBuild.buildPartOfImageSouth(skins, loc, image, 44, 48, 16, 20, "arm1_top", "normal");
            SkinBuild.buildSouthSide(skins, loc, image, 40, 44, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+4, loc.getBlockY()+12, loc.getBlockZ()+1), "normal");
            SkinBuild.buildSouthFront(skins, loc, image, 44, 48, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+4, loc.getBlockY()+12, loc.getBlockZ()+2), "normal");
            SkinBuild.buildSouthSide(skins, loc, image, 48, 52, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY()+12, loc.getBlockZ()+1), "normal");
            SkinBuild.buildSouthFront(skins, loc, image, 52, 56, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+4, loc.getBlockY()+12, loc.getBlockZ()+5), "normal");

            SkinBuild.buildPartOfImageSouth(skins, loc, image, 48, 52, 16, 20, "arm2_bottom", "normal");
            SkinBuild.buildPartOfImageSouth(skins, loc, image, 44, 48, 16, 20, "arm2_top", "normal");
            SkinBuild.buildSouthSide(skins, loc, image, 40, 44, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-11, loc.getBlockY()+12, loc.getBlockZ()+1), "normal");
            SkinBuild.buildSouthFrontInvert(skins, loc, image, 44, 48, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-7, loc.getBlockY()+12, loc.getBlockZ()+2), "normal");
            SkinBuild.buildSouthSide(skins, loc, image, 48, 52, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-8, loc.getBlockY()+12, loc.getBlockZ()+1), "normal");
            SkinBuild.buildSouthFrontInvert(skins, loc, image, 52, 56, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-7, loc.getBlockY()+12, loc.getBlockZ()+5), "normal");

            // Head layer; its side pieces sit at Z-1, and the front piece at Z+7.
            SkinBuild.buildSouthSide(skins, loc, image, 0, 8, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()-1), "normal");
            SkinBuild.buildSouthSide(skins, loc, image, 16, 24, 8, 16, new Location(loc.getWorld(), loc.getBlockX()-7, loc.getBlockY()+24, loc.getBlockZ()-1), "normal");
            SkinBuild.buildSouthFront(skins, loc, image, 24, 32, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()+7), "normal");

            SkinBuild.buildPartOfImageSouth(skins, loc, image, 8, 16, 0, 8, "head_top", "normal");
            SkinBuild.buildPartOfImageSouth(skins, loc, image, 16, 24, 0, 8, "head_bottom", "normal");
            SkinBuild.buildSouthFront(skins, loc, image, 8, 16, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()), "normal");
            if (!name.equalsIgnoreCase("notch")){
                // Unlike the east branch, the side, back and front hat pieces here are placed at
                // explicit locations through the HAT variants, and only hat_top remains a labelled
                // part.
                SkinBuild.buildSouthSideHAT(skins, loc, image, 32, 40, 8, 16, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY()+24, loc.getBlockZ()-1), "normal");
                SkinBuild.buildSouthSideHATInvert(skins, loc, image, 48, 56, 8, 16, new Location(loc.getWorld(), loc.getBlockX()-8, loc.getBlockY()+24, loc.getBlockZ()+8), "normal");
                SkinBuild.buildSouthFrontHAT(skins, loc, image, 56, 64, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()+8), "normal");
                SkinBuild.buildSouthFrontHAT(skins, loc, image, 40, 48, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()-1), "normal");
                SkinBuild.buildPartOfImageSouth(skins, loc, image, 40, 48, 0, 8, "hat_top", "normal");
            }
        }

        else if (direction.equalsIgnoreCase("west") || direction.equalsIgnoreCase("w")){

            // West flips the sign of every X and Z offset of the east branch, so east's leg side
            // at (X+1, Z+7) becomes (X-1, Z-7) here.
            SkinBuild.buildWestSide(skins, loc, image, 0, 4, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY(), loc.getBlockZ()), "normal");
            SkinBuild.buildWestFront(skins, loc, image, 4, 8, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-2, loc.getBlockY(), loc.getBlockZ()), "normal");
            SkinBuild.buildWestFrontInvert(skins, loc, image, 12, 16, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-5, loc.getBlockY(), loc.getBlockZ()+1), "normal");

            SkinBuild.buildWestSide(skins, loc, image, 0, 4, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY(), loc.getBlockZ()-7), "normal");
            SkinBuild.buildWestFrontInvert(skins, loc, image, 4, 8, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-2, loc.getBlockY(), loc.getBlockZ()-3), "normal");
            SkinBuild.buildWestFront(skins, loc, image, 12, 16, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-5, loc.getBlockY(), loc.getBlockZ()-4), "normal");

            SkinBuild.buildWestFront(skins, loc, image, 20, 28, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-2, loc.getBlockY()+12, loc.getBlockZ()), "normal");
            SkinBuild.buildWestFront(skins, loc, image, 32, 40, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-5, loc.getBlockY()+12, loc.getBlockZ()), "normal");


            SkinBuild.buildPartOfImageWest(skins, loc, image, 48, 52, 16, 20, "arm1_bottom", "normal");
            SkinBuild.buildPartOfImageWest(skins, loc, image, 44, 48, 16, 20, "arm1_top", "normal");
            SkinBuild.buildWestSide(skins, loc, image, 40, 44, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY()+12, loc.getBlockZ()+4), "normal");
            SkinBuild.buildWestFront(skins, loc, image, 44, 48, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-2, loc.getBlockY()+12, loc.getBlockZ()+4), "normal");
            SkinBuild.buildWestSide(skins, loc, image, 48, 52, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY()+12, loc.getBlockZ()+1), "normal");
            SkinBuild.buildWestFront(skins, loc, image, 52, 56, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-5, loc.getBlockY()+12, loc.getBlockZ()+4), "normal");

            SkinBuild.buildPartOfImageWest(skins, loc, image, 48, 52, 16, 20, "arm2_bottom", "normal");
            SkinBuild.buildPartOfImageWest(skins, loc, image, 44, 48, 16, 20, "arm2_top", "normal");
            SkinBuild.buildWestSide(skins, loc, image, 40, 44, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY()+12, loc.getBlockZ()-11), "normal");
            SkinBuild.buildWestFrontInvert(skins, loc, image, 44, 48, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-2, loc.getBlockY()+12, loc.getBlockZ()-7), "normal");
            SkinBuild.buildWestSide(skins, loc, image, 48, 52, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY()+12, loc.getBlockZ()-8), "normal");
            SkinBuild.buildWestFrontInvert(skins, loc, image, 52, 56, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-5, loc.getBlockY()+12, loc.getBlockZ()-7), "normal");

            SkinBuild.buildWestSide(skins, loc, image, 0, 8, 8, 16, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY()+24, loc.getBlockZ()), "normal");
            SkinBuild.buildWestSide(skins, loc, image, 16, 24, 8, 16, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY()+24, loc.getBlockZ()-7), "normal");
            SkinBuild.buildWestFront(skins, loc, image, 24, 32, 8, 16, new Location(loc.getWorld(), loc.getBlockX()-7, loc.getBlockY()+24, loc.getBlockZ()), "normal");

            SkinBuild.buildPartOfImageWest(skins, loc, image, 8, 16, 0, 8, "head_top", "normal");
            SkinBuild.buildPartOfImageWest(skins, loc, image, 16, 24, 0, 8, "head_bottom", "normal");
            SkinBuild.buildWestFront(skins, loc, image, 8, 16, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()), "normal");
            if (!name.equalsIgnoreCase("notch")){
                // As in the south branch, the hat pieces use the explicit-location HAT variants,
                // and hat_top stays a labelled part.
                SkinBuild.buildWestSideHAT(skins, loc, image, 32, 40, 8, 16, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY()+24, loc.getBlockZ()+1), "normal");
                SkinBuild.buildWestSideHATInvert(skins, loc, image, 48, 56, 8, 16, new Location(loc.getWorld(), loc.getBlockX()-8, loc.getBlockY()+24, loc.getBlockZ()-8), "normal");
                SkinBuild.buildWestFrontHAT(skins, loc, image, 56, 64, 8, 16, new Location(loc.getWorld(), loc.getBlockX()-8, loc.getBlockY()+24, loc.getBlockZ()), "normal");
                SkinBuild.buildWestFrontHAT(skins, loc, image, 40, 48, 8, 16, new Location(loc.getWorld(), loc.getBlockX()+1, loc.getBlockY()+24, loc.getBlockZ()), "normal");
                SkinBuild.buildPartOfImageWest(skins, loc, image, 40, 48, 0, 8, "hat_top", "normal");
            }
        }

        else if (direction.equalsIgnoreCase("north") || direction.equalsIgnoreCase("n")) {

            // North flips the sign of every X and Z offset of the south branch, so south's leg
            // side at (X-7, Z+1) becomes (X+7, Z-1) here.
            SkinBuild.buildNorthSide(skins, loc, image, 0, 4, 20, 32, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()-1), "normal");
            SkinBuild.buildNorthFront(skins, loc, image, 4, 8, 20, 32, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()-2), "normal");
            SkinBuild.buildNorthFrontInvert(skins, loc, image, 12, 16, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY(), loc.getBlockZ()-5), "normal");

            SkinBuild.buildNorthSide(skins, loc, image, 0, 4, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+7, loc.getBlockY(), loc.getBlockZ()-1), "normal");
            SkinBuild.buildNorthFrontInvert(skins, loc, image, 4, 8, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+3, loc.getBlockY(), loc.getBlockZ()-2), "normal");
            SkinBuild.buildNorthFront(skins, loc, image, 12, 16, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+4, loc.getBlockY(), loc.getBlockZ()-5), "normal");

            SkinBuild.buildNorthFront(skins, loc, image, 20, 28, 20, 32, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+12, loc.getBlockZ()-2), "normal");
            SkinBuild.buildNorthFront(skins, loc, image, 32, 40, 20, 32, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+12, loc.getBlockZ()-5), "normal");

            SkinBuild.buildPartOfImageNorth(skins, loc, image, 48, 52, 16, 20, "arm1_bottom", "normal");
            SkinBuild.buildPartOfImageNorth(skins, loc, image, 44, 48, 16, 20, "arm1_top", "normal");
            SkinBuild.buildNorthSide(skins, loc, image, 40, 44, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-4, loc.getBlockY()+12, loc.getBlockZ()-1), "normal");
            SkinBuild.buildNorthFront(skins, loc, image, 44, 48, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-4, loc.getBlockY()+12, loc.getBlockZ()-2), "normal");
            SkinBuild.buildNorthSide(skins, loc, image, 48, 52, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY()+12, loc.getBlockZ()-1), "normal");
            SkinBuild.buildNorthFront(skins, loc, image, 52, 56, 20, 32, new Location(loc.getWorld(), loc.getBlockX()-4, loc.getBlockY()+12, loc.getBlockZ()-5), "normal");

            SkinBuild.buildPartOfImageNorth(skins, loc, image, 48, 52, 16, 20, "arm2_bottom", "normal");
            SkinBuild.buildPartOfImageNorth(skins, loc, image, 44, 48, 16, 20, "arm2_top", "normal");
            SkinBuild.buildNorthSide(skins, loc, image, 40, 44, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+11, loc.getBlockY()+12, loc.getBlockZ()-1), "normal");
            SkinBuild.buildNorthFrontInvert(skins, loc, image, 44, 48, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+7, loc.getBlockY()+12, loc.getBlockZ()-2), "normal");
            SkinBuild.buildNorthSide(skins, loc, image, 48, 52, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+8, loc.getBlockY()+12, loc.getBlockZ()-1), "normal");
            SkinBuild.buildNorthFrontInvert(skins, loc, image, 52, 56, 20, 32, new Location(loc.getWorld(), loc.getBlockX()+7, loc.getBlockY()+12, loc.getBlockZ()-5), "normal");

            SkinBuild.buildNorthSide(skins, loc, image, 0, 8, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()+1), "normal");
            SkinBuild.buildNorthSide(skins, loc, image, 16, 24, 8, 16, new Location(loc.getWorld(), loc.getBlockX()+7, loc.getBlockY()+24, loc.getBlockZ()+1), "normal");
            SkinBuild.buildNorthFront(skins, loc, image, 24, 32, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()-7), "normal");

            SkinBuild.buildPartOfImageNorth(skins, loc, image, 8, 16, 0, 8, "head_top", "normal");
            SkinBuild.buildPartOfImageNorth(skins, loc, image, 16, 24, 0, 8, "head_bottom", "normal");
            SkinBuild.buildNorthFront(skins, loc, image, 8, 16, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()), "normal");
            // Same notch check as the other branches; these hat calls are the south ones with
            // every X and Z offset negated, for example south's (X-8, Z+8) piece becomes (X+8,
            // Z-8).
            if (!name.equalsIgnoreCase("notch")){
                SkinBuild.buildNorthSideHAT(skins, loc, image, 32, 40, 8, 16, new Location(loc.getWorld(), loc.getBlockX()-1, loc.getBlockY()+24, loc.getBlockZ()+1), "normal");
                SkinBuild.buildNorthSideHATInvert(skins, loc, image, 48, 56, 8, 16, new Location(loc.getWorld(), loc.getBlockX()+8, loc.getBlockY()+24, loc.getBlockZ()-8), "normal");
                SkinBuild.buildNorthFrontHAT(skins, loc, image, 56, 64, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()-8), "normal");
                SkinBuild.buildNorthFrontHAT(skins, loc, image, 40, 48, 8, 16, new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY()+24, loc.getBlockZ()+1), "normal");
                SkinBuild.buildPartOfImageNorth(skins, loc, image, 40, 48, 0, 8, "hat_top", "normal");
            }
        }
    }
}
