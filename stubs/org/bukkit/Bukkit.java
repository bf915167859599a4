// Stand-in for Bukkit's static API, served by the stand-in server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getScheduler() {
        return server;
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        // The style is ignored here, whereas Bukkit's bar keeps and reports it.
        return new BossBar(title, color);
    }

    public static Player getPlayer(UUID id) {
        return server.players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static void dispatchCommand(CommandSender sender, String commandLine) {
        server.dispatchCommand(sender, commandLine);
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }
}
