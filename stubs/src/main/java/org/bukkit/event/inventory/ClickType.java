// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT, NUMBER_KEY
}
