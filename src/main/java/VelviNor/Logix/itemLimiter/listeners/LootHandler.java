/*
 * Event handlers that each ask the shared LimitManager singleton about an item's material and then
 * remove or block that item. Crafting results are cleared and villager trade lists are rewritten.
 * Generated loot and entity drops are filtered in place in the lists the events hand over.
 */
package VelviNor.Logix.itemLimiter.listeners;

import VelviNor.Logix.itemLimiter.utils.LimitManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

/**
 * Keeps banned materials out of crafting results, villager trades, generated loot and entity
 * drops, and sanitized materials out of generated loot.
 */
public class LootHandler implements Listener {

    private final LimitManager limitManager = LimitManager.getInstance();

    @EventHandler
    public void onCraft(PrepareItemCraftEvent event) {
        ItemStack result = event.getInventory().getResult();
        if (result == null)
            return;

        Material mat = result.getType();
        if (limitManager.isBanned(mat)) {
            // Bypass check
            if (event.getView().getPlayer() instanceof Player player) {
                // Only the crafting check honours a player's bypass; trades, loot and drops apply
                // bans to everyone.
                if (limitManager.hasBypass(player, mat))
                    return;
            }
            event.getInventory().setResult(null);
        }
    }

    @EventHandler
    public void onTradeAccess(PlayerInteractEntityEvent event) {
        // Simple listener on interaction to scan trades
        if (event.getRightClicked() instanceof Villager villager) {
            // Trades are rescanned on every right click of a villager, so a ban added later
            // applies the next time the villager is interacted with.
            sanitizeTrades(villager);
        }
    }

    private void sanitizeTrades(Merchant merchant) {
        // Works on a copy of the recipe list and writes it back only when a recipe was removed.
        List<MerchantRecipe> recipes = new ArrayList<>(merchant.getRecipes());
        boolean changed = false;
        Iterator<MerchantRecipe> it = recipes.iterator();
        while (it.hasNext()) {
            MerchantRecipe recipe = it.next();
            ItemStack result = recipe.getResult();

            if (limitManager.isBanned(result.getType())) {
                it.remove();
                changed = true;
            }
        }

        if (changed) {
            merchant.setRecipes(recipes);
        }
    }

    @EventHandler
    public void onLootGen(LootGenerateEvent event) {
        List<ItemStack> loot = event.getLoot();
        Iterator<ItemStack> it = loot.iterator();
        while (it.hasNext()) {
            ItemStack is = it.next();
            // Removing from the event's loot list removes the item from the generated loot. Banned
            // and sanitized materials are both kept out.
            if (limitManager.isBanned(is.getType()) || limitManager.isSanitized(is.getType())) {
                it.remove();
            }
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        List<ItemStack> drops = event.getDrops();
        // Drops are filtered for banned materials only, so sanitized materials still drop, unlike
        // in generated loot.
        drops.removeIf(is -> limitManager.isBanned(is.getType()));
    }
}
