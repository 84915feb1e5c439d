// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final List<Item> items = new ArrayList<>();
    private long fullTime;

    public long getFullTime() {
        return fullTime;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item dropped = new Item(this, item.clone());
        items.add(dropped);
        return dropped;
    }

    /** Host: the item entities lying in this world. */
    public List<Item> getItems() {
        return items;
    }

    /** Host: one server tick passes. */
    public void tick() {
        fullTime++;
        items.forEach(item -> item.setPickupDelay(Math.max(0, item.getPickupDelay() - 1)));
    }
}
