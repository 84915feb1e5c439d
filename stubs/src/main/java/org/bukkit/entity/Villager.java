// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.World;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

/**
 * Holds a plain list of trades; in Paper, Villager is an interface the server implements.
 */
public class Villager extends LivingEntity implements Merchant {
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public Villager(World world) {
        super("Villager", false, world);
    }

    public List<MerchantRecipe> getRecipes() {
        return new ArrayList<>(recipes);
    }

    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes = new ArrayList<>(recipes);
    }
}
