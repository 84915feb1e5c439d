// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** A crafting table: slot 0 the result, 1-9 the matrix. */
public class CraftingInventory extends Inventory {

    public CraftingInventory() {
        super(InventoryType.WORKBENCH, 10, null);
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack result) {
        setItem(0, result);
    }
}
