/*
 * Tests the limit checks on clicks made while a chest is open: placing from the cursor, number-key
 * swaps, shift-clicks, and the sweep one tick after a click, drag or close. Every test gives Steve
 * 4 diamonds and opens a chest.
 */
package VelviNor.Logix.itemLimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import VelviNor.Logix.itemLimiter.utils.LimitManager;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** Clicks while a container is open (player slot N is raw slot 27 + N under a chest). */
class InventoryTest extends PluginTest {

    @Test
    void placingACursorStackPastTheLimitIsCancelled() throws Exception {
        limits("limits:\n  DIAMOND: 5\n");
        run(steve, "give DIAMOND*4", "chest DIAMOND*3");
        // Slot 0 is the chest's first slot, so its 3 diamonds go to the cursor. Raw slot 32 is
        // Steve's slot 5, where 4 + 3 = 7 would pass 5, so the click is cancelled with 1 more
        // allowed.
        steve.run("click 0");
        steve.run("click 32");
        assertEquals(4, held(steve, Material.DIAMOND));
        assertEquals("DIAMOND*3", steve.player().getItemOnCursor().toString());
        assertTrue(said(steve).contains("Limit Reached! Only 1 more allowed."));

        // Merged onto the 4 in slot 0, which stay there.
        steve.run("click 27");
        assertEquals(4, held(steve, Material.DIAMOND));
    }

    @Test
    void hotbarSwapOutOfAContainerIsCheckedTheSameWay() throws Exception {
        limits("limits:\n  DIAMOND: 5\n");
        // The key press would swap the chest's 3 diamonds into the hotbar, 7 against a limit of 5,
        // and is refused the same way.
        run(steve, "give DIAMOND*4", "chest DIAMOND*3", "click 0 key 5");
        assertEquals(4, held(steve, Material.DIAMOND));
        assertTrue(said(steve).contains("Only 1 more allowed."));
    }

    @Test
    void shiftClickOutOfAContainerMovesOnlyWhatFits() throws Exception {
        limits("limits:\n  DIAMOND: 5\n");
        run(steve, "give DIAMOND*4", "chest DIAMOND*3", "click 0 shift");
        // Only 5 - 4 = 1 moves across, leaving 3 - 1 = 2 in the chest.
        assertEquals(5, held(steve, Material.DIAMOND));
        assertEquals(2, steve.player().getOpenInventory().getTopInventory().getItem(0).getAmount());
        assertTrue(said(steve).contains("Partial transfer! Limit reached."));
    }

    @Test
    void aTickAfterAClickDragOrCloseTheInventoryIsBroughtUnderTheLimits() {
        // The drag spreads the 4 cursor diamonds over raw slots 30 and 31, Steve's slots 3 and 4,
        // for 8 held; no limit exists yet.
        run(steve, "give DIAMOND*4", "chest STICK", "cursor DIAMOND*4", "drag 30 31");
        assertEquals(8, held(steve, Material.DIAMOND));
        LimitManager.getInstance().setLimit(Material.DIAMOND, 6);
        // Closing with the limit at 6 drops 8 - 6 = 2.
        run(steve, "close");
        assertEquals(2, onGround(Material.DIAMOND));

        LimitManager.getInstance().setLimit(Material.DIAMOND, 5);
        run(steve, "chest STICK");
        // At limit 5 a plain click drops one more, 3 on the ground; at 4 a drag drops another, 4
        // in all.
        run(steve, "click 0");
        assertEquals(3, onGround(Material.DIAMOND));
        LimitManager.getInstance().setLimit(Material.DIAMOND, 4);
        run(steve, "drag 1");
        assertEquals(4, onGround(Material.DIAMOND));
    }
}
