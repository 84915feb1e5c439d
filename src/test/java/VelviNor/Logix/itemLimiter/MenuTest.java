/*
 * Drives the admin menus through Admin's clicks and checks titles, slot text and config.yml. It
 * covers category pages, per-material settings, the limit toggle and chat prompt, notification
 * mode, potion sub-menus and the custom item registry. Several tests also check that a menu change
 * is enforced on Steve at once.
 */
package VelviNor.Logix.itemLimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import VelviNor.Logix.itemLimiter.utils.LimitManager;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** The admin menus. */
class MenuTest extends PluginTest {

    @Test
    void categoriesListTheirMaterialsAndTurnPages() {
        // Armor & Equipment needs two pages. Slot 53 turns to the next page and 45 goes back,
        // while 49 returns to the dashboard.
        run(admin, "/itemlimiter", "click 21");
        assertEquals("Category: Equipment (Page 1/2)", title(admin));
        // slot() joins name and lore with " | ", so the blank lore line shows as an empty part.
        assertEquals("LEATHER_HELMET | Current Limit: No Limit |  | ► Click to Configure", slot(admin, 0));
        run(admin, "click 53");
        assertEquals("Category: Equipment (Page 2/2)", title(admin));
        assertEquals(-1, slotNamed(admin, "Next Page ►"));
        run(admin, "click 45");
        assertEquals("Category: Equipment (Page 1/2)", title(admin));
        run(admin, "click 49");
        assertEquals("LimitlessUI Dashboard", title(admin));

        // Each of these is reached from a freshly opened dashboard and fits on one page.
        List<String> names = List.of("Combat", "Potions", "Food", "Resources");
        int[] slots = {19, 23, 25, 31};
        for (int i = 0; i < slots.length; i++) {
            run(admin, "/itemlimiter", "click " + slots[i]);
            assertEquals("Category: " + names.get(i) + " (Page 1/1)", title(admin));
        }
    }

    @Test
    void materialSettingsOpenFromACategoryOrTheHand() {
        // Food & Agriculture lists APPLE first. Its settings menu has slot 11 for the toggle, 13
        // for the limit and 15 for sanitize.
        run(admin, "/itemlimiter", "click 25", "click 0");
        assertEquals("Item Settings: APPLE", title(admin));
        assertTrue(slot(admin, 11).contains("Status: DISABLED"));
        assertTrue(slot(admin, 13).contains("Current Limit: Unlimited"));
        assertTrue(slot(admin, 15).contains("Status: INACTIVE"));
        run(admin, "hand DIAMOND", "/itemlimiter", "click 22");
        assertEquals("Item Settings: DIAMOND", title(admin));
    }

    @Test
    void toggleSetsSixtyFourForEveryoneAndRemovesIt() throws Exception {
        // Steve holds 64 + 6 = 70 diamonds, so the toggle's limit of 64 drops 6.
        run(steve, "give DIAMOND*64", "give DIAMOND*6");
        run(admin, "hand DIAMOND", "/itemlimiter", "click 22", "click 11");
        assertEquals("Item Settings: DIAMOND", title(admin));
        assertTrue(slot(admin, 11).contains("Status: ENABLED"));
        assertTrue(Files.readString(config.toPath()).contains("DIAMOND: 64"));
        assertEquals(6, onGround(Material.DIAMOND));

        run(admin, "click 11");
        assertTrue(slot(admin, 11).contains("Status: DISABLED"));
        // Disabling removes the entry from config.yml altogether instead of writing another
        // number.
        assertFalse(Files.readString(config.toPath()).contains("DIAMOND"));
    }

    @Test
    void typedLimitIsSetSavedAndEnforcedWithoutShowingInChat() throws Exception {
        run(steve, "give DIAMOND*5");
        run(admin, "hand DIAMOND", "/itemlimiter", "click 22", "click 13");
        assertEquals("Item Settings: DIAMOND", title(admin));
        // A left click on 13 left the menu open; the right click closes it and prompts in chat.
        run(admin, "click 13 right");
        assertNull(title(admin));
        assertTrue(said(admin).contains("Type the new limit for DIAMOND in chat."));

        // The typed 2 reopens the menu, is saved, and cuts Steve's 5 diamonds to 2, dropping 3.
        // Steve never sees Admin's answer in chat.
        run(admin, "chat 2");
        assertEquals("Item Settings: DIAMOND", title(admin));
        assertTrue(slot(admin, 13).contains("Current Limit: 2"));
        assertTrue(Files.readString(config.toPath()).contains("DIAMOND: 2"));
        assertEquals(3, onGround(Material.DIAMOND));
        assertFalse(said(steve).contains("<Admin>"));
    }

    @Test
    void chatPromptCancelsRefusesAndSetsBansOrRemovals() {
        run(admin, "hand DIAMOND", "/itemlimiter", "click 22");
        String[] answers = {"cancel", "lots", "-2", "0", "-1"};
        String[] replies = {"Limit edit cancelled.", "Invalid number!", "Limit cannot be less than -1!",
                "Limit for DIAMOND set to 0.", "Limit for DIAMOND set to -1."};
        // Integer.MAX_VALUE is what getLimit gives when no limit is set. Only 0 sets one, and -1
        // clears it again.
        int[] limits = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, 0, Integer.MAX_VALUE};
        for (int i = 0; i < answers.length; i++) {
            run(admin, "click 13 right", "chat " + answers[i]);
            List<?> messages = admin.player().getMessages();
            // The reply is the last message Admin got, and every answer, refused or not, reopens
            // the settings menu.
            assertTrue(plain(admin.player().getMessages().get(messages.size() - 1)).startsWith(replies[i]));
            assertEquals(limits[i], LimitManager.getInstance().getLimit(Material.DIAMOND));
            assertEquals("Item Settings: DIAMOND", title(admin));
            if (limits[i] == 0)
                assertTrue(slot(admin, 13).contains("BANNED ITEM"));
        }
    }

    @Test
    void notificationModeSwapsBetweenActionBarAndChat() throws Exception {
        // Tests start with use-action-bar true, so this first click switches to chat and saves
        // false.
        run(admin, "/itemlimiter", "click 49");
        assertTrue(slot(admin, 49).contains("Current Mode: Chat Message"));
        assertTrue(Files.readString(config.toPath()).contains("use-action-bar: false"));
        // With a limit of 0 the pickup is refused, which produces a notice in the current mode.
        LimitManager.getInstance().setLimit(Material.DIAMOND, 0);
        run(steve, "pickup DIAMOND");
        assertTrue(plain(steve.player().getMessages().get(0)).startsWith("Limit Reached!"));
        assertTrue(steve.player().getActionBars().isEmpty());

        run(admin, "click 49");
        run(steve, "pickup DIAMOND");
        assertTrue(slot(admin, 49).contains("Current Mode: Action Bar"));
        assertEquals(1, steve.player().getActionBars().size());
    }

    @Test
    void potionTypeEntryOpensTheKeyThatRealPotionsGive() {
        // Picking up the named potion is what puts its Elixir (STRENGTH) entry in the POTION
        // sub-menu.
        run(steve, "pickup POTION{name=Elixir,potion=STRENGTH}");
        run(admin, "/itemlimiter", "click 23", "click 0");
        assertEquals("Sub: POTION", title(admin));
        // Plain potion types are listed as POTION (Swiftness) and the like, and no entry uses the
        // name Speed.
        assertEquals(-1, slotNamed(admin, "POTION (Speed)"));
        run(admin, "click " + slotNamed(admin, "Elixir (STRENGTH)"));
        assertEquals("Specific Settings: POTION:-1:Elixir:STRENGTH", title(admin));

        run(admin, "/itemlimiter", "click 23", "click 0");
        run(admin, "click " + slotNamed(admin, "POTION (Swiftness)"));
        assertEquals("Specific Settings: POTION:POTION:SWIFTNESS", title(admin));
        // After the chat answer 1, the Swiftness entry shows its own limit, and a separate
        // Swiftness II entry is still listed.
        run(admin, "click 13 right", "chat 1", "/itemlimiter", "click 23", "click 0");
        assertTrue(slot(admin, slotNamed(admin, "POTION (Swiftness)")).contains("Specific Limit: 1"));
        assertTrue(slotNamed(admin, "POTION (Swiftness II)") >= 0);

        // With limit 1 on POTION:POTION:SWIFTNESS, the second Swiftness pickup stays on the
        // ground, so real potions are counted under that key.
        run(steve, "pickup POTION{potion=SWIFTNESS}", "pickup POTION{potion=SWIFTNESS}");
        assertEquals(1, onGround(Material.POTION));
        // A right click on the sub-menu's entry opens the plain material settings instead.
        run(admin, "/itemlimiter", "click 23", "click 0 right");
        assertEquals("Item Settings: POTION", title(admin));
    }

    @Test
    void registryEntryOpensTheSettingsOfItsOwnKey() {
        // Picking up both named sticks adds them to the registry behind dashboard slot 40.
        run(steve, "pickup STICK{name=Wand}", "pickup STICK{name=Rod}");
        run(admin, "/itemlimiter", "click 40");
        assertEquals("Custom Item Registry", title(admin));
        run(admin, "click " + slotNamed(admin, "Rod"));
        assertEquals("Specific Settings: STICK:-1:Rod", title(admin));

        // Only Rod gets limit 1: a second Rod stays on the ground, while 5 plain sticks, under no
        // limit, join Wand and Rod for 7.
        run(admin, "click 13 right", "chat 1", "/itemlimiter", "click 40");
        assertTrue(slot(admin, slotNamed(admin, "Rod")).contains("Limit: 1"));
        assertTrue(slot(admin, slotNamed(admin, "Wand")).contains("Limit: None"));
        run(steve, "pickup STICK{name=Rod}", "pickup STICK*5");
        assertEquals(1, onGround(Material.STICK));
        assertEquals(7, held(steve, Material.STICK));

        // Slot 26 of the registry leads back to the dashboard.
        run(admin, "click 26");
        assertEquals("LimitlessUI Dashboard", title(admin));
    }

    @Test
    void heldCustomItemGetsALimitOfItsOwn() {
        // The name Blade and model 7 together give the key DIAMOND_SWORD:7:Blade, which is counted
        // apart from plain swords.
        run(steve, "give DIAMOND_SWORD*3{name=Blade,model=7}", "give DIAMOND_SWORD*3");
        run(admin, "hand DIAMOND_SWORD{name=Blade,model=7}", "/itemlimiter", "click 22");
        assertEquals("Specific Settings: DIAMOND_SWORD:7:Blade", title(admin));
        run(admin, "click 13 right", "chat 1");
        // Steve's 3 Blades drop to 1, shedding 2; his 3 plain swords are untouched.
        assertEquals(2, onGround(Material.DIAMOND_SWORD));
        run(steve, "pickup DIAMOND_SWORD*2", "pickup DIAMOND_SWORD{name=Blade,model=7}");
        // Two plain swords are taken freely and a second Blade is refused: 1 Blade + 3 + 2 plain.
        assertEquals(1 + 3 + 2, held(steve, Material.DIAMOND_SWORD));

        run(steve, "chest DIAMOND_SWORD{name=Blade,model=7}");
        steve.run("click 0");
        steve.run("click 35");
        // Placing the chest's Blade into raw slot 35, Steve's slot 8, is refused by its key,
        // though the message names the material.
        assertTrue(said(steve).contains("Limit Reached! Cannot hold more DIAMOND_SWORD."));
    }
}
