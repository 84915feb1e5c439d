// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class ShulkerBox extends BlockState {
    private final Inventory inventory = new Inventory(InventoryType.SHULKER_BOX, 27, null);

    public Inventory getInventory() {
        return inventory;
    }

    /** Host: a copy with its own inventory. */
    public ShulkerBox copy() {
        ShulkerBox copy = new ShulkerBox();
        for (int i = 0; i < 27; i++)
            copy.inventory.setItem(i, inventory.getItem(i));
        return copy;
    }
}
