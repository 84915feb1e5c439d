/*
 * Tests the rules under every limit: bypass permissions, items tagged for enchant-limits
 * compatibility, and custom keys overriding the material limit. It also covers container contents
 * counting on pickup, config.yml surviving a save and reload, and notices merged within one tick.
 */
package VelviNor.Logix.itemLimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import VelviNor.Logix.itemLimiter.utils.LimitManager;

import java.nio.file.Files;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.Console;

/** Bypass, enchant-limits compatibility, and the rules that every limit rests on. */
class RulesTest extends PluginTest {

    @Test
    void bypassPermissionsLiftLimitsForAllOrOneMaterial() throws Exception {
        limits("limits:\n  DIAMOND: 1\n  EMERALD: 1\n");
        // Alex is extra to this test; PluginTest clears the online players before the next one.
        Console alex = new Console(server, server.join("Alex", false));
        // Admin is op and is expected to keep all 5 diamonds despite the limit 1.
        run(admin, "pickup DIAMOND*5");
        run(steve, "perm limitless.bypass.diamond", "pickup DIAMOND*5", "pickup EMERALD*5");
        // Alex's emerald bypass uses the itemlimiter prefix and still keeps all 3, and the
        // wildcard lifts the diamond limit as well.
        run(alex, "perm itemlimiter.bypass.emerald", "pickup EMERALD*3", "perm limitless.bypass.*", "pickup DIAMOND*4");
        // The reload enforces limits on everyone, so the checks show that bypassing players keep
        // their excess even then.
        run(admin, "/itemlimiter reload");

        assertEquals(5, held(admin, Material.DIAMOND));
        assertEquals(5, held(steve, Material.DIAMOND));
        assertEquals(1, held(steve, Material.EMERALD));
        assertEquals(3, held(alex, Material.EMERALD));
        assertEquals(4, held(alex, Material.DIAMOND));
    }

    @Test
    void enchantLimitsTaggedItemsAreNeverLimited() throws Exception {
        // Steve gets 6 diamonds before any limit exists, 5 of them tagged.
        run(steve, "give DIAMOND*5{tagged}", "give DIAMOND");
        limits("limits:\n  DIAMOND: 2\n");
        run(steve, "pickup DIAMOND*3{tagged}", "pickup DIAMOND", "chest DIAMOND*4{tagged}");
        steve.run("click 0");
        // Raw slot 40 is Steve's slot 13; the extra tick lets the post-click sweep run.
        steve.run("click 40");
        server.tick();

        assertEquals(0, onGround(Material.DIAMOND));
        // Only the 2 untagged diamonds count, exactly the limit 2, so none of the 14 drops.
        assertEquals(5 + 1 + 3 + 1 + 4, held(steve, Material.DIAMOND));
    }

    @Test
    void aCustomLimitWinsOverTheMaterialLimitEitherWay() throws Exception {
        limits("limits:\n  DIAMOND: 1\ncustom-limits:\n  DIAMOND:-1:Gem: 3\n  EMERALD:-1:Gem: 0\n");
        // Gem diamonds follow their own 3 over DIAMOND's 1, and the Gem emerald is banned by its
        // 0. The 4 plain emeralds have no limit and are all kept.
        run(steve, "pickup DIAMOND*3{name=Gem}", "pickup EMERALD{name=Gem}", "pickup EMERALD*4");
        assertEquals(3, held(steve, Material.DIAMOND));
        assertEquals(4, held(steve, Material.EMERALD));
        assertEquals(1, onGround(Material.EMERALD));
    }

    @Test
    void pickupCountsWhatShulkerBoxesAndBundlesHold() throws Exception {
        limits("limits:\n  DIAMOND: 5\n");
        // The 3 + 1 diamonds inside the box and bundle leave room for 1 of the 4, so 3 stay on the
        // ground; held() counts only the loose one.
        run(steve, "give SHULKER_BOX{holds=DIAMOND*3}", "give BUNDLE{holds=DIAMOND*1}", "pickup DIAMOND*4");
        assertEquals(1, held(steve, Material.DIAMOND));
        assertEquals(3, onGround(Material.DIAMOND));
    }

    @Test
    void configSurvivesASaveAndReloadWhileUnknownMaterialsAreDropped() throws Exception {
        limits("settings:\n  use-action-bar: false\nlimits:\n  DIAMOND: 3\n  NOT_A_MATERIAL: 2\n"
                + "custom-limits:\n  POTION:POTION:SWIFTNESS: 1\nsanitized:\n- EMERALD\ncustom-registry:\n- STICK:-1:Wand\n");
        LimitManager limits = LimitManager.getInstance();
        // Setting a limit rewrites config.yml, and the rewritten file no longer contains
        // NOT_A_MATERIAL.
        limits.setLimit(Material.APPLE, 0);
        // Bukkit configuration paths use '.' as a separator, so a dotted name checks that the key
        // is saved and loaded whole.
        limits.setLimit("STICK:-1:Mr.Wand", 2);
        assertFalse(Files.readString(config.toPath()).contains("NOT_A_MATERIAL"));

        run(admin, "/itemlimiter reload");
        assertEquals(3, limits.getLimit(Material.DIAMOND));
        assertEquals(0, limits.getLimit(Material.APPLE));
        assertEquals(1, limits.getLimit("POTION:POTION:SWIFTNESS"));
        assertEquals(2, limits.getLimit("STICK:-1:Mr.Wand"));
        assertEquals(List.of(Material.EMERALD), List.of(Material.values()).stream().filter(limits::isSanitized).toList());
        assertEquals(List.of("STICK:-1:Wand"), List.copyOf(limits.getDetectedCustomItems()));
        assertFalse(limits.isUseActionBar());
    }

    @Test
    void noticesWithinOneTickAreJoinedOnceAndNotAcrossTicks() {
        LimitManager limits = LimitManager.getInstance();
        Player player = steve.player();
        // Three notices in one tick send the action bar three times, the last, index 2, joining
        // the distinct texts once each.
        limits.notify(player, Component.text("Limit A"));
        limits.notify(player, Component.text("Limit B"));
        limits.notify(player, Component.text("Limit A"));
        assertEquals("Limit A | Limit B", plain(player.getActionBars().get(2)));

        // After a tick the merging starts over, so the fourth send shows only C.
        server.tick();
        limits.notify(player, Component.text("Limit C"));
        assertEquals("Limit C", plain(player.getActionBars().get(3)));
    }
}
