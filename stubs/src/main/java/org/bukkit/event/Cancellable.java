// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
