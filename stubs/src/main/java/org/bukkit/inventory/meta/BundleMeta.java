// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.inventory.ItemStack;

public class BundleMeta extends ItemMeta {
    private List<ItemStack> items = new ArrayList<>();

    /** The stacks held by this meta copy. */
    public List<ItemStack> getItems() {
        return List.copyOf(items);
    }

    public void setItems(List<ItemStack> items) {
        this.items = new ArrayList<>();
        items.forEach(item -> this.items.add(item.clone()));
    }

    @Override
    protected List<Object> state() {
        List<Object> state = super.state();
        state.add(items);
        return state;
    }

    @Override
    public BundleMeta clone() {
        BundleMeta copy = (BundleMeta) super.clone();
        copy.setItems(items);
        return copy;
    }

    @Override
    public String toString() {
        return super.toString() + items;
    }
}
