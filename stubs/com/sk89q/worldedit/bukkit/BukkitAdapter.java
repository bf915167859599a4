// Stand-in for WorldEdit's BukkitAdapter: the Bukkit world is WorldEdit's world here.
package com.sk89q.worldedit.bukkit;

import org.bukkit.World;

public final class BukkitAdapter {

    public static World adapt(World world) {
        return world;
    }
}
