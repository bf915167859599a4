// Stand-in for Bukkit's BossBar.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {

    private final List<Player> players = new ArrayList<>();
    private final BarColor color;
    private String title;

    public BossBar(String title, BarColor color) {
        this.title = title;
        this.color = color;
    }

    public void addPlayer(Player player) {
        players.add(player);
        player.show("bar " + title + " " + color);
    }

    public void setTitle(String title) {
        this.title = title;
        show("bar title " + title);
    }

    public void setProgress(double progress) {
        // There is no range check; Bukkit rejects progress outside 0.0 to 1.0.
        show("bar progress " + progress);
    }

    public void removeAll() {
        show("bar removed");
        players.clear();
    }

    private void show(String line) {
        players.forEach(player -> player.show(line));
    }
}
