// Stand-in server's player (see StandInServer): a Player of the stand-in Bukkit API.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private long firstPlayed;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getFirstPlayed() {
        return firstPlayed;
    }

    public boolean isOnline() {
        return server.getPlayer(name) == this;
    }

    public void sendMessage(String message) {
        StandInServer.out("[" + name + "] " + message);
    }

    public boolean hasPermission(String name) {
        return server.granted(this.name, name);
    }

    /**
     * Always the world named world, whatever the player's location.
     */
    public World getWorld() {
        return server.getWorld("world");
    }

    /**
     * Only printed; Bukkit sends the change to the client.
     */
    public void sendSignChange(Location loc, String[] lines) {
        StandInServer.out("[" + name + " sees sign " + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ()
                + "] " + String.join(" | ", lines));
    }

    // Reads the server's record of this name.
    public void loadData() {
        firstPlayed = server.firstPlayed(name);
    }
}
