// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/** Slots of items; setItem keeps a copy, getItem hands out the stored stack itself (null when empty). */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;
    /**
     * Nothing here fills this list; Paper lists the players who have it open.
     */
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int index, ItemStack item) {
        boolean empty = item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
        items[index] = empty ? null : item.clone();
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public Component title() {
        return title;
    }
}
