/*
 * Enforces per-player item limits when a player picks up an item entity. onPickup asks the shared
 * LimitManager singleton for the stack's limit and for how many the player already holds. If the
 * whole stack does not fit, it cancels the event and either gives the part that fits and re-drops
 * the rest, or blocks the pickup entirely. When the stack fits and is a shulker box or bundle,
 * handleContainerPickup takes out inner items that would push the player over their limits. It
 * then writes the trimmed container back onto the item entity and drops the removed items at the
 * player's feet.
 */
package VelviNor.Logix.itemLimiter.listeners;

import VelviNor.Logix.itemLimiter.utils.LimitManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds no per-event state, so one instance serves every pickup event Bukkit delivers to it.
 */
public class PickupListener implements Listener {

    /**
     * Fetched once per listener; it supplies the limits, counts, bypass checks and notifications
     * used by every method here.
     */
    private final LimitManager limitManager = LimitManager.getInstance();
    private final MiniMessage mm = MiniMessage.miniMessage();

    /**
     * With ignoreCancelled, an event already cancelled by an earlier handler never reaches this
     * method; handlers at LOWEST to NORMAL priority have run before it.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        // Only players are limited; any other entity picks the item up unchecked.
        if (!(event.getEntity() instanceof Player player))
            return;

        Item itemEntity = event.getItem();
        ItemStack stack = itemEntity.getItemStack();
        Material mat = stack.getType();

        // ENCHANT COMPAT SHIELD
        if (limitManager.isCheckedByEnchantLimits(stack)) {
            // Stacks that the manager checks under its enchantment limits are left to that check,
            // so none of the counting or container scanning below applies to them.
            return;
        }

        limitManager.registerCustomItem(stack);

        // Counted the way the limit is looked up: by custom key when that key has its own limit,
        // else by material.
        String customKey = limitManager.getCustomKey(stack);
        int currentCount = customKey != null && limitManager.getCustomLimits().containsKey(customKey)
                ? limitManager.countItemsRecursive(player, customKey)
                : limitManager.countItemsRecursive(player, mat);
        // Integer.MAX_VALUE stands for no limit, which is what the check below tests against.
        int limit = limitManager.getEffectiveLimit(stack);

        // --- PARTIAL PICKUP LOGIC ---
        if (limit != Integer.MAX_VALUE && !limitManager.hasBypass(player, mat)) {

            // Treated below as the number of items from this stack the player may still take.
            int space = limitManager.getRemainingSpace(player, stack, currentCount);

            // Example: a stack of 12 with space 5 is cancelled, 5 are added to the inventory and 7
            // are dropped again; with space 0 nothing is taken; with space of 12 or more the
            // normal pickup goes ahead.
            if (space < stack.getAmount()) {
                // Overflow detected
                event.setCancelled(true);

                if (space > 0) {
                    // PARTIAL PICKUP: Give what fits
                    ItemStack toPickup = stack.clone();
                    toPickup.setAmount(space);
                    // addItem returns whatever it could not place, so a nearly full inventory can
                    // leave part of the allowed amount over.
                    Map<Integer, ItemStack> notAdded = player.getInventory().addItem(toPickup);

                    // Sound effect for pickup
                    player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1.0f, 1.0f);

                    // Drop the rest
                    ItemStack excess = stack.clone();
                    excess.setAmount(stack.getAmount() - space);
                    // What found no room in the inventory is dropped with the rest.
                    notAdded.values().forEach(leftover -> excess.setAmount(excess.getAmount() + leftover.getAmount()));

                    // The event is cancelled, so the original entity would otherwise stay in the
                    // world with its full stack beside the items just given and the excess dropped
                    // below.
                    itemEntity.remove();
                    Item dropped = player.getWorld().dropItemNaturally(itemEntity.getLocation(), excess);
                    // The delay is in ticks, so 40 gives two seconds before the dropped rest can
                    // be picked up and run through this handler again.
                    dropped.setPickupDelay(40); // Prevent immediate re-pickup

                    limitManager.notify(player, mm
                            .deserialize("<gold>Space limited! Partial pickup (+" + space + "), excess dropped.</gold>"));
                } else {
                    // COMPLETE BLOCK
                    limitManager.notify(player, mm.deserialize("<red>Limit Reached! Cannot pick up "
                            + mat.name() + "</red>"));
                }
                // An overflowing stack returns here and never reaches the container scan below.
                return;
            }
        }

        // --- CONTAINER HANDLING ---
        // The item itself fits, so check what is inside it
        if (isContainer(mat)) {
            // The event is not cancelled on this path; the scan edits the container stack and the
            // item entity directly.
            handleContainerPickup(player, itemEntity, stack);
        }
    }

    private boolean isContainer(Material mat) {
        // Matching on the name covers every shulker box color, while only the BUNDLE material
        // counts as a bundle.
        return mat.name().contains("SHULKER_BOX") || mat == Material.BUNDLE;
    }

    /**
     * Shulker boxes carry their contents in BlockStateMeta and bundles in BundleMeta; each branch
     * trims contents into toDrop, and the shared tail applies the result only when something was
     * removed.
     */
    private void handleContainerPickup(Player player, Item itemEntity, ItemStack containerStack) {
        ItemMeta meta = containerStack.getItemMeta();
        boolean changed = false;
        List<ItemStack> toDrop = new ArrayList<>();

        if (meta instanceof BlockStateMeta bsm) {
            // The block state and meta are worked on as copies, so the trimmed inventory only
            // reaches the item once both are set back, as done when changed is true.
            if (bsm.getBlockState() instanceof ShulkerBox shulker) {
                Inventory inv = shulker.getInventory();

                // Scan inner items
                changed = scanAndFilter(player, inv, toDrop);

                if (changed) {
                    // Apply changes to Shulker
                    bsm.setBlockState(shulker);
                    containerStack.setItemMeta(bsm);
                }
            }
        } else if (meta instanceof BundleMeta bundle) {
            // BundleMeta#setItems replaces the whole list, so rebuild it with what is kept
            List<ItemStack> items = new ArrayList<>(bundle.getItems());
            List<ItemStack> newItems = new ArrayList<>();

            for (ItemStack content : items) {
                if (content == null)
                    continue;

                Material cMat = content.getType();
                // Bundle contents are limited by material only; custom keys are not looked up for
                // them here.
                int limit = limitManager.getLimit(cMat);

                if (limit != Integer.MAX_VALUE && !limitManager.hasBypass(player, cMat)) {
                    int playerHas = limitManager.countItemsRecursive(player, cMat);

                    // Adjust for what we already plan to keep in this bundle scan
                    for (ItemStack alreadyKept : newItems) {
                        if (alreadyKept.getType() == cMat) {
                            playerHas += alreadyKept.getAmount();
                        }
                    }

                    int space = limitManager.getRemainingSpace(player, cMat, playerHas);

                    // With no room left the entry goes to toDrop and is left out of newItems, so
                    // setItems below removes it from the bundle.
                    if (space <= 0) {
                        toDrop.add(content);
                        changed = true;
                    } else if (space < content.getAmount()) {
                        // Partial
                        ItemStack keep = content.clone();
                        keep.setAmount(space);
                        newItems.add(keep);

                        ItemStack drop = content.clone();
                        drop.setAmount(content.getAmount() - space);
                        toDrop.add(drop);
                        changed = true;
                    } else {
                        newItems.add(content); // Full space
                    }
                } else {
                    newItems.add(content); // No limit
                }
            }

            if (changed) {
                bundle.setItems(newItems);
                containerStack.setItemMeta(bundle);
            }
        }

        if (changed) {
            // The entity gets the trimmed container; the removed items are dropped at the player's
            // location, not at the entity.
            itemEntity.setItemStack(containerStack);
            for (ItemStack drop : toDrop) {
                player.getWorld().dropItemNaturally(player.getLocation(), drop);
            }
            limitManager.notify(player, mm.deserialize("<gold>Container sanitized! Excess dropped.</gold>"));
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_USE, 1.0f, 2.0f);
        }
    }

    /**
     * Moves items over the limit out of the inventory into toDrop, keeping what
     * still fits.
     * 
     * @return true if inventory was modified
     */
    private boolean scanAndFilter(Player player, Inventory inv, List<ItemStack> toDrop) {
        boolean changed = false;
        ItemStack[] contents = inv.getContents();

        for (int i = 0; i < contents.length; i++) {
            ItemStack is = contents[i];
            if (is == null || is.getType() == Material.AIR)
                continue;

            Material mat = is.getType();
            int limit = limitManager.getLimit(mat);
            if (limit != Integer.MAX_VALUE && !limitManager.hasBypass(player, mat)) {
                int playerHas = limitManager.countItemsRecursive(player, mat);

                // Count earlier slots of this container holding the same material
                for (int j = 0; j < i; j++) {
                    ItemStack prev = contents[j];
                    if (prev != null && prev.getType() == mat) {
                        playerHas += prev.getAmount();
                    }
                }

                int space = limitManager.getRemainingSpace(player, mat, playerHas);

                // With no room, the slot is emptied in the shulker inventory and its whole stack
                // is queued for dropping.
                if (space <= 0) {
                    // DROP ALL
                    toDrop.add(is.clone());
                    inv.setItem(i, null);
                    changed = true;
                } else if (space < is.getAmount()) {
                    // DROP PARTIAL
                    ItemStack keep = is.clone();
                    keep.setAmount(space);

                    ItemStack drop = is.clone();
                    drop.setAmount(is.getAmount() - space);

                    // The slot keeps only the allowed amount; the rest goes to toDrop for
                    // handleContainerPickup to drop.
                    inv.setItem(i, keep);
                    toDrop.add(drop);

                    changed = true;
                }
            }
        }
        return changed;
    }
}
