// Stand-in for WorldGuard's ProtectedRegion: a cuboid.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

/**
 * Accepts any id; WorldGuard throws on invalid ones.
 */
public record ProtectedRegion(String getId, BlockVector3 a, BlockVector3 b) {

    public boolean contains(BlockVector3 p) {
        return within(p.x(), a.x(), b.x()) && within(p.y(), a.y(), b.y()) && within(p.z(), a.z(), b.z());
    }

    private static boolean within(int value, int one, int other) {
        return (long) (value - one) * (value - other) <= 0;
    }
}
