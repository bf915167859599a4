// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final UUID id = UUID.randomUUID();
    private final World world;
    private Location location;

    public Player(String name, World world) {
        super(name);
        this.world = world;
    }

    public UUID getUniqueId() {
        return id;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        // Null before the first teleport, unlike a Bukkit player.
        return location;
    }

    public void teleport(Location to) {
        location = to;
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Subtitle and timings are dropped.
        show("title " + title);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        show("sound " + sound + " " + volume + " " + pitch);
    }
}
