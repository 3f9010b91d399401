// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;

public interface RecipeChoice {
    boolean test(ItemStack item);

    /** Accepts any stack of one of the given materials. */
    class MaterialChoice implements RecipeChoice {
        private final List<Material> choices;

        /**
         * Empty choices are kept; Paper throws.
         */
        public MaterialChoice(Material... choices) {
            this.choices = List.of(choices);
        }

        @Override
        public boolean test(ItemStack item) {
            return choices.contains(item.getType());
        }
    }
}
