/*
 * Tests /itemlimiter through the player consoles: the dashboard's layout and who may open it, and
 * a reload that reads a hand-edited config.yml and applies it. PluginTest resets the state before
 * each test, so the diamonds given here and the file written here are the only changes in play.
 */
package VelviNor.Logix.itemLimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import VelviNor.Logix.itemLimiter.utils.LimitManager;

import java.nio.file.Files;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** The /itemlimiter command. */
class CommandTest extends PluginTest {

    @Test
    void dashboardOpensForAdminsAndIsRefusedToOthers() {
        run(admin, "/itemlimiter");
        assertEquals("LimitlessUI Dashboard", title(admin));
        // 54 slots is a six-row chest; the eight buttons below are checked by raw slot number.
        assertEquals(54, admin.player().getOpenInventory().getTopInventory().getSize());
        String[] names = {"Weapons & Combat", "Armor & Equipment", "Potions & Effects", "Food & Agriculture",
                "Refining Resources", "LIMIT CURRENT HAND", "Custom Item Registry", "Notification Mode"};
        int[] slots = {19, 21, 23, 25, 31, 22, 40, 49};
        // Uses startsWith because slot() appends the lore after the name; the whole slot text
        // serves as the failure message.
        for (int i = 0; i < slots.length; i++)
            assertTrue(slot(admin, slots[i]).startsWith(names[i]), slot(admin, slots[i]));

        run(steve, "/itemlimiter");
        // A null title means no menu opened for Steve, who is not op, and the refusal he gets
        // mentions a permission.
        assertNull(title(steve));
        assertTrue(said(steve).contains("permission"));

        // The console prefix sends the command as the server console, whose last message must say
        // a player is needed.
        run(admin, "console /itemlimiter");
        assertTrue(plain(server.getConsoleSender().getMessages().get(server.getConsoleSender().getMessages().size() - 1))
                .contains("player"));
    }

    @Test
    void reloadPutsEditedConfigInForceAndEnforcesIt() throws Exception {
        run(steve, "give DIAMOND*10");
        // Written straight to disk, so nothing takes effect until the reload below.
        Files.writeString(config.toPath(), """
                settings:
                  use-action-bar: false
                limits:
                  DIAMOND: 4
                custom-limits:
                  STICK:-1:Wand: 1
                sanitized:
                - EMERALD
                custom-registry:
                - STICK:-1:Wand
                """);
        run(admin, "/itemlimiter reload");

        LimitManager limits = LimitManager.getInstance();
        assertEquals(4, limits.getLimit(Material.DIAMOND));
        assertEquals(1, limits.getLimit("STICK:-1:Wand"));
        assertTrue(limits.isSanitized(Material.EMERALD));
        assertTrue(limits.getDetectedCustomItems().contains("STICK:-1:Wand"));
        assertFalse(limits.isUseActionBar());
        // Steve held 10 diamonds; under the new limit 4 the reload's enforcement keeps 4 in his
        // slots and drops 10 - 4 = 6.
        assertEquals(4, held(steve, Material.DIAMOND));
        assertEquals(6, onGround(Material.DIAMOND));
    }
}
