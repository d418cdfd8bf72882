/*
 * Checks that a statue reward builds a voter's statue in wool at the configured locations, records
 * each build in Main.undoloc and Main.undodir, and turns it by the yaw given in the location. The
 * URL handler installed in the static block serves skins only for Bob and Alex, so those two get
 * statues, and the test expects no build for Nobody.
 */
package com.prinera.vote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.instancedev.skins.Main;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import standin.StandInWorld;

/**
 * No network here: a URL handler of this test serves the skins of Bob and Alex under the name
 * image URL that SkinCommand falls back to, and fails every other request.
 */
public class StatueTest extends Harness {

    static {
        // The JVM allows this factory to be set only once, so it lives in a static block;
        // returning null for other protocols leaves them to the default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!url.toString().matches("http://s3\\.amazonaws\\.com/MinecraftSkins/(Bob|Alex)\\.png")) {
                    throw new IOException("not served: " + url);
                }
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        // Any PNG that ImageIO can read will do; a blank 64 by 32 image is enough.
                        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
                        return new ByteArrayInputStream(png.toByteArray());
                    }
                };
            }
        });
    }

    private int wool() {
        // Counts the wool blocks in the world, as a measure of how much was built.
        return ((StandInWorld) Bukkit.getWorld("world")).count(Material.WOOL);
    }

    @Test
    public void aVoteBuildsTheVotersStatue() throws Exception {
        file("settings.yml", "options:", "  statue-locations: ['world,0,64,0']", "statue:", "  votes: 0", "  reward: [statue]");
        start();
        // undoloc is static and outlives earlier tests, so it is cleared before voting.
        Main.undoloc.clear();
        run("vote Bob a");
        int built = wool();
        assertTrue(built > 0);
        // The first recorded location keeps the height 64 from 'world,0,64,0'.
        assertEquals(64, Main.undoloc.get("Bob").get(0).getBlockY());
        run("vote Nobody a");
        // No skin is served for Nobody, so the wool count stays the same and nothing is recorded.
        assertEquals(built, wool());
        assertFalse(Main.undoloc.containsKey("Nobody"));
    }

    @Test
    public void eachStatueFacesFromItsLocationsYaw() throws Exception {
        // The two locations carry yaws 270 and 90; "statue" builds the voter and "statue Alex"
        // builds Alex.
        file("settings.yml", "options:", "  statue-locations: ['world,0,64,0,270', 'world,100,64,0,90']",
                "statue:", "  votes: 0", "  reward: [statue, statue Alex]");
        start();
        Main.undoloc.clear();
        Main.undodir.clear();
        run("vote Bob a");
        float bob = Main.undoloc.get("Bob").get(0).getYaw();
        float alex = Main.undoloc.get("Alex").get(0).getYaw();
        // The test does not fix which statue takes which location, so it checks that the yaws add
        // up to 270 + 90 = 360 and that 270 gives "east" and 90 "west".
        assertEquals(360, bob + alex);
        assertEquals(bob == 270 ? "east" : "west", Main.undodir.get("Bob").get(0));
        assertEquals(alex == 270 ? "east" : "west", Main.undodir.get("Alex").get(0));
    }
}
