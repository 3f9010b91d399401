// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Inventory clickedInventory;
    private final int slot;
    private final int rawSlot;
    private final boolean shiftClick;

    /**
     * Takes the clicked inventory, slot and shift flag as given, unlike Bukkit, which derives them
     * from the view, raw slot and ClickType.
     */
    public InventoryClickEvent(InventoryView view, Inventory clickedInventory, int slot, int rawSlot, boolean shiftClick) {
        this.view = view;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.rawSlot = rawSlot;
        this.shiftClick = shiftClick;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return clickedInventory.getItem(slot);
    }

    public void setCurrentItem(ItemStack item) {
        clickedInventory.setItem(slot, item);
    }

    public boolean isShiftClick() {
        return shiftClick;
    }
}
