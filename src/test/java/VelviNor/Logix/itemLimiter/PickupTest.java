/*
 * Tests ground pickups under the limits. A stack that would pass a limit is split, a player
 * already at the limit is refused, and custom keys are counted apart. Shulker boxes and bundles
 * that are picked up are emptied of their excess.
 */
package VelviNor.Logix.itemLimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BundleMeta;
import org.junit.jupiter.api.Test;

/** Picking items up from the ground. */
class PickupTest extends PluginTest {

    @Test
    void pickupTakesWhatFitsAndRefusesAtTheLimit() throws Exception {
        limits("limits:\n  DIAMOND: 5\n");
        // 3 fit under limit 5, then only 2 of the 4, so 2 stay on the ground.
        run(steve, "pickup DIAMOND*3", "pickup DIAMOND*4");
        assertEquals(5, held(steve, Material.DIAMOND));
        assertEquals(2, onGround(Material.DIAMOND));
        // The leftover shows a delay of 39 because run() ticks once after the pickup set it to 40.
        assertEquals(40, server.getWorld().getItems().get(0).getPickupDelay() + 1);
        assertTrue(said(steve).contains("Partial pickup (+2)"));

        run(steve, "pickup DIAMOND");
        assertEquals(5, held(steve, Material.DIAMOND));
        assertTrue(said(steve).contains("Limit Reached! Cannot pick up DIAMOND"));

        // Space for 8 more, room in the inventory for 2: the other 6 are dropped with the excess.
        limits("limits:\n  EMERALD: 70\n");
        // 2176 grass blocks are 34 full stacks of 64.
        run(steve, "give GRASS_BLOCK*2176", "give EMERALD*62", "pickup EMERALD*10");
        assertEquals(64, held(steve, Material.EMERALD));
        assertEquals(2 + 6, onGround(Material.EMERALD));
    }

    @Test
    void customLimitCountsOnlyItemsWithThatKey() throws Exception {
        // Only these keys are limited; plain swords, sticks and potions have no limit.
        limits("custom-limits:\n  DIAMOND_SWORD:-1:Blade: 1\n  STICK:-1:Wand: 3\n  POTION:-1:Brew: 1\n");
        run(steve, "pickup DIAMOND_SWORD{name=Blade}", "pickup DIAMOND_SWORD{name=Blade}", "pickup DIAMOND_SWORD*3");
        // The second Blade is refused and the 3 plain swords pass: 1 + 3 = 4.
        assertEquals(4, held(steve, Material.DIAMOND_SWORD));
        assertEquals(1, onGround(Material.DIAMOND_SWORD));
        assertTrue(said(steve).contains("Limit Reached!"));

        run(steve, "pickup STICK*5{name=Wand}");
        // 5 Wands against a limit of 3: 3 are kept and 2 are left on the ground.
        assertEquals(3, held(steve, Material.STICK));
        assertEquals(2, onGround(Material.STICK));

        // A potion without a base type is keyed by its name alone.
        run(steve, "pickup POTION{name=Brew}", "pickup POTION{name=Brew}");
        assertEquals(1, held(steve, Material.POTION));
    }

    @Test
    void containersAreTrimmedAndTheirExcessDropped() throws Exception {
        limits("limits:\n  DIAMOND: 2\n");
        run(steve, "pickup SHULKER_BOX{holds=DIAMOND*3+EMERALD*3}", "pickup BUNDLE{holds=DIAMOND*4}");
        // The box keeps 2 of its 3 diamonds. The bundle, picked up second, keeps none since the
        // limit is already met, so 1 + 4 drop.
        assertEquals(1 + 4, onGround(Material.DIAMOND));
        assertTrue(steve.player().getInventory().getItem(0).toString().contains("DIAMOND*2, EMERALD*3"));
        assertEquals(0, ((BundleMeta) steve.player().getInventory().getItem(1).getItemMeta()).getItems().size());
        assertTrue(said(steve).contains("Container sanitized!"));
    }
}
