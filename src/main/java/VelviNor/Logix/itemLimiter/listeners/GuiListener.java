/*
 * Routes clicks in the plugin's menus to handlers that either move between menus built by
 * GuiManager or change limits and settings through the shared LimitManager singleton. Each menu is
 * recognised by the plain text of its view title. Every recognised menu cancels the click first,
 * so its icons can't be taken out. The dashboard and settings handlers act on fixed slot numbers,
 * while the category, registry and sub-category handlers act on the clicked item: its type, its
 * display name or a key stored in its persistent data. Setting a limit by chat hands off to
 * ChatListener's awaitingInput map.
 */
package VelviNor.Logix.itemLimiter.listeners;

import VelviNor.Logix.itemLimiter.gui.GuiManager;
import VelviNor.Logix.itemLimiter.utils.InventoryEnforcer;
import VelviNor.Logix.itemLimiter.utils.LimitManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class GuiListener implements Listener {

    private final LimitManager limitManager = LimitManager.getInstance();
    private final GuiManager guiManager = new GuiManager();
    private final MiniMessage mm = MiniMessage.miniMessage();

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks by non-players are ignored and left uncancelled.
        if (!(event.getWhoClicked() instanceof Player player))
            return;

        Component titleComp = event.getView().title();
        // Titles are compared as plain text, so formatting in the title doesn't affect matching.
        // Any other inventory falls through every branch untouched.
        String plainTitle = PlainTextComponentSerializer.plainText().serialize(titleComp);

        if (plainTitle.equals(GuiManager.TITLE_DASHBOARD)) {
            event.setCancelled(true);
            handleDashboardClick(event, player);
        } else if (plainTitle.equals("Custom Item Registry")) {
            event.setCancelled(true);
            handleCategoryClick(event, player, plainTitle);
        } else if (plainTitle.startsWith("Category: ")) {
            event.setCancelled(true);
            handleCategoryClick(event, player, plainTitle);
        } else if (plainTitle.startsWith("Sub: ")) {
            event.setCancelled(true);
            handleSubCategoryClick(event, player, plainTitle);
        } else if (plainTitle.startsWith(GuiManager.TITLE_SETTINGS)) {
            event.setCancelled(true);
            // What follows the settings prefix must name a material. If it doesn't, the click
            // stays cancelled and nothing else happens.
            String matName = plainTitle.replace(GuiManager.TITLE_SETTINGS, "");
            Material mat = Material.matchMaterial(matName);
            if (mat != null) {
                handleSettingsClick(event, player, mat, null);
            }
        } else if (plainTitle.startsWith("Specific Settings: ")) {
            event.setCancelled(true);
            String customKey = plainTitle.replace("Specific Settings: ", "");
            // The whole remainder is the custom key, and its part before the first colon names the
            // base material. Only parts[0] is read, and an unknown material leaves the click
            // cancelled and ignored.
            String[] parts = customKey.split(":", -1);
            Material mat = Material.matchMaterial(parts[0]);
            if (mat != null) {
                handleSettingsClick(event, player, mat, customKey);
            }
        }
    }

    private void handleDashboardClick(InventoryClickEvent event, Player player) {
        int slot = event.getSlot();
        if (slot == 22) { // Current Held Item
            ItemStack hand = player.getInventory().getItemInMainHand();
            if (hand != null && hand.getType() != Material.AIR) {
                // A held item with a custom key opens that key's specific settings; any other item
                // opens the plain material settings.
                String customKey = limitManager.getCustomKey(hand);
                if (customKey != null) {
                    guiManager.openItemSettings(player, hand.getType(), customKey);
                } else {
                    guiManager.openItemSettings(player, hand.getType());
                }
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.5f, 2.0f);
            } else {
                player.sendMessage(mm.deserialize("<red>You are not holding an item!</red>"));
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            }
        } else if (slot == 49) { // Notification Mode
            // Flips the global notification mode and reopens the dashboard so its icon shows the
            // new state.
            boolean current = limitManager.isUseActionBar();
            limitManager.setUseActionBar(!current);
            player.playSound(player.getLocation(), Sound.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, 1.0f, 1.2f);
            guiManager.openDashboard(player);
        } else if (slot == 19) { // Combat
            // Each category slot passes its short name along with the matching material list from
            // GuiManager.
            guiManager.openCategoryView(player, "Combat", guiManager.getSwords());
        } else if (slot == 21) { // Equipment
            guiManager.openCategoryView(player, "Equipment", guiManager.getEquipment());
        } else if (slot == 23) { // Potions
            guiManager.openCategoryView(player, "Potions", guiManager.getPotions());
        } else if (slot == 25) { // Food
            guiManager.openCategoryView(player, "Food", guiManager.getFood());
        } else if (slot == 31) { // Resources
            guiManager.openCategoryView(player, "Resources", guiManager.getResources());
        } else if (slot == 40) { // Registry
            guiManager.openCustomRegistry(player);
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.2f);
        }
    }

    private void handleCategoryClick(InventoryClickEvent event, Player player, String title) {
        ItemStack item = event.getCurrentItem();
        // Empty slots and gray glass filler are decorations with no action.
        if (item == null || item.getType() == Material.AIR || item.getType() == Material.GRAY_STAINED_GLASS_PANE)
            return;

        // Strips the 10-character "Category: " prefix, then removes a page suffix. For "Category:
        // Food (Page 2/3)" the text between " (Page " and "/" is "2", so page becomes 1
        // (zero-based) and category becomes "Food".
        String category = title.substring(10);
        int page = 0;
        if (category.contains(" (Page ")) {
            String pageStr = category.substring(category.lastIndexOf(" (Page ") + 7, category.lastIndexOf("/"));
            page = Integer.parseInt(pageStr) - 1;
            category = category.substring(0, category.lastIndexOf(" (Page "));
        }

        // A barrier in any of these menus returns to the dashboard.
        if (item.getType() == Material.BARRIER) {
            guiManager.openDashboard(player);
            return;
        }

        // Only a registry arrow whose name contains "Back" goes to the dashboard; any other
        // registry arrow falls through to the key lookup below.
        if (title.equals("Custom Item Registry") && item.getType() == Material.ARROW) {
            String rawName = PlainTextComponentSerializer.plainText().serialize(item.getItemMeta().displayName());
            if (rawName.contains("Back")) {
                guiManager.openDashboard(player);
                return;
            }
        }

        // A registry entry opens the settings of the key it is listed under.
        if (title.equals("Custom Item Registry")) {
            String key = item.getItemMeta().getPersistentDataContainer().get(GuiManager.ENTRY_KEY, PersistentDataType.STRING);
            if (key != null)
                guiManager.openItemSettings(player, item.getType(), key);
            return;
        }

        // Page arrows reuse the parsed page number. An arrow whose name contains "Page" but
        // neither "Next" nor "Previous" does nothing. An arrow without "Page" is treated like any
        // other item and opens its settings.
        if (item.getType() == Material.ARROW) {
            String rawName = PlainTextComponentSerializer.plainText().serialize(item.getItemMeta().displayName());
            if (rawName.contains("Page")) {
                if (rawName.contains("Next")) {
                    openCategoryByName(player, category, page + 1);
                } else if (rawName.contains("Previous")) {
                    openCategoryByName(player, category, page - 1);
                }
                return;
            }
        }

        Material mat = item.getType();
        // Potion-like types have variants. A left click drills into the sub-category view, while a
        // right click edits the limit for the material as a whole.
        if (mat == Material.POTION || mat == Material.SPLASH_POTION || mat == Material.LINGERING_POTION
                || mat == Material.TIPPED_ARROW) {
            if (event.isRightClick()) {
                guiManager.openItemSettings(player, mat);
            } else {
                guiManager.openSubCategoryView(player, category, mat);
            }
        } else {
            guiManager.openItemSettings(player, mat);
        }
    }

    private void handleSubCategoryClick(InventoryClickEvent event, Player player, String title) {
        ItemStack item = event.getCurrentItem();
        if (item == null || item.getType() == Material.AIR || item.getType() == Material.GRAY_STAINED_GLASS_PANE)
            return;

        if (item.getType() == Material.ARROW) {
            String rawName = PlainTextComponentSerializer.plainText().serialize(item.getItemMeta().displayName());
            // The back arrow returns to Potions page 0 when its name mentions Potions; every other
            // arrow goes to the dashboard.
            if (rawName.contains("Potions")) {
                openCategoryByName(player, "Potions", 0);
            } else {
                guiManager.openDashboard(player);
            }
            return;
        }

        if (item.hasItemMeta()) {
            // The entry's own key, which the "Specific Settings: " title is split on. An item
            // without one does nothing.
            String key = item.getItemMeta().getPersistentDataContainer().get(GuiManager.ENTRY_KEY, PersistentDataType.STRING);

            if (key != null) {
                guiManager.openItemSettings(player, item.getType(), key);
            }
        }
    }

    /**
     * Accepts the long or short category name, ignoring case, and always opens the short-named
     * view. An unrecognised name opens nothing.
     */
    private void openCategoryByName(Player player, String name, int page) {
        if (name.equalsIgnoreCase("Weapons & Combat") || name.equalsIgnoreCase("Combat")) {
            guiManager.openCategoryView(player, "Combat", guiManager.getSwords(), page);
        } else if (name.equalsIgnoreCase("Armor & Equipment") || name.equalsIgnoreCase("Equipment")) {
            guiManager.openCategoryView(player, "Equipment", guiManager.getEquipment(), page);
        } else if (name.equalsIgnoreCase("Potions & Effects") || name.equalsIgnoreCase("Potions")) {
            guiManager.openCategoryView(player, "Potions", guiManager.getPotions(), page);
        } else if (name.equalsIgnoreCase("Food & Agriculture") || name.equalsIgnoreCase("Food")) {
            guiManager.openCategoryView(player, "Food", guiManager.getFood(), page);
        } else if (name.equalsIgnoreCase("Refining Resources") || name.equalsIgnoreCase("Resources")) {
            guiManager.openCategoryView(player, "Resources", guiManager.getResources(), page);
        }
    }

    private void handleSettingsClick(InventoryClickEvent event, Player player, Material material, String customKey) {
        int slot = event.getSlot();
        if (slot == 11) { // Disable Toggle
            // Integer.MAX_VALUE is read as no limit set, so this slot switches between removing a
            // limit and creating one of 64.
            int currentLimit = customKey != null ? limitManager.getLimit(customKey) : limitManager.getLimit(material);
            if (currentLimit != Integer.MAX_VALUE) {
                if (customKey != null)
                    limitManager.removeLimit(customKey);
                else
                    limitManager.removeLimit(material);
                player.sendMessage(mm.deserialize("<green>Limit removed.</green>"));
                player.playSound(player.getLocation(), Sound.BLOCK_BEACON_DEACTIVATE, 1.0f, 1.2f);
            } else {
                if (customKey != null)
                    limitManager.setLimit(customKey, 64);
                else
                    limitManager.setLimit(material, 64);
                player.sendMessage(mm.deserialize("<green>Limit enabled. Default: 64</green>"));
                player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.2f);
                // Only enabling a limit re-enforces the inventories of every online player;
                // removing a limit runs no enforcement.
                player.getServer().getOnlinePlayers().forEach(p -> InventoryEnforcer.enforceLimits(p));
            }
            // Reopening redraws the menu with the new state and keeps the same custom key.
            guiManager.openItemSettings(player, material, customKey);
        } else if (slot == 13) { // Chat Input
            // Only a right click starts chat input. The inventory is closed so the player can
            // type. The stored target string is what ChatListener later resolves back to a
            // material or custom key.
            if (event.isRightClick()) {
                player.closeInventory();
                String targetName = customKey != null ? customKey : material.name();
                player.sendMessage(mm.deserialize("<yellow>Type the new limit for " + targetName + " in chat.</yellow>"));
                player.sendMessage(mm.deserialize("<gray>Type 'cancel' to abort.</gray>"));
                player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_USE, 0.8f, 1.5f);
                ChatListener.awaitingInput.put(player.getUniqueId(), customKey != null ? customKey : material.name());
            }
        } else if (slot == 15) { // Sanitize Toggle
            // Sanitizing is stored per material even from a specific-settings menu. The menu then
            // reopens as the plain material view.
            boolean current = limitManager.isSanitized(material);
            limitManager.setSanitized(material, !current);
            player.playSound(player.getLocation(), Sound.ITEM_BOTTLE_FILL, 1.0f, 1.5f);
            guiManager.openItemSettings(player, material);
        } else if (slot == 26) { // Back
            guiManager.openDashboard(player);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
        }
    }

    private GuiManager getGuiManager() {
        return guiManager;
    }
}
