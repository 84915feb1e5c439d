// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    long asLong();

    String asString();

    Plugin getOwningPlugin();
}
