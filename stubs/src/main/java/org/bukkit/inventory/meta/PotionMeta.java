// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.potion.PotionType;

/** The meta of potions, splash and lingering potions and tipped arrows. */
public class PotionMeta extends ItemMeta {
    private PotionType basePotionType;

    /** Null until a type is set. */
    public PotionType getBasePotionType() {
        return basePotionType;
    }

    public void setBasePotionType(PotionType type) {
        basePotionType = type;
    }

    @Override
    protected List<Object> state() {
        List<Object> state = super.state();
        state.add(String.valueOf(basePotionType));
        return state;
    }

    @Override
    public String toString() {
        String text = super.toString();
        return basePotionType == null ? text : text.isEmpty() ? "{potion=" + basePotionType + "}"
                : text.replace("}", ",potion=" + basePotionType + "}");
    }
}
