// Stand-in Minecraft server: the host's part for the stand-in Bukkit API and no more. It loads every plug-in
// whose plugin.yml is on the class path, takes console lines (see console) and runs its scheduler on tick().
// Tests drive it on one thread: start(dir), console(...), tick(), awaitAsync(), stop().
package standin;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;
import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ServicesManager {
    private final StandInWorld world = new StandInWorld("world");
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<PluginCommand> commands = new ArrayList<>();
    // Player names ignore case.
    private final Map<String, StandInPlayer> online = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Long> firstPlayed = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Set<String>> grants = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Set<String> ops = new ConcurrentSkipListSet<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<Class<?>, Service> services = new ConcurrentHashMap<>();
    private final Object lock = new Object();
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "async task");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger taskIds = new AtomicInteger();
    private long currentTick;
    private int asyncTasks;
    private volatile boolean stopped;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            out(message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };

    public static StandInServer start(File workDir) {
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        server.register(Permission.class, new Permission() {
            public boolean playerHas(String world, String player, String permission) {
                return server.granted(player, permission);
            }
        }, null, ServicePriority.Normal);
        server.loadPlugins(workDir);
        for (JavaPlugin plugin : server.plugins) {
            out("[server] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            plugin.setEnabled(true);
        }
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(new File("."));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (!server.stopped) {
            Thread.sleep(50);
            for (String line = lines.poll(); line != null && !server.stopped; line = lines.poll()) {
                try {
                    server.console(line);
                } catch (RuntimeException e) {
                    report(line, e);
                }
            }
            server.tick();
        }
        System.exit(0);
    }

    // Every line the server prints goes through here.
    static synchronized void out(String line) {
        System.out.println(line);
        System.out.flush();
    }

    static void report(String what, Throwable e) {
        out("[server] Error in " + what + ": " + e);
        e.printStackTrace();
    }

    public void console(String line) {
        String[] w = line.trim().split("\\s+");
        String command = w[0];
        int n = w.length;
        if (command.equals("join") && n == 2) {
            firstPlayed.putIfAbsent(w[1], System.currentTimeMillis());
            StandInPlayer player = new StandInPlayer(this, w[1]);
            player.loadData();
            online.put(w[1], player);
            callEvent(new PlayerJoinEvent(player, w[1] + " joined the game"));
        } else if (command.equals("quit") && n == 2) {
            online.remove(w[1]);
        } else if (command.equals("vote") && n == 3) {
            Vote vote = new Vote();
            vote.setUsername(w[1]);
            vote.setServiceName(w[2]);
            vote.setAddress(w[2]);
            vote.setTimeStamp(String.valueOf(System.currentTimeMillis()));
            callEvent(new VotifierEvent(vote));
        } else if (command.equals("as") && n >= 3) {
            Player player = onlinePlayer(w[1]);
            if (player != null) {
                dispatchCommand(player, line.trim().split("\\s+", 3)[2]);
            }
        } else if (command.equals("perm") && n == 3) {
            grants.computeIfAbsent(w[1], k -> ConcurrentHashMap.newKeySet()).add(w[2]);
        } else if (command.equals("op") && n == 2) {
            ops.add(w[1]);
        } else if (command.equals("sign") && n >= 5) {
            Block block = blockAt(w[1], w[2], w[3]);
            block.setType(Material.SIGN);
            String[] lines = line.trim().split("\\s+", 5)[4].split("\\|", -1);
            for (int i = 0; i < 4; i++) {
                ((Sign) block.getState()).setLine(i, i < lines.length ? lines[i] : "");
            }
        } else if (command.equals("click") && n == 5) {
            Player player = onlinePlayer(w[1]);
            if (player != null) {
                Block block = blockAt(w[2], w[3], w[4]);
                callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, null, block, BlockFace.SELF));
            }
        } else if (command.equals("stop") && n == 1) {
            stop();
        } else {
            dispatchCommand(console, line);
        }
    }

    private Player onlinePlayer(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            out("[server] " + name + " is not online");
        }
        return player;
    }

    private Block blockAt(String x, String y, String z) {
        return world.getBlockAt(Integer.parseInt(x), Integer.parseInt(y), Integer.parseInt(z));
    }

    // A new offline player for that name; the plug-in reaches this by reflection.
    public Player loadPlayer(String name) {
        return new StandInPlayer(this, name);
    }

    boolean granted(String name, String node) {
        return ops.contains(name) || grants.getOrDefault(name, Set.of()).contains(node);
    }

    long firstPlayed(String name) {
        return firstPlayed.getOrDefault(name, 0L);
    }

    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin plugin = plugins.get(i);
            plugin.setEnabled(false);
            HandlerList.unregisterAll(plugin);
            cancelTasks(plugin);
        }
        awaitAsync();
        pool.shutdown();
    }

    private void loadPlugins(File workDir) {
        List<JavaPlugin> found = new ArrayList<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (URL url : Collections.list(loader.getResources("plugin.yml"))) {
                PluginDescriptionFile description;
                try (InputStream in = url.openStream()) {
                    description = new PluginDescriptionFile(in);
                }
                JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                        .getDeclaredConstructor().newInstance();
                plugin.init(description, new File(workDir, "plugins/" + description.getName()));
                description.getCommands().forEach((name, properties) -> {
                    PluginCommand command = new PluginCommand(name, plugin);
                    if (properties.get("usage") != null) {
                        command.setUsage(properties.get("usage").toString());
                    }
                    if (properties.get("aliases") instanceof List<?> aliases) {
                        command.setAliases(aliases.stream().map(String::valueOf).toList());
                    } else if (properties.get("aliases") != null) {
                        command.setAliases(List.of(properties.get("aliases").toString()));
                    }
                    commands.add(command);
                });
                found.add(plugin);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-ins", e);
        }
        // Enabling order: a plug-in after those found that it soft-depends on.
        while (!found.isEmpty()) {
            JavaPlugin next = found.stream().filter(plugin -> plugin.getDescription().getSoftDepend().stream()
                    .noneMatch(name -> found.stream().anyMatch(other -> other.getName().equals(name))))
                    .findFirst().orElse(found.get(0));
            found.remove(next);
            plugins.add(next);
        }
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public ServicesManager getServicesManager() {
        return this;
    }

    /**
     * Only an exact name matches, ignoring case; Bukkit also returns an online player whose name
     * starts with the given text.
     */
    public Player getPlayer(String name) {
        return online.get(name);
    }

    /**
     * Only the one world named world exists here.
     */
    public StandInWorld getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    /**
     * An unknown command is only printed and still gives true; Bukkit tells the sender the command
     * is unknown and returns false.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        PluginCommand command = getPluginCommand(label);
        if (command != null) {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        } else if (sender instanceof Player) {
            out("[server] " + sender.getName() + " ran: " + commandLine);
        } else {
            out("[server] ran: " + commandLine);
        }
        return true;
    }

    // By name or alias, ignoring case.
    public PluginCommand getPluginCommand(String name) {
        // A label with a plug-in prefix, as in plugin:command, is not found here, unlike Bukkit.
        return commands.stream().filter(command -> command.getName().equalsIgnoreCase(name)
                || command.getAliases().stream().anyMatch(name::equalsIgnoreCase)).findFirst().orElse(null);
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            try {
                HandlerList list = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
                list.register(new RegisteredListener(listener, method, handler.priority(), plugin,
                        handler.ignoreCancelled()));
            } catch (ReflectiveOperationException e) {
                report("registering " + method, e);
            }
        }
    }

    /**
     * Each listener's RuntimeException is caught and printed; Bukkit catches any Throwable. The
     * calling thread is not checked here.
     */
    public void callEvent(Event event) {
        for (RegisteredListener listener : event.getHandlers().getRegisteredListeners()) {
            try {
                listener.callEvent(event);
            } catch (RuntimeException e) {
                report(event.getEventName(), e);
            }
        }
    }

    // ServicesManager: the provider of the highest priority wins.
    private record Service(Object provider, ServicePriority priority) {
    }

    /**
     * Only the winning provider is kept and the plugin argument is ignored, while Bukkit keeps
     * every registration with its plug-in; of equal priorities the later one wins here.
     */
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        services.merge(service, new Service(provider, priority),
                (old, added) -> old.priority().compareTo(added.priority()) > 0 ? old : added);
    }

    public <T> T load(Class<T> service) {
        Service registered = services.get(service);
        return registered == null ? null : service.cast(registered.provider());
    }

    private final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final boolean sync;
        private final long period;
        private long next;
        private volatile boolean cancelled;

        private Task(Plugin owner, Runnable runnable, boolean sync, long period) {
            this.id = taskIds.incrementAndGet();
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
        }

        private void run() {
            if (!cancelled) {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    report("task " + id + " of " + owner.getName(), e);
                }
            }
        }

        public int getTaskId() {
            return id;
        }

        public Plugin getOwner() {
            return owner;
        }

        public boolean isSync() {
            return sync;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    private BukkitTask schedule(Task task, long delay) {
        synchronized (lock) {
            task.next = currentTick + Math.max(1, delay);
            tasks.add(task);
        }
        return task;
    }

    private void runAsync(Task task) {
        synchronized (lock) {
            asyncTasks++;
        }
        pool.execute(() -> {
            try {
                task.run();
            } finally {
                synchronized (lock) {
                    asyncTasks--;
                    lock.notifyAll();
                }
            }
        });
    }

    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (lock) {
            currentTick++;
            tasks.removeIf(task -> task.cancelled);
            for (Task task : tasks) {
                if (task.next <= currentTick) {
                    due.add(task);
                    task.next = currentTick + task.period;
                }
            }
            tasks.removeIf(task -> task.next <= currentTick); // those that do not repeat
        }
        for (Task task : due) {
            if (task.sync) {
                task.run();
            } else {
                runAsync(task);
            }
        }
    }

    // Waits until no async task is queued or running.
    public void awaitAsync() {
        synchronized (lock) {
            while (asyncTasks > 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(new Task(plugin, task, true, 0), 1);
    }

    /**
     * Starts on the pool at once rather than at the next tick, and cancelTasks does not reach it
     * because it never enters the task list.
     */
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task started = new Task(plugin, task, false, 0);
        runAsync(started);
        return started;
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(new Task(plugin, task, true, period), delay);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(new Task(plugin, task, false, period), delay);
    }

    public void cancelTasks(Plugin plugin) {
        synchronized (lock) {
            tasks.forEach(task -> task.cancelled |= task.owner == plugin);
            tasks.removeIf(task -> task.cancelled);
        }
    }
}
