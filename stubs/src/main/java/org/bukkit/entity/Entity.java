// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;

public class Entity extends CommandSender {
    private final World world;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Entity(String name, boolean op, World world) {
        super(name, op);
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /** Every entity of the stand-in stands at the world's spawn. */
    public Location getLocation() {
        return new Location(world, 0, 64, 0);
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public void remove() {
        world.getItems().remove(this);
    }

    /** Replaces the value that the same plug-in set under this key before. */
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(old -> old.getOwningPlugin().equals(value.getOwningPlugin()));
        values.add(value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    public boolean hasMetadata(String key) {
        return !metadata.getOrDefault(key, List.of()).isEmpty();
    }
}
