// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit;

public record Location(World world, double x, double y, double z) {
}
