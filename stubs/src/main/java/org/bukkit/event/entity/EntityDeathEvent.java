// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends Event {
    private final List<ItemStack> drops;

    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops) {
        this.drops = drops;
    }

    /** The live list: what is left in it when the handlers are done is dropped. */
    public List<ItemStack> getDrops() {
        return drops;
    }
}
