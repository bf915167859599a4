/*
 * Drives the plugin through a Server whose console method replays scripted lines. Each test writes
 * config.yml into a temporary plugins folder and builds a Server, which enables the plugin. It
 * then adds region pond spanning 0,0,0 to 9,9,9 and replays lines such as move, wait and reload.
 * Assertions then read the lines each Player or the console recorded in seen.
 */
package dev.canine.AfkPond;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppTest {

    /**
     * At the 20 ticks a second that wait counts, interval 40 is two seconds.
     */
    private static final String CONFIG = "region:\n  name: pond\n  interval: 40\n  boss-bar-title: '%time%'\n  commands:\n"
            + "    command-1: give %player%\n    command-2: say\n    command-2-enabled: false\n"
            + "    command-4: xp\n    command-4-enabled: true\n    command-5: none\n";

    @TempDir
    Path folder;

    /**
     * plugins/AfkPond must match the data folder Server builds from the name in plugin.yml; with
     * null text the file is left unwritten, so the plugin's default can be copied in.
     */
    private Path config(String text) throws Exception {
        Path file = Files.createDirectories(folder.resolve("plugins/AfkPond")).resolve("config.yml");
        return text == null ? file : Files.writeString(file, text);
    }

    /**
     * The config is written before the Server is built because its constructor already calls
     * onEnable.
     */
    private Server start(String text, String... lines) throws Exception {
        config(text);
        Server server = new Server(folder.toFile());
        server.console("region pond 0 0 0 9 9 9");
        for (String line : lines) {
            server.console(line);
        }
        return server;
    }

    @Test
    void startWritesTheDefaultConfigAndAddsOnlyMissingKeys() throws Exception {
        start(null);
        assertEquals(new String(App.class.getResourceAsStream("/config.yml").readAllBytes()), Files.readString(config(null)));
        // Only the name is given: mine must survive while reward-sound is added from the default.
        start("region:\n  name: mine\n");
        assertTrue(Files.readString(config(null)).matches("(?s).*name: mine.*reward-sound: .*"));
    }

    @Test
    void enteringShowsTheBarAndLeavingRemovesIt() throws Exception {
        // The second move stays inside and adds nothing; region Pond differs only in case, so
        // reaching it still counts as leaving pond.
        Server server = start(CONFIG, "region Pond 20 0 0 29 9 9", "move Steve 5 5 5", "move Steve 6 5 5", "move Steve 25 5 5");
        assertEquals(List.of("title Entering the region!", "bar 2.0 BLUE", "bar removed", "title Exiting the region!"),
                server.player("Steve").seen);
    }

    @Test
    void countdownRewardsTheEnabledSlotsAndRestarts() throws Exception {
        // wait 3 runs 60 ticks: the countdown reaches 00:00:00, the reward goes out, then the
        // countdown restarts at 00:00:01.
        Server server = start(CONFIG, "move Steve 5 5 5", "wait 3");
        assertEquals(List.of("title Entering the region!", "bar 2.0 BLUE", "bar title 00:00:01", "bar progress 0.5",
                "bar title 00:00:00", "bar progress 0.0", "message You have been rewarded!",
                "sound ENTITY_PLAYER_LEVELUP 1.0 1.0", "bar title 00:00:01", "bar progress 0.5"), server.player("Steve").seen);
        assertEquals(List.of("dispatched give Steve", "dispatched xp"),
                server.console.seen.stream().filter(line -> line.startsWith("dispatched")).toList());
        // With interval 10, only the entry title and the bar are seen in the same three seconds.
        assertEquals(2, start(CONFIG.replace("40", "10"), "move Steve 5 5 5", "wait 3").player("Steve").seen.size());
    }

    @Test
    void unknownColourAndSoundWarnWhileTheRewardGoesOut() throws Exception {
        Server server = start(CONFIG + "  boss-bar-color: pink!\nreward-sound: BEEP\n", "move Steve 5 5 5", "wait 2");
        assertEquals(2, server.console.seen.stream().filter(line -> line.startsWith("WARNING")).count());
        assertTrue(server.player("Steve").seen.containsAll(List.of("bar 2.0 BLUE", "message You have been rewarded!")));
    }

    @Test
    void reloadNeedsThePermissionAndOtherArgumentsShowTheUsage() throws Exception {
        // Steve is no op, so his reload is refused in red; a bare pond makes onCommand return
        // false, so the usage line is printed.
        Server server = start(CONFIG, "as Steve pond reload", "pond", "move Steve 5 5 5");
        // Rewritten after Steve entered, so only the console reload can bring in the 10-tick
        // interval and the title Hi.
        config(CONFIG.replace("40", "10") + "  titles:\n    reward: Hi\n");
        server.console("afkpond reload");
        server.console("wait 2");
        assertTrue(server.player("Steve").seen.get(0).startsWith("message " + ChatColor.RED));
        assertTrue(server.player("Steve").seen.containsAll(List.of("bar progress 1.0", "message Hi")));
        assertEquals(List.of("message /pond reload", "message " + ChatColor.GREEN + "AfkPond configuration reloaded successfully."),
                server.console.seen.stream().filter(line -> line.startsWith("message")).toList());
    }

    @Test
    void stopRemovesTheBars() throws Exception {
        assertEquals("bar removed", start(CONFIG, "move Steve 5 5 5", "stop").player("Steve").seen.get(2));
    }
}
