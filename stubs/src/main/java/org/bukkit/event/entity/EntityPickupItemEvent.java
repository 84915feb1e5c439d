// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityPickupItemEvent extends Event implements Cancellable {
    private final LivingEntity entity;
    private final Item item;
    private boolean cancelled;

    /**
     * The remaining argument is dropped, so there is no getRemaining as in Bukkit.
     */
    public EntityPickupItemEvent(LivingEntity entity, Item item, int remaining) {
        this.entity = entity;
        this.item = item;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public Item getItem() {
        return item;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
