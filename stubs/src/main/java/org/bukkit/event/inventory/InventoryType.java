// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER, WORKBENCH, SHULKER_BOX
}
