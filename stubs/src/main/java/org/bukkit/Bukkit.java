// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit;

import java.util.Iterator;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * Unlike Bukkit, which refuses a second server, this silently replaces the one already set.
     */
    static void setServer(Server running) {
        server = running;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }

    public static Iterator<Recipe> recipeIterator() {
        return server.getRecipes().iterator();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
