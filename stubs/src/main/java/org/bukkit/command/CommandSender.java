// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.kyori.adventure.text.Component;

public class CommandSender {
    private final String name;
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<Component> messages = new ArrayList<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    /** A permission set on this sender wins; any other is held by operators alone, as for permissions that default to op. */
    public boolean hasPermission(String permission) {
        return permissions.getOrDefault(permission, op);
    }

    /** Host: grants or takes away a permission, as a permission attachment would. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public void sendMessage(Component message) {
        messages.add(message);
    }

    /** Host: every message this sender received. */
    public List<Component> getMessages() {
        return messages;
    }
}
