// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.kyori.adventure.text.Component;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final List<Player> players = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    private final CommandSender console = new CommandSender("CONSOLE", true);

    /** Host: a server whose plug-ins keep their data under folder/plugins. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld() {
        return world;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Host: loads the plug-in that plugin.yml on the class path names, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            declared.forEach((name, options) -> commands.put(name,
                    new Command(options == null ? null : (String) options.get("permission"), plugin)));
        }
        plugin.onEnable();
        return plugin;
    }

    /** Host: a player joins. */
    public Player join(String name, boolean op) {
        Player player = new Player(name, op, world);
        players.add(player);
        return player;
    }

    /** Host: the scheduled tasks run and every world's time advances. */
    public void tick() {
        scheduler.tick();
        world.tick();
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        // Only the names that plugin.yml declares match here, while Bukkit also resolves aliases
        // and the plugin:name form.
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage(Component.text("I'm sorry, but you do not have permission to perform this command."));
            return true;
        }
        // This returns whatever onCommand returns and sends no usage message on false, unlike
        // Bukkit, which returns true for any command it finds and shows the usage.
        return command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
