// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;

public class Player extends HumanEntity {
    private final UUID uniqueId;
    private final List<Component> actionBars = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();

    public Player(String name, boolean op, World world) {
        super(name, op, world);
        uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return getServer().getOnlinePlayers().contains(this);
    }

    public void sendActionBar(Component message) {
        actionBars.add(message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    /** Host: every action bar this player was shown. */
    public List<Component> getActionBars() {
        return actionBars;
    }

    /** Host: every sound played to this player. */
    public List<Sound> getSounds() {
        return sounds;
    }
}
