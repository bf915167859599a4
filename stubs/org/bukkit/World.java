// Stand-in for Bukkit's World; WorldEdit's view of it too.
package org.bukkit;

public class World {
}
