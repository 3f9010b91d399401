// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
