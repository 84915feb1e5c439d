// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.entity;

import org.bukkit.World;

public class LivingEntity extends Entity {

    public LivingEntity(String name, boolean op, World world) {
        super(name, op, world);
    }
}
