// Stand-in server's world (see StandInServer): a World of the stand-in Bukkit API that keeps every block asked for.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class StandInWorld implements World {
    private final String name;
    private final Map<List<Integer>, StandInBlock> blocks = new ConcurrentHashMap<>();

    public StandInWorld(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        // Any coordinate asked for gets a stored AIR block on its first call, unlike Bukkit, where
        // blocks come from the world's loaded chunks.
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new StandInBlock(x, y, z));
    }

    public int count(Material type) {
        return (int) blocks.values().stream().filter(block -> block.type == type).count();
    }

    // The chunks that hold signs, each with its signs.
    public Chunk[] getLoadedChunks() {
        Map<List<Integer>, List<BlockState>> signs = new LinkedHashMap<>();
        for (StandInBlock block : blocks.values()) {
            if (block.type == Material.SIGN) {
                signs.computeIfAbsent(List.of(block.x >> 4, block.z >> 4), key -> new ArrayList<>())
                        .add(block.getState());
            }
        }
        // Chunks without signs are left out, unlike Bukkit, which returns every loaded chunk, and
        // each chunk's tile entities here are only its signs.
        return signs.entrySet().stream().map(chunk -> new StandInChunk(chunk.getKey().get(0), chunk.getKey().get(1),
                chunk.getValue().toArray(new BlockState[0]))).toArray(Chunk[]::new);
    }

    private final class StandInBlock implements Block {
        private final int x;
        private final int y;
        private final int z;
        private final String[] lines = {"", "", "", ""};
        private volatile Material type = Material.AIR;

        private StandInBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Material getType() {
            return type;
        }

        public void setType(Material type) {
            this.type = type;
        }

        public BlockState getState() {
            return type == Material.SIGN ? new StandInSign(this) : new StandInState(this);
        }

        public Location getLocation() {
            return new Location(StandInWorld.this, x, y, z);
        }

        public World getWorld() {
            return StandInWorld.this;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }
    }

    private static class StandInState implements BlockState {
        protected final StandInBlock block;

        private StandInState(StandInBlock block) {
            this.block = block;
        }

        public Block getBlock() {
            return block;
        }

        public Location getLocation() {
            return block.getLocation();
        }

        public Material getType() {
            return block.type;
        }
    }

    // A sign's lines are kept with its block.
    private static final class StandInSign extends StandInState implements Sign {
        private StandInSign(StandInBlock block) {
            super(block);
        }

        public String[] getLines() {
            return block.lines.clone();
        }

        public String getLine(int index) {
            return block.lines[index];
        }

        /**
         * Writing a line changes the block at once, unlike Bukkit, where a sign state is a
         * snapshot whose lines reach the block only after update().
         */
        public void setLine(int index, String line) {
            block.lines[index] = line;
        }
    }

    private record StandInChunk(int x, int z, BlockState[] signs) implements Chunk {
        public int getX() {
            return x;
        }

        public int getZ() {
            return z;
        }

        public BlockState[] getTileEntities() {
            return signs;
        }
    }
}
