/*
 * Turns a player's next chat message into a new item limit, completing the flow that the settings
 * menu's chat-input button starts. The shared static awaitingInput map holds, per player UUID, the
 * material name or custom key being edited. onChat consumes that entry and hides the message. It
 * then hands saving the limit, enforcing inventories and reopening the menu to the main-thread
 * scheduler.
 */
package VelviNor.Logix.itemLimiter.listeners;

import VelviNor.Logix.itemLimiter.gui.GuiManager;
import VelviNor.Logix.itemLimiter.utils.InventoryEnforcer;
import VelviNor.Logix.itemLimiter.utils.LimitManager;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class ChatListener implements Listener {

    /**
     * Static and concurrent because the settings menu writes it on the main thread while the async
     * chat handler reads and removes it. An entry is consumed by the player's very next chat
     * message, whatever that message says.
     */
    public static final Map<UUID, String> awaitingInput = new ConcurrentHashMap<>();
    private final LimitManager limitManager = LimitManager.getInstance();
    private final MiniMessage mm = MiniMessage.miniMessage();
    private final Plugin plugin;

    public ChatListener(Plugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        if (!awaitingInput.containsKey(player.getUniqueId()))
            return;

        event.setCancelled(true);
        String target = awaitingInput.remove(player.getUniqueId());
        String message = PlainTextComponentSerializer.plainText().serialize(event.message());

        Material mat = Material.matchMaterial(target);
        // A target that matchMaterial cannot resolve is treated as a custom key, so exactly one of
        // mat and customKey is non-null.
        String customKey = (mat == null) ? target : null;

        if (message.equalsIgnoreCase("cancel")) {
            player.sendMessage(mm.deserialize("<red>Limit edit cancelled.</red>"));
            plugin.getServer().getScheduler().runTask(plugin, () -> new GuiManager().openItemSettings(player, mat, customKey));
            return;
        }

        try {
            int limit = Integer.parseInt(message);
            // -1 and 0 are accepted values with their own meanings, while "-5" is rejected here. A
            // rejected value still reopens the menu below.
            if (limit < -1) {
                player.sendMessage(mm.deserialize("<red>Limit cannot be less than -1! (-1 = Unlimited, 0 = Ban)</red>"));
            } else {
                // Saved and applied on the main thread on the next tick, before the menu reopens.
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (customKey != null) {
                        limitManager.setLimit(customKey, limit);
                    } else {
                        limitManager.setLimit(mat, limit);
                    }

                    player.sendMessage(mm.deserialize("<green>Limit for " + target + " set to " + limit + ".</green>"));

                    plugin.getServer().getOnlinePlayers().forEach(p -> InventoryEnforcer.enforceLimits(p));
                });
            }
        } catch (NumberFormatException e) {
            player.sendMessage(mm.deserialize("<red>Invalid number! usage: <number> or 'cancel'</red>"));
        }

        // Runs for every outcome except cancel, including invalid input, so the player lands back
        // in the same settings menu. The input entry is already removed, so another try needs
        // another right click.
        plugin.getServer().getScheduler().runTask(plugin, () -> new GuiManager().openItemSettings(player, mat, customKey));
    }
}
