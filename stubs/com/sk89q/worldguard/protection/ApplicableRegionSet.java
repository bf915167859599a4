// Stand-in for WorldGuard's ApplicableRegionSet.
package com.sk89q.worldguard.protection;

import java.util.List;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/**
 * Regions come as a list here; WorldGuard's getRegions gives a set.
 */
public record ApplicableRegionSet(List<ProtectedRegion> getRegions) {
}
