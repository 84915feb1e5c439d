// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

public class PrepareItemCraftEvent extends InventoryEvent {

    public PrepareItemCraftEvent(InventoryView view) {
        super(view);
    }

    public CraftingInventory getInventory() {
        return (CraftingInventory) view.getTopInventory();
    }
}
