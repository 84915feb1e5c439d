// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private ItemStack cursor;
    private InventoryView view;

    public HumanEntity(String name, boolean op, World world) {
        super(name, op, world);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The stack on the cursor itself (air when empty), so changes to it count. */
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR, 0) : cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getType() == Material.AIR ? null : item;
    }

    /** The open menu or container, or null when the player looks at nothing but their own inventory. */
    public InventoryView getOpenInventory() {
        return view;
    }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(top, inventory, this, top.getTitle());
        return view;
    }

    public void closeInventory() {
        if (view != null) {
            InventoryView closed = view;
            view = null;
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closed));
        }
    }
}
