/*
 * Plug-in entry point: enabling it creates the LimitManager singleton and then registers five
 * event listeners under this plug-in. Only ChatListener is given the plug-in instance. The command
 * handler either reloads the limits and re-applies them to every online player, or opens the
 * limits dashboard.
 */
package VelviNor.Logix.itemLimiter;

import VelviNor.Logix.itemLimiter.gui.GuiManager;
import VelviNor.Logix.itemLimiter.listeners.ChatListener;
import VelviNor.Logix.itemLimiter.listeners.GuiListener;
import VelviNor.Logix.itemLimiter.listeners.InventoryListener;
import VelviNor.Logix.itemLimiter.listeners.LootHandler;
import VelviNor.Logix.itemLimiter.listeners.PickupListener;
import VelviNor.Logix.itemLimiter.utils.InventoryEnforcer;
import VelviNor.Logix.itemLimiter.utils.LimitManager;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ItemLimiter extends JavaPlugin {

    private final MiniMessage mm = MiniMessage.miniMessage();

    @Override
    public void onEnable() {
        // Created first, so config.yml is read (and written on first start) before any listener runs.
        LimitManager.getInstance();

        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new ChatListener(this), this);
        pluginManager.registerEvents(new GuiListener(), this);
        pluginManager.registerEvents(new InventoryListener(), this);
        pluginManager.registerEvents(new LootHandler(), this);
        pluginManager.registerEvents(new PickupListener(), this);
    }

    /** /itemlimiter opens the dashboard; /itemlimiter reload reads config.yml again and applies it. */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The reload branch comes before the player check, so the console can reload as well. Any
        // other argument, or none, falls through to the dashboard.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            LimitManager.getInstance().loadConfig();
            // Enforcing right after loadConfig makes a lowered limit take excess at once:
            // CommandTest expects 10 diamonds cut to 4.
            getServer().getOnlinePlayers().forEach(InventoryEnforcer::enforceLimits);
            sender.sendMessage(mm.deserialize("<green>ItemLimiter config reloaded.</green>"));
            return true;
        }
        // Returning true on a refusal too keeps Bukkit from echoing the command's usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(mm.deserialize("<red>The limits menu can only be opened by a player.</red>"));
            return true;
        }
        new GuiManager().openDashboard(player);
        return true;
    }
}
