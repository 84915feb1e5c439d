// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/** 41 slots: 0-8 the hotbar (0 the main hand), 9-35 storage, 36-39 armour, 40 the off hand. */
public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(InventoryType.PLAYER, 41, null);
    }

    @Override
    protected int getStorageSize() {
        return 36;
    }

    public ItemStack getItemInMainHand() {
        ItemStack hand = getItem(0);
        return hand == null ? new ItemStack(Material.AIR, 0) : hand;
    }
}
