package VelviNor.Logix.itemLimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import standin.Console;

/** Jobs 17 and 18, and the rules that every job rests on. */
class RulesTest extends PluginTest {

    @Test
    void bypassPermissionsLiftLimitsForAllOrOneMaterial() throws Exception {
        limits("limits:\n  DIAMOND: 1\n  EMERALD: 1\n");
        Console alex = new Console(server, server.join("Alex", false));
        run(admin, "pickup DIAMOND*5");
        run(steve, "perm limitless.bypass.diamond", "pickup DIAMOND*5", "pickup EMERALD*5");
        run(alex, "perm itemlimiter.bypass.emerald", "pickup EMERALD*3", "perm limitless.bypass.*", "pickup DIAMOND*4");
        run(admin, "/itemlimiter reload");

        assertEquals(5, held(admin, Material.DIAMOND));
        assertEquals(5, held(steve, Material.DIAMOND));
        assertEquals(1, held(steve, Material.EMERALD));
        assertEquals(3, held(alex, Material.EMERALD));
        assertEquals(4, held(alex, Material.DIAMOND));
    }

    @Test
    void enchantLimitsTaggedItemsAreNeverLimited() throws Exception {
        run(steve, "give DIAMOND*5{tagged}", "give DIAMOND");
        limits("limits:\n  DIAMOND: 2\n");
        run(steve, "pickup DIAMOND*3{tagged}", "pickup DIAMOND", "chest DIAMOND*4{tagged}");
        steve.run("click 0");
        steve.run("click 40");
        server.tick();

        assertEquals(0, onGround(Material.DIAMOND));
        assertEquals(5 + 1 + 3 + 1 + 4, held(steve, Material.DIAMOND));
    }
}
