package VelviNor.Logix.itemLimiter;

import VelviNor.Logix.itemLimiter.listeners.ChatListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;

import standin.Console;

/**
 * Boots the plug-in from plugin.yml on the stand-in server once per JVM. Each test starts from an
 * empty config.yml, reloaded, with an op "Admin" and a plain player "Steve" acting through the
 * stand-in console.
 */
public abstract class PluginTest {
    protected static Server server;
    protected static File config;
    protected Console admin;
    protected Console steve;

    @BeforeEach
    void freshState() throws Exception {
        if (server == null) {
            File folder = Files.createTempDirectory("server").toFile();
            server = new Server(folder);
            server.loadPlugin();
            config = new File(folder, "plugins/ItemLimiter/config.yml");
        }
        Files.writeString(config.toPath(), "settings:\n  use-action-bar: true\n");
        ChatListener.awaitingInput.clear();
        server.getOnlinePlayers().clear();
        server.getWorld().getItems().clear();
        admin = new Console(server, server.join("Admin", true));
        steve = new Console(server, server.join("Steve", false));
        run(admin, "console /itemlimiter reload");
    }

    /** Writes config.yml and runs /itemlimiter reload, as an admin editing the file would. */
    protected void limits(String yaml) throws Exception {
        Files.writeString(config.toPath(), yaml);
        run(admin, "/itemlimiter reload");
    }

    /** Types the lines into that player's console; a tick passes after each, as in the console. */
    protected static void run(Console console, String... lines) {
        for (String line : lines) {
            console.run(line);
            server.tick();
        }
    }

    protected static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** Every chat message and action bar the player got, one a line. */
    protected static String said(Console console) {
        Player player = console.player();
        return Stream.concat(player.getMessages().stream(), player.getActionBars().stream())
                .map(PluginTest::plain).collect(Collectors.joining("\n"));
    }

    protected static String title(Console console) {
        return console.player().getOpenInventory() == null ? null : plain(console.player().getOpenInventory().title());
    }

    /** The name and lore of a slot in the open menu, joined with " | ". */
    protected static String slot(Console console, int slot) {
        ItemStack item = console.player().getOpenInventory().getTopInventory().getItem(slot);
        ItemMeta meta = item.getItemMeta();
        List<Component> lines = new ArrayList<>(List.of(meta.displayName()));
        lines.addAll(meta.lore());
        return lines.stream().map(PluginTest::plain).collect(Collectors.joining(" | "));
    }

    /** The first slot of the open menu whose name is the text, or -1. */
    protected static int slotNamed(Console console, String name) {
        ItemStack[] items = console.player().getOpenInventory().getTopInventory().getContents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && name.equals(plain(items[i].getItemMeta().displayName())))
                return i;
        }
        return -1;
    }

    /** How many of the material lie directly in the player's inventory slots. */
    protected static int held(Console console, Material material) {
        return Stream.of(console.player().getInventory().getContents())
                .filter(item -> item != null && item.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    /** How many of the material lie on the ground. */
    protected static int onGround(Material material) {
        return server.getWorld().getItems().stream().map(item -> item.getItemStack())
                .filter(item -> item.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }
}
