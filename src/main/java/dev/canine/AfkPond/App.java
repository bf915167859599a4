/*
 * Gives players a timed reward for standing inside one WorldGuard region named in the config, with
 * a boss bar counting down each player's time. Moves are checked against the region: entering
 * starts a per-player timer and bar, and leaving removes them. A repeating task started at enable
 * lowers each timer once per second, and when a timer reaches zero it runs the configured console
 * commands, messages the player, plays a sound and restarts the count. reload() rebuilds the
 * RegionConfig that all of these read, and the reload subcommand calls it again at runtime.
 */
package dev.canine.AfkPond;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class App extends JavaPlugin implements Listener {

    private RegionConfig regionConfig;
    /**
     * Players seen inside the region, so one crossing counts as a single entry or exit instead of
     * firing on every move event.
     */
    private final Set<Player> playersInRegion = new HashSet<>();
    /**
     * Each player's countdown bar, keyed by UUID and kept alongside rewardTimers.
     */
    private final Map<UUID, BossBar> rewardBars = new HashMap<>();
    /**
     * Whole seconds left before the next reward for each player in the region.
     */
    private final Map<UUID, Long> rewardTimers = new HashMap<>();
    private String rewardSound;
    private float rewardSoundVolume;
    private float rewardSoundPitch;

    @Override
    public void onEnable() {
        getLogger().info("AfkPond enabled.");
        getServer().getPluginManager().registerEvents(this, this);
        saveDefaultConfig();
        updateConfigWithDefaults();
        reload();
        // Twenty ticks is one second at the normal tick rate, so each run takes one second off
        // every timer.
        Bukkit.getScheduler().runTaskTimer(this, this::updateCountdowns, 20L, 20L);
    }

    @Override
    public void onDisable() {
        getLogger().info("AfkPond Disabled");
        // Takes the bars off players' screens so they do not stay visible after the plugin stops.
        rewardBars.values().forEach(BossBar::removeAll);
        rewardBars.clear();
    }

    /**
     * Rereads config.yml into a fresh RegionConfig and the sound fields. Running timers keep their
     * count, but the new interval is used for progress and for the next reset.
     */
    public void reload() {
        reloadConfig();
        regionConfig = new RegionConfig();
        regionConfig.name = getConfig().getString("region.name", "example_region");
        regionConfig.interval = getConfig().getLong("region.interval", 1200L);
        regionConfig.enteringTitle = format(getConfig().getString("region.titles.entering", "Entering the region!"));
        regionConfig.exitingTitle = format(getConfig().getString("region.titles.exiting", "Exiting the region!"));
        regionConfig.rewardTitle = format(getConfig().getString("region.titles.reward", "You have been rewarded!"));
        regionConfig.bossBarTitle = format(
                getConfig().getString("region.boss-bar-title", "&bReward in %time% seconds"));

        String bossBarColorStr = getConfig().getString("region.boss-bar-color", "BLUE");
        try {
            // Upper-casing lets "blue" match BLUE, and an unknown name falls back to BLUE instead
            // of failing the reload.
            regionConfig.bossBarColor = BarColor.valueOf(bossBarColorStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            getLogger().warning("Invalid BossBar color specified in config: " + bossBarColorStr + ". Defaulting to BLUE.");
            regionConfig.bossBarColor = BarColor.BLUE;
        }

        List<String> commands = new ArrayList<>();
        // Only the four fixed slots command-1 to command-4 are read. A slot is used when its text
        // is non-empty and its -enabled flag is not false, with true as the default.
        for (int i = 1; i <= 4; i++) {
            String command = getConfig().getString("region.commands.command-" + i);
            boolean isEnabled = getConfig().getBoolean("region.commands.command-" + i + "-enabled", true);
            if (command != null && !command.isEmpty() && isEnabled) {
                commands.add(command);
                getLogger().info("Loaded command-" + i + ": " + command);
            }
        }
        regionConfig.commands = commands;
        rewardSound = getConfig().getString("reward-sound", "ENTITY_PLAYER_LEVELUP");
        rewardSoundVolume = (float) getConfig().getDouble("reward-sound-volume", 1.0);
        rewardSoundPitch = (float) getConfig().getDouble("reward-sound-pitch", 1.0);
        getLogger().info("AfkPond configuration reloaded.");
    }

    /**
     * Adds any key found in the bundled config.yml but missing from the user's file, leaving
     * existing values unchanged, and saves only if something was added.
     */
    private void updateConfigWithDefaults() {
        File configFile = new File(getDataFolder(), "config.yml");
        FileConfiguration configuration = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaultConfigStream = getResource("config.yml");
        if (defaultConfigStream != null) {
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultConfigStream));
            boolean configUpdated = false;
            for (String key : defaultConfig.getKeys(true)) {
                if (!configuration.contains(key)) {
                    configuration.set(key, defaultConfig.get(key));
                    configUpdated = true;
                }
            }
            if (configUpdated) {
                try {
                    configuration.save(configFile);
                    getLogger().info("Configuration file updated with new default settings.");
                } catch (IOException e) {
                    getLogger().warning("Failed to update the configuration file: " + e.getMessage());
                }
            }
        }
    }

    private void startPlayerTimer(Player player) {
        UUID playerId = player.getUniqueId();
        // The first title shows interval / 20.0 as a decimal, for example 1200 ticks gives "60.0".
        // From the first tick on, the title uses the HH:MM:SS form.
        BossBar rewardBar = Bukkit.createBossBar(format(
                regionConfig.bossBarTitle.replace("%time%", String.valueOf(regionConfig.interval / 20.0))),
                regionConfig.bossBarColor, BarStyle.SOLID);
        rewardBar.addPlayer(player);
        rewardBars.put(playerId, rewardBar);
        // Integer division turns ticks into whole seconds: 1200 becomes 60, and 1210 also becomes
        // 60.
        rewardTimers.put(playerId, regionConfig.interval / 20);
        getLogger().info("Started reward timer for player: " + player.getName());
    }

    private void updateCountdowns() {
        for (UUID playerId : rewardTimers.keySet()) {
            Player player = Bukkit.getPlayer(playerId);
            // Timers of players who are offline or have no bar are left unchanged until they
            // return.
            if (player != null && rewardBars.containsKey(playerId)) {
                long timeLeft = rewardTimers.get(playerId);
                if (timeLeft > 0) {
                    timeLeft--;
                    rewardTimers.put(playerId, timeLeft);
                    long hours = timeLeft / 3600;
                    long minutes = (timeLeft % 3600) / 60;
                    long seconds = timeLeft % 60;
                    // For example, 3725 seconds gives 1, 2 and 5, shown as "01:02:05".
                    String timeFormatted = String.format("%02d:%02d:%02d", hours, minutes, seconds); // Formatting as HH:MM:SS
                    BossBar rewardBar = rewardBars.get(playerId);
                    rewardBar.setTitle(format(regionConfig.bossBarTitle.replace("%time%", timeFormatted)));
                    // The bar shrinks with the time left. For example, with a 60-second interval,
                    // 59 left gives 59/60 ≈ 0.98. A count at or above the interval, which can
                    // happen after a reload shortens it, shows full.
                    rewardBar.setProgress(timeLeft < regionConfig.interval / 20.0 ? timeLeft / (regionConfig.interval / 20.0) : 1.0);
                    // Only reached on the tick that lowered the count from 1 to 0. Resetting at
                    // once starts the next cycle, so rewards repeat for as long as the player
                    // stays in the region.
                    if (timeLeft <= 0) {
                        executeRewards(player);
                        rewardTimers.put(playerId, regionConfig.interval / 20);
                    }
                }
            }
        }
    }

    private void executeRewards(Player player) {
        getLogger().info("Executing rewards for player " + player.getName());

        for (String command : regionConfig.commands) {
            if (command != null && !command.isEmpty()) {
                // Each %player% is replaced with the player's name, and the command runs as the
                // console, so the player's own permissions are not involved.
                String parsedCommand = command.replace("%player%", player.getName());
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsedCommand);
                getLogger().info("Executed command: " + parsedCommand);
            }
        }

        player.sendMessage(regionConfig.rewardTitle);
        try {
            // The config value must match a Sound constant name exactly. A bad name only skips the
            // sound, because the commands and message have already run.
            Sound sound = Sound.valueOf(rewardSound);
            player.playSound(player.getLocation(), sound, rewardSoundVolume, rewardSoundPitch);
        } catch (IllegalArgumentException e) {
            getLogger().warning("Invalid sound specified in config: " + rewardSound);
        }
    }

    /**
     * Works even if no timer was started: the bar is removed only when present, and removing a
     * missing timer does nothing.
     */
    public void stopPlayerTimer(Player player) {
        UUID playerId = player.getUniqueId();
        if (rewardBars.containsKey(playerId)) {
            rewardBars.get(playerId).removeAll();
            rewardBars.remove(playerId);
        }
        rewardTimers.remove(playerId);
        getLogger().info("Stopped reward timer for player: " + player.getName());
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // The region manager is null when WorldGuard has no regions for this world, so moves there
        // are ignored.
        RegionManager regionManager = WorldGuard.getInstance().getPlatform().getRegionContainer()
                .get(BukkitAdapter.adapt(player.getWorld()));

        if (regionManager == null) {
            return;
        }
        Location location = event.getTo();
        if (location == null) {
            return;
        }
        // The destination is turned into a block position, so the check uses the block the player
        // is moving into.
        ApplicableRegionSet regionSet = regionManager.getApplicableRegions(
                BlockVector3.at(location.getX(), location.getY(), location.getZ()));
        // The region id must equal the configured name exactly, case included, and overlapping
        // regions do not stop the match.
        boolean inRegion = regionSet.getRegions().stream()
                .anyMatch(region -> region.getId().equals(regionConfig.name));
        if (inRegion && !playersInRegion.contains(player)) {
            playersInRegion.add(player);
            // The title times are in ticks: half a second to fade in, 3.5 seconds shown and one
            // second to fade out.
            player.sendTitle(regionConfig.enteringTitle, null, 10, 70, 20);
            startPlayerTimer(player);
        } else if (!inRegion && playersInRegion.contains(player)) {
            playersInRegion.remove(player);
            stopPlayerTimer(player);
            player.sendTitle(regionConfig.exitingTitle, null, 10, 70, 20);
        }
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // Any other subcommand, or none at all, returns false so Bukkit shows the command's usage
        // text.
        if ((command.getName().equalsIgnoreCase("pond") || command.getName().equalsIgnoreCase("afkpond")) && args.length > 0) {
            if (args[0].equalsIgnoreCase("reload")) {
                if (sender.hasPermission("afkpond.reload")) {
                    reload();
                    sender.sendMessage(ChatColor.GREEN + "AfkPond configuration reloaded successfully.");
                } else {
                    sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Turns & colour codes into Minecraft colour codes. It is called again on titles that were
     * already formatted, which leaves them unchanged.
     */
    public static String format(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * A value holder rebuilt on each reload; the timers, titles and rewards all read it from
     * there.
     */
    public static class RegionConfig {
        String name;
        long interval;
        String enteringTitle;
        String exitingTitle;
        String rewardTitle;
        String bossBarTitle;
        BarColor bossBarColor = BarColor.BLUE;
        List<String> commands = new ArrayList<>();
    }
}
