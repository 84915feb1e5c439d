package VelviNor.Logix.itemLimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** Jobs 4-7 and 9-12: the admin menus. */
class MenuTest extends PluginTest {

    @Test
    void potionTypeEntryOpensTheKeyThatRealPotionsGive() {
        run(steve, "pickup POTION{name=Elixir,potion=STRENGTH}");
        run(admin, "/itemlimiter", "click 23", "click 0");
        assertEquals("Sub: POTION", title(admin));
        assertEquals(-1, slotNamed(admin, "POTION (Speed)"));
        run(admin, "click " + slotNamed(admin, "Elixir (STRENGTH)"));
        assertEquals("Specific Settings: POTION:-1:Elixir:STRENGTH", title(admin));

        run(admin, "/itemlimiter", "click 23", "click 0");
        run(admin, "click " + slotNamed(admin, "POTION (Swiftness)"));
        assertEquals("Specific Settings: POTION:POTION:SWIFTNESS", title(admin));
        run(admin, "click 13 right", "chat 1", "/itemlimiter", "click 23", "click 0");
        assertTrue(slot(admin, slotNamed(admin, "POTION (Swiftness)")).contains("Specific Limit: 1"));
        assertTrue(slotNamed(admin, "POTION (Swiftness II)") >= 0);

        run(steve, "pickup POTION{potion=SWIFTNESS}", "pickup POTION{potion=SWIFTNESS}");
        assertEquals(1, onGround(Material.POTION));
        run(admin, "/itemlimiter", "click 23", "click 0 right");
        assertEquals("Item Settings: POTION", title(admin));
    }

    @Test
    void registryEntryOpensTheSettingsOfItsOwnKey() {
        run(steve, "pickup STICK{name=Wand}", "pickup STICK{name=Rod}");
        run(admin, "/itemlimiter", "click 40");
        assertEquals("Custom Item Registry", title(admin));
        run(admin, "click " + slotNamed(admin, "Rod"));
        assertEquals("Specific Settings: STICK:-1:Rod", title(admin));

        run(admin, "click 13 right", "chat 1", "/itemlimiter", "click 40");
        assertTrue(slot(admin, slotNamed(admin, "Rod")).contains("Limit: 1"));
        assertTrue(slot(admin, slotNamed(admin, "Wand")).contains("Limit: None"));
        run(steve, "pickup STICK{name=Rod}", "pickup STICK*5");
        assertEquals(1, onGround(Material.STICK));
        assertEquals(7, held(steve, Material.STICK));

        run(admin, "click 26");
        assertEquals("LimitlessUI Dashboard", title(admin));
    }
}
