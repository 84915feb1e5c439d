/*
 * Checks that lowering limits through a reload strips the excess from a player who already holds
 * it, counting items in containers and on the cursor. It also checks that a stack with its own
 * custom key is counted apart from the plain material.
 */
package VelviNor.Logix.itemLimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.junit.jupiter.api.Test;

/** A lowered limit takes the excess from players who hold more. */
class EnforcementTest extends PluginTest {

    @Test
    void excessIsDroppedFromSlotsContainersAndCursorDownToTheLimit() throws Exception {
        run(steve, "give SHULKER_BOX{holds=DIAMOND*4}", "give BUNDLE{holds=DIAMOND*2}", "give DIAMOND*3",
                "give DIAMOND*2{name=Gem}", "cursor DIAMOND*2", "give POTION*5{potion=SWIFTNESS}");
        limits("limits:\n  DIAMOND: 1\n  POTION: 2\n");

        // Diamonds total 4 + 2 + 3 + 2 + 2 = 13 across box, bundle, two slot stacks and cursor; at
        // limit 1, 12 drop and the cursor's one stays.
        assertEquals(12, onGround(Material.DIAMOND));
        assertEquals("DIAMOND*1", steve.player().getItemOnCursor().toString());
        assertEquals(3, onGround(Material.POTION));
        assertEquals(2, held(steve, Material.POTION));
        assertTrue(said(steve).contains("Excess items removed from inventory."));
        assertTrue(steve.player().getSounds().contains(Sound.BLOCK_CHEST_CLOSE));
    }

    @Test
    void aStackWithItsOwnLimitIsRemovedOnlyUnderItsKey() throws Exception {
        run(steve, "give DIAMOND*3", "give DIAMOND*4{name=Gem}");
        limits("limits:\n  DIAMOND: 1\ncustom-limits:\n  DIAMOND:-1:Gem: 2\n");

        assertEquals("[DIAMOND*1, DIAMOND*2{name=Gem}]", java.util.Arrays.stream(steve.player().getInventory().getContents())
                .filter(item -> item != null).toList().toString());
        // The 3 plain diamonds fall to limit 1 and the 4 Gem diamonds to their own 2, so 2 + 2 = 4
        // drop.
        assertEquals(4, onGround(Material.DIAMOND));
    }
}
