// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    FileConfiguration getConfig();

    void reloadConfig();

    void saveConfig();

    Server getServer();
}
