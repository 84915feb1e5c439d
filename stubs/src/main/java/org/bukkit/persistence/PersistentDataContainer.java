// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.persistence;

import java.util.HashMap;
import org.bukkit.NamespacedKey;

/** Values kept on an item under namespaced keys; a value is found only under the type it was stored as. */
public class PersistentDataContainer extends HashMap<NamespacedKey, Object> {

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        put(key, value);
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getComplexType().isInstance(get(key));
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return has(key, type) ? type.getComplexType().cast(get(key)) : null;
    }

    @Override
    public PersistentDataContainer clone() {
        return (PersistentDataContainer) super.clone();
    }
}
