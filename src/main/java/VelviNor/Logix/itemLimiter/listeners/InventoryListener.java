/*
 * Enforces item limits as items move into a player's inventory through clicks, refusing or
 * trimming moves that would push a material or custom-keyed item past its limit. Each click is
 * checked first against a recursive count of what the player already holds. Shift clicks from an
 * outer inventory are handled apart from cursor placements and hotbar swaps. Clicks, drags and
 * inventory closes also schedule InventoryEnforcer.enforceLimits for the player on the next tick,
 * which catches any arrival the checks up front don't cover.
 */
package VelviNor.Logix.itemLimiter.listeners;

import VelviNor.Logix.itemLimiter.utils.InventoryEnforcer;
import VelviNor.Logix.itemLimiter.utils.LimitManager;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryListener implements Listener {

    private final LimitManager limitManager = LimitManager.getInstance();
    private final MiniMessage mm = MiniMessage.miniMessage();

    /**
     * HIGH priority with ignoreCancelled runs after normal-priority handlers such as the menu
     * listener, so clicks those menus already cancelled are skipped here.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player))
            return;
        if (event.getClickedInventory() == null)
            return;

        ItemStack cursor = event.getCursor();
        ItemStack current = event.getCurrentItem();

        // Items covered by enchant limits are not handled here.
        if (limitManager.isCheckedByEnchantLimits(cursor) || limitManager.isCheckedByEnchantLimits(current)) {
            // Returning here also skips the delayed enforcement below.
            return;
        }

        if (event.isShiftClick()) {
            handleShiftClick(event, player);
        } else {
            handleGeneralClick(event, player);
        }

        // Schedule Deep Enforcement: If we missed something, fix it 1 tick later.
        Bukkit.getScheduler().runTask(limitManager.getPlugin(), () -> InventoryEnforcer.enforceLimits(player));
    }

    private void handleGeneralClick(InventoryClickEvent event, Player player) {
        InventoryAction action = event.getAction();
        Inventory clickedInv = event.getClickedInventory();

        if (clickedInv == null)
            return;

        InventoryType type = clickedInv.getType();

        // HOTKEY SWAP BYPASS CHECK
        if (action == InventoryAction.HOTBAR_SWAP || action == InventoryAction.HOTBAR_MOVE_AND_READD) {
            ItemStack itemInSlot = event.getCurrentItem(); // Item in your slot
            int hotbarButton = event.getHotbarButton();

            // getHotbarButton is -1 for clicks that aren't number-key swaps, so only the keys 1 to
            // 9 are checked.
            if (hotbarButton >= 0 && hotbarButton < 9) {
                // Check if we are swapping INTO our own inventory from an external source
                if (type != InventoryType.PLAYER) {
                    // When the clicked slot is outside the player inventory, its item is the one
                    // moving into the hotbar, so that item is checked. Swaps within the player's
                    // own inventory bring nothing new in and pass unchecked.
                    if (itemInSlot != null && itemInSlot.getType() != Material.AIR) {
                        checkPlacement(event, player, itemInSlot);
                    }
                }
            }
            // Hotbar actions never reach the cursor check below.
            return;
        }

        // PLACEMENT CHECK (Moving INTO our inventory)
        if (type == InventoryType.PLAYER) {
            // A cursor click on the player's own inventory is treated as adding the cursor stack;
            // clicks with an empty cursor aren't limited.
            ItemStack cursor = event.getCursor();
            if (cursor == null || cursor.getType() == Material.AIR)
                return;

            checkPlacement(event, player, cursor);
        }
    }

    private void checkPlacement(InventoryClickEvent event, Player player, ItemStack toAdd) {
        Material mat = toAdd.getType();
        String customKey = limitManager.getCustomKey(toAdd);

        // Use recursive count for containers (Shulkers/Bundles)
        int currentCount;
        // Items whose custom key has a registered limit are counted by that key, and all other
        // items by material.
        if (customKey != null && limitManager.getCustomLimits().containsKey(customKey)) {
            currentCount = limitManager.countItemsRecursive(player, customKey);
        } else {
            currentCount = limitManager.countItemsRecursive(player, mat);
        }

        // Subtract items we might be swapping out (the hotbar slot's item for a hotbar swap, or the
        // slot's item when the cursor swaps with it; a stack the cursor merges into stays)
        ItemStack currentInSlot = event.getHotbarButton() >= 0
                ? player.getInventory().getItem(event.getHotbarButton())
                : event.getAction() == InventoryAction.SWAP_WITH_CURSOR ? event.getCurrentItem() : null;
        // Example: 10 of a material sit in hotbar slot 3, and key 3 swaps them with a chest stack
        // of the same material. Those 10 leave the inventory, so the count drops by 10 before the
        // remaining space is worked out.
        if (currentInSlot != null) {
            String slotKey = limitManager.getCustomKey(currentInSlot);

            if (customKey != null && limitManager.getCustomLimits().containsKey(customKey)) {
                if (customKey.equals(slotKey)) {
                    currentCount -= currentInSlot.getAmount();
                }
            } else if (currentInSlot.getType() == mat) {
                // Normal swap of same type
                currentCount -= currentInSlot.getAmount();
            }
        }

        int remainingSpace = limitManager.getRemainingSpace(player, toAdd, currentCount);
        // Integer.MAX_VALUE from getRemainingSpace means no limit applies.
        if (remainingSpace == Integer.MAX_VALUE)
            return;

        // Example: with room for 3 more, placing a cursor stack of 5 is cancelled outright rather
        // than trimmed to 3.
        if (remainingSpace <= 0) {
            event.setCancelled(true);
            limitManager.notify(player, mm.deserialize("<red>Limit Reached! Cannot hold more " + mat.name() + ".</red>"));
        } else if (remainingSpace < toAdd.getAmount()) {
            // Cancel the whole placement when it would overflow the limit.
            event.setCancelled(true);
            limitManager.notify(player, mm.deserialize("<gold>Limit Reached! Only " + remainingSpace + " more allowed.</gold>"));
        }
    }

    private void handleShiftClick(InventoryClickEvent event, Player player) {
        // Shift-Clicking from TOP to PLAYER
        Inventory top = event.getClickedInventory();
        // Only shift clicks from an outer inventory are checked here; shift-clicking inside the
        // player inventory brings nothing new in.
        if (top == null || top.getType() == InventoryType.PLAYER)
            return;

        ItemStack item = event.getCurrentItem();
        if (item == null || item.getType() == Material.AIR)
            return;

        Material mat = item.getType();
        String customKey = limitManager.getCustomKey(item);

        int currentCount;
        if (customKey != null && limitManager.getCustomLimits().containsKey(customKey)) {
            currentCount = limitManager.countItemsRecursive(player, customKey);
        } else {
            currentCount = limitManager.countItemsRecursive(player, mat);
        }

        int remainingSpace = limitManager.getRemainingSpace(player, item, currentCount);

        if (remainingSpace == Integer.MAX_VALUE)
            return;

        if (remainingSpace <= 0) {
            event.setCancelled(true);
            limitManager.notify(player, mm.deserialize("<red>Limit Reached! Items left in storage.</red>"));
        } else if (remainingSpace < item.getAmount()) {
            // Move only the allowed amount ourselves.
            event.setCancelled(true);
            ItemStack toGive = item.clone();
            toGive.setAmount(remainingSpace);
            // Example: a stack of 20 with 8 allowed keeps 12 in the source and offers 8 to the
            // player.
            item.setAmount(item.getAmount() - remainingSpace);

            // Add exactly what's allowed to player; anything that does not fit goes back to the source
            player.getInventory().addItem(toGive).values()
                    .forEach(leftover -> item.setAmount(item.getAmount() + leftover.getAmount()));

            // The remaining 'item' will stay in the source slot
            limitManager.notify(player, mm.deserialize("<gold>Partial transfer! Limit reached.</gold>"));
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        // Drags aren't checked before they happen; only the delayed enforcement handles them.
        if (event.getWhoClicked() instanceof Player player) {
            // Deep Enforce 1 tick later
            Bukkit.getScheduler().runTask(limitManager.getPlugin(), () -> InventoryEnforcer.enforceLimits(player));
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryClose(InventoryCloseEvent event) {
        // Closing any inventory, the plugin's menus included, triggers the same recheck.
        if (event.getPlayer() instanceof Player player) {
            // Deep Enforce 1 tick later
            Bukkit.getScheduler().runTask(limitManager.getPlugin(), () -> InventoryEnforcer.enforceLimits(player));
        }
    }
}
