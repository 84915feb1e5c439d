/*
 * Brings a player's holdings back within their limits by taking excess items out of the inventory,
 * container contents and the cursor and dropping them at the player's feet. enforceLimits counts
 * each custom-key limit and each limited material through the shared LimitManager, with the cursor
 * included. It hands any surplus to removeAndDropExcess. That method walks the inventory slots and
 * then the cursor: first removeFromStackRecursive takes matching items out of any shulker box or
 * bundle there, then the slot's own stack is taken, until the surplus is used up. Every removed
 * item is spawned through dropPhysically.
 */
package VelviNor.Logix.itemLimiter.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * All members are static and the class keeps no state between calls beyond the manager and
 * MiniMessage references.
 */
public class InventoryEnforcer {
    private static final LimitManager limitManager = LimitManager.getInstance();
    private static final MiniMessage mm = MiniMessage.miniMessage();

    /**
     * Enforces limits on the player's inventory by physically dropping excess
     * items.
     * 
     * @param player The player to enforce limits on
     */
    public static void enforceLimits(Player player) {
        // Null or offline players are skipped and their inventories are not touched.
        if (player == null || !player.isOnline())
            return;

        // Global Bypass Check
        if (limitManager.hasGeneralBypass(player))
            return;

        boolean droppedAny = false;

        // Check Custom Items
        for (String customKey : limitManager.getCustomLimits().keySet()) {
            int limit = limitManager.getLimit(customKey);
            if (limit == Integer.MAX_VALUE)
                continue;

            int total = limitManager.countItemsRecursive(player, customKey);
            // The cursor stack is counted as well, since an item held on the cursor sits in no
            // inventory slot.
            total += limitManager.countInStackRecursive(player.getItemOnCursor(), customKey);

            if (total > limit) {
                // Example: limit 32, with 40 counted in the inventory and 5 on the cursor, gives a
                // total of 45, so 13 are removed.
                removeAndDropExcess(player, customKey, total - limit);
                droppedAny = true;
            }
        }

        // Check Vanilla Materials
        for (Material mat : limitManager.getLimitedMaterials()) {
            int limit = limitManager.getLimit(mat);
            if (limit == Integer.MAX_VALUE)
                continue;
            if (limitManager.hasBypass(player, mat))
                continue;

            int total = limitManager.countItemsRecursive(player, mat);
            total += limitManager.countInStackRecursive(player.getItemOnCursor(), mat);

            if (total > limit) {
                // The material name is the key, so stacks whose custom key has its own limit are
                // never removed under this entry.
                removeAndDropExcess(player, mat.name(), total - limit);
                droppedAny = true;
            }
        }

        // One notice and one sound per call, however many keys or materials were trimmed.
        if (droppedAny) {
            limitManager.notify(player,
                    mm.deserialize("<gold>Server limits updated! Excess items removed from inventory.</gold>"));
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 1.0f, 0.8f);
        }
    }

    /**
     * Each candidate stack is matched under the same key that enforceLimits counted it by: its
     * custom key when that key has its own limit, otherwise its material name. Work stops once
     * remaining reaches zero; if fewer matching items exist than requested, the rest of the
     * request is left unmet.
     */
    private static void removeAndDropExcess(Player player, String targetKey, int amountToRemove) {
        int remaining = amountToRemove;
        PlayerInventory inv = player.getInventory();

        // Iterate standard inventory
        for (int i = 0; i < inv.getSize() && remaining > 0; i++) {
            ItemStack item = inv.getItem(i);

            // Check inside stacks (bundles/shulkers)
            remaining = removeFromStackRecursive(player, item, targetKey, remaining, (newStack) -> {
                // No update needed for inner items, they are modified in place
            });

            // If current item is the target type
            if (item != null && remaining > 0) {
                String key = limitManager.getCustomKey(item);
                if (key == null || !limitManager.getCustomLimits().containsKey(key))
                    key = item.getType().name();

                // Example: removing 10 with a stack of 6 in slot 0 and 16 in slot 4 drops all 6,
                // leaving 4, then splits slot 4 into 12 kept and 4 dropped.
                if (key.equals(targetKey) && !limitManager.isCheckedByEnchantLimits(item)) {
                    int amt = item.getAmount();
                    if (amt <= remaining) {
                        inv.setItem(i, null);
                        dropPhysically(player, item);
                        remaining -= amt;
                    } else {
                        // Split
                        ItemStack drop = item.clone();
                        drop.setAmount(remaining);
                        item.setAmount(amt - remaining);
                        // The reduced stack is written back with setItem so the slot holds the new
                        // amount.
                        inv.setItem(i, item);
                        dropPhysically(player, drop);
                        remaining = 0;
                    }
                }
            }
        }

        // Check Cursor
        if (remaining > 0) {
            ItemStack cursor = player.getItemOnCursor();
            if (cursor != null && cursor.getType() != Material.AIR) {
                // The cursor is handled like a slot, with setItemOnCursor as the update callback.
                remaining = removeFromStackRecursive(player, cursor, targetKey, remaining,
                        (s) -> player.setItemOnCursor(s));
                if (remaining > 0) {
                    String key = limitManager.getCustomKey(cursor);
                    if (key == null || !limitManager.getCustomLimits().containsKey(key))
                        key = cursor.getType().name();
                    if (key.equals(targetKey) && !limitManager.isCheckedByEnchantLimits(cursor)) {
                        int amt = cursor.getAmount();
                        if (amt <= remaining) {
                            player.setItemOnCursor(null);
                            dropPhysically(player, cursor);
                            remaining -= amt;
                        } else {
                            ItemStack drop = cursor.clone();
                            drop.setAmount(remaining);
                            cursor.setAmount(amt - remaining);
                            player.setItemOnCursor(cursor);
                            dropPhysically(player, drop);
                            remaining = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Recursively modifies items in Shulkers/Bundles to remove excess.
     * Drops ITEMS from container if excess found.
     * 
     * @return remaining amount needed to be removed
     */
    private static int removeFromStackRecursive(Player player, ItemStack container, String targetKey,
            int amountToRemove, Consumer<ItemStack> onUpdate) {
        // A null stack or a request already covered returns the amount unchanged, which also ends
        // the recursion.
        if (container == null || amountToRemove <= 0)
            return amountToRemove;
        int remaining = amountToRemove;
        // Scan contents
        if (container.hasItemMeta()) {
            ItemMeta meta = container.getItemMeta();
            boolean changed = false;

            if (meta instanceof BlockStateMeta bsm) {
                if (bsm.getBlockState() instanceof ShulkerBox shulker) {
                    Inventory sInv = shulker.getInventory();
                    // Slots are visited in order and the loop stops once the surplus is covered.
                    for (int i = 0; i < sInv.getSize() && remaining > 0; i++) {
                        ItemStack sub = sInv.getItem(i);
                        if (sub == null)
                            continue;

                        // Recursive check inside shulker
                        int finalI = i;
                        // A container stored in this slot is searched before the slot's own stack
                        // is matched.
                        remaining = removeFromStackRecursive(player, sub, targetKey, remaining, (updated) -> {
                            sInv.setItem(finalI, updated);
                        });

                        // Check if 'sub' itself matches
                        String subKey = limitManager.getCustomKey(sub);
                        if (subKey == null || !limitManager.getCustomLimits().containsKey(subKey))
                            subKey = sub.getType().name();

                        if (subKey.equals(targetKey) && !limitManager.isCheckedByEnchantLimits(sub)) {
                            int amt = sub.getAmount();
                            if (amt <= remaining) {
                                sInv.setItem(i, null);
                                dropPhysically(player, sub);
                                remaining -= amt;
                            } else {
                                ItemStack drop = sub.clone();
                                drop.setAmount(remaining);
                                sub.setAmount(amt - remaining);
                                sInv.setItem(i, sub); // Update modified stack
                                dropPhysically(player, drop);
                                remaining = 0;
                            }
                        }
                    }
                    // Apply changes back to shulker
                    bsm.setBlockState(shulker);
                    container.setItemMeta(bsm);
                }
            } else if (meta instanceof BundleMeta bundle) {
                // Bundle entries get no recursive call; only their own stacks are matched, and
                // setItems later replaces the whole list.
                List<ItemStack> items = new ArrayList<>(bundle.getItems());
                List<ItemStack> newItems = new ArrayList<>();

                for (ItemStack sub : items) {
                    // Once the surplus is covered, later entries are copied through unchanged so
                    // they stay in the bundle.
                    if (remaining <= 0) {
                        newItems.add(sub);
                        continue;
                    }

                    String subKey = limitManager.getCustomKey(sub);
                    if (subKey == null || !limitManager.getCustomLimits().containsKey(subKey))
                        subKey = sub.getType().name();

                    if (subKey.equals(targetKey) && !limitManager.isCheckedByEnchantLimits(sub)) {
                        int amt = sub.getAmount();
                        if (amt <= remaining) {
                            // Whole stack goes, so it is left out of the new list
                            dropPhysically(player, sub);
                            remaining -= amt;
                            changed = true;
                            continue;
                        }
                        ItemStack drop = sub.clone();
                        drop.setAmount(remaining);
                        sub.setAmount(amt - remaining);
                        newItems.add(sub);
                        dropPhysically(player, drop);
                        remaining = 0;
                        changed = true;
                        continue;
                    }
                    newItems.add(sub);
                }

                if (changed) {
                    bundle.setItems(newItems);
                    container.setItemMeta(bundle);
                }
            }
        }
        return remaining;
    }

    // Helper for physical drop
    private static void dropPhysically(Player player, ItemStack item) {
        // Items land at the player's location, wherever in the inventory they were stored.
        Item dropped = player.getWorld().dropItemNaturally(player.getLocation(), item);
        // 60 ticks is three seconds before the drop can be picked up.
        dropped.setPickupDelay(60);
    }
}
