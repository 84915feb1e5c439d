/*
 * Tests that a sanitized material is kept out of generated chest loot, toggled from the item
 * settings menu. It also tests that a limit of 0 bans a material from crafting results, villager
 * trades, loot and death drops, unless the player holds a bypass permission.
 */
package VelviNor.Logix.itemLimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** World-gen sanitize and banned items. */
class LootTest extends PluginTest {

    @Test
    void sanitizeToggleKeepsTheMaterialOutOfGeneratedLoot() throws Exception {
        // Dashboard slot 22 opens the held emerald's settings, where slot 15 toggles sanitize and
        // saves config.yml at once.
        run(admin, "hand EMERALD", "/itemlimiter", "click 22", "click 15");
        assertTrue(slot(admin, 15).contains("Status: ACTIVE"));
        assertTrue(Files.readString(config.toPath()).contains("- EMERALD"));
        assertEquals("the chest holds: [DIAMOND*2]\n", admin.run("loot EMERALD*3 DIAMOND*2"));

        run(admin, "click 15");
        assertTrue(slot(admin, 15).contains("Status: INACTIVE"));
        assertEquals("the chest holds: [EMERALD*3]\n", admin.run("loot EMERALD*3"));
    }

    @Test
    void bannedItemsLeaveCraftingTradesLootAndDrops() throws Exception {
        limits("limits:\n  TNT: 0\n");
        assertEquals("crafting result: null\n", steve.run("craft TNT"));
        assertEquals("the villager sells: [EMERALD*1]\n", steve.run("villager TNT EMERALD"));
        assertEquals("the chest holds: [STICK*1]\n", steve.run("loot TNT*2 STICK"));
        steve.run("death TNT STICK");
        assertEquals("[STICK*1]", server.getWorld().getItems().stream().map(item -> item.getItemStack()).toList().toString());

        run(steve, "perm limitless.bypass.tnt");
        assertEquals("crafting result: TNT*1\n", steve.run("craft TNT"));
    }
}
