/*
 * Boots a new server in a temporary folder, apart from PluginTest's shared one. It checks that
 * enabling writes config.yml with use-action-bar true and that the command opens the dashboard. It
 * also checks that slot 22 with an empty hand warns the admin, and that picking up a named item
 * records it in config.yml.
 */
package VelviNor.Logix.itemLimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** A fresh server loads plugin.yml's main class and calls onEnable (own JVM, see the pom). */
class StartTest {

    @Test
    void startWritesConfigAndRegistersListenersAndCommand(@TempDir File folder) throws Exception {
        Server server = new Server(folder);
        server.loadPlugin();
        String written = Files.readString(new File(folder, "plugins/ItemLimiter/config.yml").toPath());
        assertTrue(written.contains("use-action-bar: true"), written);

        Console admin = new Console(server, server.join("Admin", true));
        // No tick runs here, so the command and the click must take effect during the calls
        // themselves.
        admin.run("/itemlimiter");
        assertEquals("LimitlessUI Dashboard", PluginTest.plain(admin.player().getOpenInventory().title()));
        admin.run("click 22");
        assertTrue(PluginTest.plain(admin.player().getMessages().get(0)).contains("You are not holding an item!"));

        Console steve = new Console(server, server.join("Steve", false));
        steve.run("pickup STICK{name=Wand}");
        assertTrue(Files.readString(new File(folder, "plugins/ItemLimiter/config.yml").toPath()).contains("STICK:-1:Wand"));
    }
}
