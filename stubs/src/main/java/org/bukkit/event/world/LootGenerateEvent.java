// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.event.world;

import java.util.List;
import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Loot about to be put into a container that the world generated. */
public class LootGenerateEvent extends Event {
    private final List<ItemStack> loot;

    public LootGenerateEvent(World world, List<ItemStack> loot) {
        this.loot = loot;
    }

    /** The live list: what is left in it when the handlers are done goes into the container. */
    public List<ItemStack> getLoot() {
        return loot;
    }
}
