// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.inventory;

public class FurnaceRecipe implements Recipe {
    private final ItemStack result;
    private final RecipeChoice input;

    public FurnaceRecipe(ItemStack result, RecipeChoice input) {
        this.result = result;
        this.input = input;
    }

    public RecipeChoice getInputChoice() {
        return input;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }
}
