// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private Integer customModelData;
    private PersistentDataContainer container = new PersistentDataContainer();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void lore(List<Component> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    /**
     * With no value set, unboxing the null Integer throws NullPointerException here, while Paper
     * checks hasCustomModelData and throws IllegalStateException.
     */
    public int getCustomModelData() {
        return customModelData;
    }

    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    /** The values that make two metas alike; each kind of meta adds its own. */
    protected List<Object> state() {
        return new ArrayList<>(List.of(String.valueOf(displayName), String.valueOf(lore), String.valueOf(customModelData), container));
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && state().equals(((ItemMeta) other).state());
    }

    @Override
    public int hashCode() {
        return state().hashCode();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.container = container.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Host: how the console shows the meta. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (displayName != null)
            text.append(",name=").append(PlainTextComponentSerializer.plainText().serialize(displayName));
        if (customModelData != null)
            text.append(",model=").append(customModelData);
        if (!container.isEmpty())
            text.append(",tagged");
        return text.length() == 0 ? "" : "{" + text.substring(1) + "}";
    }
}
