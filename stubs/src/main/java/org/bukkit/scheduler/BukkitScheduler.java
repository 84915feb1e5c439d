// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private List<Runnable> queue = new ArrayList<>();

    /** Runs the task on the next tick. */
    public void runTask(Plugin plugin, Runnable task) {
        queue.add(task);
    }

    /** Host: runs what was queued before this tick; what those tasks queue waits for the next one. */
    public void tick() {
        List<Runnable> due = queue;
        queue = new ArrayList<>();
        due.forEach(Runnable::run);
    }
}
