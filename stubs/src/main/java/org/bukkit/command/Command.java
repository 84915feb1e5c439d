// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/** A command declared in plugin.yml, run by the plug-in that declares it. */
public class Command {
    private final String permission;
    private final JavaPlugin plugin;

    public Command(String permission, JavaPlugin plugin) {
        this.permission = permission;
        this.plugin = plugin;
    }

    public String getPermission() {
        return permission;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }
}
