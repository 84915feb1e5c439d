// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.inventory;

import java.util.HashMap;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final ItemStack[] slots;
    private final Component title;

    public Inventory(InventoryType type, int size, Component title) {
        this.type = type;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public InventoryType getType() {
        return type;
    }

    public int getSize() {
        return slots.length;
    }

    /** Host: the title a view of this inventory shows. */
    public Component getTitle() {
        return title;
    }

    /** The stored stack itself, so changes to it count; null when empty. */
    public ItemStack getItem(int index) {
        return slots[index];
    }

    /** Stores a copy of the stack. */
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    /** A new array holding the stored stacks. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** Slots that addItem fills. */
    protected int getStorageSize() {
        return slots.length;
    }

    /** Tops up similar stacks to 64, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int amount = items[n].getAmount();
            for (int i = 0; i < getStorageSize() && amount > 0; i++) {
                if (slots[i] != null && slots[i].isSimilar(items[n])) {
                    int moved = Math.max(0, Math.min(amount, 64 - slots[i].getAmount()));
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int i = 0; i < getStorageSize() && amount > 0; i++) {
                if (slots[i] == null) {
                    slots[i] = items[n].clone();
                    slots[i].setAmount(Math.min(amount, 64));
                    amount -= slots[i].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = items[n].clone();
                rest.setAmount(amount);
                leftover.put(n, rest);
            }
        }
        return leftover;
    }
}
