// Stand-in for WorldGuard, its platform and region container.
package com.sk89q.worldguard;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.managers.RegionManager;
import org.bukkit.World;

public final class WorldGuard {

    private static final WorldGuard INSTANCE = new WorldGuard();
    private final Map<World, RegionManager> managers = new HashMap<>();

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    public WorldGuard getPlatform() {
        return this;
    }

    public WorldGuard getRegionContainer() {
        return this;
    }

    public RegionManager get(World world) {
        // Always yields a manager; WorldGuard's region container may return null.
        return managers.computeIfAbsent(world, key -> new RegionManager());
    }
}
