// Stand-in for Bukkit's CommandSender: prints and keeps what it is shown.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    public final List<String> seen = new ArrayList<>();
    public boolean op;
    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        // Ignores the node: only ops pass, unlike Bukkit's per-node checks.
        return op;
    }

    public void sendMessage(String message) {
        show("message " + message);
    }

    public void show(String line) {
        seen.add(line);
        System.out.println("[" + name + "] " + line);
    }
}
