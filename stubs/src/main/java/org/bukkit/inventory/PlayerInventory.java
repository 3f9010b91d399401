// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/** A player's 36 slots; slot 0 is the main hand. */
public class PlayerInventory extends Inventory {
    public PlayerInventory(Player player) {
        super(player, 36, Component.text("Inventory"));
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item != null ? item : new ItemStack(Material.AIR);
    }
}
