// Stand-in for the host server, its plug-in manager and scheduler; its main is the start.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final CommandSender console = new CommandSender("CONSOLE");
    private final World world = new World();
    final Map<String, Player> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands;
    private final JavaPlugin plugin;
    private long tick;

    private record Task(Runnable task, long first, long period) {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        Scanner in = new Scanner(System.in);
        while (server.console(in.hasNextLine() ? in.nextLine() : "stop")) {
        }
    }

    @SuppressWarnings("unchecked")
    public Server(File folder) throws Exception {
        Bukkit.server = this;
        console.op = true;
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                console.show(record.getLevel() + " [" + name + "] " + record.getMessage());
            }
        });
        plugin.onEnable();
    }

    public boolean console(String line) throws Exception {
        String[] words = line.split(" +");
        switch (words[0]) {
            case "region" -> {
                double[] n = numbers(words);
                WorldGuard.getInstance().getPlatform().getRegionContainer().get(world)
                        .addRegion(new ProtectedRegion(words[1], BlockVector3.at(n[0], n[1], n[2]), BlockVector3.at(n[3], n[4], n[5])));
            }
            case "move" -> {
                double[] n = numbers(words);
                Location to = new Location(n[0], n[1], n[2]);
                PlayerMoveEvent event = new PlayerMoveEvent(player(words[1]), to);
                for (Listener listener : listeners) {
                    for (Method method : listener.getClass().getMethods()) {
                        // Every @EventHandler method is called with the move event whatever its
                        // parameter type; Bukkit picks handlers by the event they take.
                        if (method.isAnnotationPresent(EventHandler.class)) {
                            method.invoke(listener, event);
                        }
                    }
                }
                event.getPlayer().teleport(to);
            }
            case "wait" -> {
                for (long end = tick + 20 * Long.parseLong(words[1]); tick < end; ) {
                    tick++;
                    tasks.stream().filter(task -> tick >= task.first() && (tick - task.first()) % task.period() == 0)
                            .forEach(task -> task.task().run());
                }
            }
            case "op" -> player(words[1]).op = true;
            case "as" -> dispatchCommand(player(words[1]), line.split(" +", 3)[2]);
            case "stop" -> {
                plugin.onDisable();
                return false;
            }
            default -> dispatchCommand(console, line);
        }
        return true;
    }

    private static double[] numbers(String[] words) {
        return Arrays.stream(words, 2, words.length).mapToDouble(Double::parseDouble).toArray();
    }

    public Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, world));
    }

    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin owner) {
        listeners.add(listener);
    }

    public void runTaskTimer(JavaPlugin owner, Runnable task, long delay, long period) {
        // The owner is ignored and no task handle is returned, unlike Bukkit's scheduler.
        tasks.add(new Task(task, tick + delay, period));
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        for (Map.Entry<String, Map<String, Object>> entry : commands.entrySet()) {
            Map<String, Object> command = entry.getValue();
            // Labels match case-sensitively, and an entry without aliases throws once a label
            // misses its name; Bukkit lowercases labels and allows commands without aliases.
            if (entry.getKey().equals(words[0]) || ((List<?>) command.get("aliases")).contains(words[0])) {
                if (!plugin.onCommand(sender, new Command(entry.getKey()), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                    sender.sendMessage(((String) command.get("usage")).replace("<command>", words[0]));
                }
                return;
            }
        }
        // Other commands are only recorded, not run or reported as unknown, as Bukkit would.
        sender.show("dispatched " + commandLine);
    }
}
