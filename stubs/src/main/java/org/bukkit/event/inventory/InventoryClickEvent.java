// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;
    private final int hotbarKey;

    /** rawSlot counts the top inventory's slots first, then the player's inventory slots. */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action, int hotbarKey) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
        this.hotbarKey = hotbarKey;
    }

    /** The slot within the clicked inventory. */
    public int getSlot() {
        return view.convertSlot(rawSlot);
    }

    public Inventory getClickedInventory() {
        return view.getInventory(rawSlot);
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory().getItem(getSlot());
    }

    public ItemStack getCursor() {
        return view.getPlayer().getItemOnCursor();
    }

    public InventoryAction getAction() {
        return action;
    }

    public boolean isShiftClick() {
        return click == ClickType.SHIFT_LEFT;
    }

    public boolean isRightClick() {
        return click == ClickType.RIGHT;
    }

    /** The hotbar slot of a number-key click, else -1. */
    public int getHotbarButton() {
        return hotbarKey;
    }
}
