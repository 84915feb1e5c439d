// Stand-in for Paper 1.21's API (stubs/), not the real server code.
package org.bukkit.inventory;

public class MerchantRecipe {
    private final ItemStack result;

    public MerchantRecipe(ItemStack result, int maxUses) {
        this.result = result;
    }

    public ItemStack getResult() {
        return result.clone();
    }
}
