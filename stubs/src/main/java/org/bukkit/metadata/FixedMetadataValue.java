// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    public long asLong() {
        // A numeric string gives 0 here, while Bukkit parses it into its number.
        return value instanceof Number number ? number.longValue() : 0;
    }

    public String asString() {
        return String.valueOf(value);
    }

    public Plugin getOwningPlugin() {
        return owningPlugin;
    }
}
