// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values addressed by paths such as "limits.DIAMOND". */
public class ConfigurationSection {
    protected final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        // An empty path is looked up as a key here, unlike Bukkit, which returns this section for
        // it.
        Object value = values;
        for (String part : path.split("\\.", -1)) {
            if (!(value instanceof Map<?, ?> map))
                return null;
            value = ((Map<String, Object>) map).get(part);
        }
        return value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public int getInt(String path) {
        return get(path) instanceof Number value ? value.intValue() : 0;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every element is kept here, with null becoming "null" and maps becoming text, unlike
        // Bukkit, which keeps only strings and primitive wrappers.
        if (get(path) instanceof List<?> value)
            value.forEach(element -> list.add(String.valueOf(element)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    /** The keys of this section; deep adds the paths of every value below them. */
    @SuppressWarnings("unchecked")
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(String.valueOf(key));
            if (deep && value instanceof Map<?, ?> map)
                new ConfigurationSection((Map<String, Object>) map).getKeys(true).forEach(sub -> keys.add(key + "." + sub));
        });
        return keys;
    }

    /** Sets the value at the path, creating sections on the way; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.", -1);
        Map<String, Object> section = values;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.get(parts[i]);
            if (!(child instanceof Map)) {
                if (value == null)
                    return;
                child = new LinkedHashMap<String, Object>();
                section.put(parts[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null)
            section.remove(parts[parts.length - 1]);
        else
            section.put(parts[parts.length - 1], value);
    }
}
