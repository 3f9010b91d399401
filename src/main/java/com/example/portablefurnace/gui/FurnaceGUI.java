/*
 * Shows a FurnaceProcessor's items to one player in a single-row inventory and keeps both sides in
 * step. Slots 2, 6 and 4 hold the real input, fuel and output items, slots 3 and 5 hold progress
 * and fuel panes, and the rest are filler. The constructor and open copy clones of the processor's
 * stacks into the slots. They also start a timer that pulls every changed processor stack into its
 * slot each tick and redraws both panes, so the processor wins. handleClick and handleDrag let
 * Bukkit apply the player's edit, then a zero-delay task copies the slots into the processor.
 */
package com.example.portablefurnace.gui;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.manager.FurnaceProcessor;
import com.example.portablefurnace.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class FurnaceGUI implements InventoryHolder {
    /**
     * Slot indices in the 9-slot row, left to right: 0-1 filler, 2 input, 3 progress pane, 4
     * output, 5 fuel pane, 6 fuel, 7-8 filler. Every index must stay below 9, and handleClick and
     * handleDrag leave only INPUT_SLOT, FUEL_SLOT and OUTPUT_SLOT open to the player.
     */
    private static final int INPUT_SLOT = 2;
    private static final int FUEL_SLOT = 6;
    private static final int OUTPUT_SLOT = 4;
    private static final int PROGRESS_SLOT = 3;
    private static final int FUEL_INDICATOR_SLOT = 5;
    
    private final PortableFurnace plugin;
    private final Player player;
    private final Inventory inventory;
    private final FurnaceProcessor processor;
    /**
     * Null whenever no timer is running; cleanup resets it to null, and open restarts it when it
     * is null or cancelled.
     */
    private BukkitTask guiUpdateTask;
    
    public FurnaceGUI(PortableFurnace plugin, Player player, FurnaceProcessor processor) {
        this.plugin = plugin;
        this.player = player;
        
        String title = MessageUtils.getMessage("furnace.name");
        // Passing this as holder makes the inventory's getHolder return this GUI; size 9 is one
        // chest row, which fixes the slot layout above.
        this.inventory = Bukkit.createInventory(this, 9, Component.text(title));
        
        this.processor = processor;
        
        // Filler goes in first; the item slots it skips are then filled from the processor, and
        // the timer is started last.
        setupInventory();
        
        loadItemsFromProcessor();
        
        startGuiUpdateTask();
    }
    
    private void loadItemsFromProcessor() {
        // Clones keep the slot stack and the processor's stack as separate objects, so changing
        // one does not change the other; a null processor stack leaves the slot empty.
        inventory.setItem(INPUT_SLOT, processor.getInput() != null ? processor.getInput().clone() : null);
        inventory.setItem(FUEL_SLOT, processor.getFuel() != null ? processor.getFuel().clone() : null);
        inventory.setItem(OUTPUT_SLOT, processor.getOutput() != null ? processor.getOutput().clone() : null);
        
        updateProgressIndicator();
        updateFuelIndicator();
    }
    
    private void setupInventory() {
        ItemStack glassPane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = glassPane.getItemMeta();
        meta.displayName(Component.text(" "));
        glassPane.setItemMeta(meta);
        
        // Puts filler into every slot except the three item slots; the two indicator slots get
        // filler too, and the update calls overwrite it right after.
        for (int i = 0; i < inventory.getSize(); i++) {
            if (i != INPUT_SLOT && i != FUEL_SLOT && i != OUTPUT_SLOT) {
                // Each slot gets its own clone rather than a shared stack instance.
                inventory.setItem(i, glassPane.clone());
            }
        }
        
        updateProgressIndicator();
        
        updateFuelIndicator();
    }
    
    private void startGuiUpdateTask() {
        // Cancelling any running timer first keeps one timer per GUI even if this is called while
        // one is active.
        if (guiUpdateTask != null) {
            guiUpdateTask.cancel();
        }
        
        // From the next tick on, so that a click's deferred processor update, due this tick, runs before it
        guiUpdateTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Stops once the player is offline or their top inventory is no longer this one,
                // e.g. after closing it or opening another menu; cleanup then nulls the field so a
                // later open starts a fresh timer.
                if (!player.isOnline() || !player.getOpenInventory().getTopInventory().equals(inventory)) {
                    this.cancel();
                    cleanup();
                    return;
                }
                
                // A slot is rewritten with a clone of the processor's stack only when the two
                // differ in type, meta or amount, so an unchanged slot keeps its current stack.
                if (!areItemStacksEqual(inventory.getItem(INPUT_SLOT), processor.getInput())) {
                    inventory.setItem(INPUT_SLOT, processor.getInput() != null ? processor.getInput().clone() : null);
                }
                
                if (!areItemStacksEqual(inventory.getItem(FUEL_SLOT), processor.getFuel())) {
                    inventory.setItem(FUEL_SLOT, processor.getFuel() != null ? processor.getFuel().clone() : null);
                }
                
                if (!areItemStacksEqual(inventory.getItem(OUTPUT_SLOT), processor.getOutput())) {
                    inventory.setItem(OUTPUT_SLOT, processor.getOutput() != null ? processor.getOutput().clone() : null);
                }
                
                updateProgressIndicator();
                updateFuelIndicator();
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }
    
    /**
     * Null and null count as equal, and null against a stack counts as different; two stacks match
     * only if isSimilar holds and the amounts agree, e.g. 32 coal and 64 coal differ.
     */
    private boolean areItemStacksEqual(ItemStack stack1, ItemStack stack2) {
        if (stack1 == null && stack2 == null) return true;
        if (stack1 == null || stack2 == null) return false;
        // isSimilar ignores the amount, so compare it as well
        return stack1.isSimilar(stack2) && stack1.getAmount() == stack2.getAmount();
    }
    
    /**
     * Opens the view, then reloads the slots from the processor, since the timer stopped syncing
     * when the previous view closed, and restarts the timer if it had stopped itself.
     */
    public void open() {
        player.openInventory(inventory);
        
        loadItemsFromProcessor();
        
        if (guiUpdateTask == null || guiUpdateTask.isCancelled()) {
            startGuiUpdateTask();
        }
    }
    
    private void updateProgressIndicator() {
        int cookingTime = plugin.getConfigManager().getCookingTime();
        // Progress is the processor's ticks over the configured cooking time; Math.max(1, …)
        // avoids dividing by zero when the cooking time is 0. Example: progress 50 of 200 gives
        // 0.25, shown as an orange pane labelled 25.
        double percentage = (double) processor.getProgress() / Math.max(1, cookingTime);
        ItemStack indicator;
        
        // Colour bands: 0 or less is red, below 0.33 orange, below 0.66 yellow, below 1 lime, and
        // 1 or more green.
        if (percentage <= 0) {
            indicator = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        } else if (percentage < 0.33) {
            indicator = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
        } else if (percentage < 0.66) {
            indicator = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
        } else if (percentage < 1) {
            indicator = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        } else {
            indicator = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        }
        
        ItemMeta meta = indicator.getItemMeta();
        MessageUtils mu = plugin.getMessageUtils();
        
        // The percentage is rounded to a whole number, e.g. two thirds of the time gives 66.67 and
        // shows as 67.
        String progressText = mu.getMessage("gui.furnace.label.progress", "{value}", String.valueOf(Math.round(percentage * 100)));
        meta.displayName(Component.text(progressText).color(net.kyori.adventure.text.format.NamedTextColor.YELLOW));
        
        List<Component> lore = new ArrayList<>();
        // Both lore lines print raw tick counts followed by a space and the localized tick unit.
        String cookingTimeText = mu.getMessage("gui.furnace.label.cooking_time", "{time}", 
            String.valueOf(cookingTime) + " " + MessageUtils.getMessage("gui.furnace.unit.ticks"));
        lore.add(Component.text(cookingTimeText).color(net.kyori.adventure.text.format.NamedTextColor.GRAY));
        String currentProgressText = mu.getMessage("gui.furnace.label.current_progress", "{time}", 
            String.valueOf(processor.getProgress()) + " " + MessageUtils.getMessage("gui.furnace.unit.ticks"));
        lore.add(Component.text(currentProgressText).color(net.kyori.adventure.text.format.NamedTextColor.GRAY));
        meta.lore(lore);
        
        indicator.setItemMeta(meta);
        inventory.setItem(PROGRESS_SLOT, indicator);
    }
    
    private void updateFuelIndicator() {
        int currentFuelTime = processor.getFuelTime();
        ItemStack indicator;
        
        // Fuel-less mode always ends in the lime branch, because the first condition excludes it.
        // Otherwise 0 or less is gray, below 400 red, below 800 orange, below 1200 yellow and
        // anything higher lime, e.g. 600 ticks shows orange.
        if (currentFuelTime <= 0 && !plugin.getConfigManager().isFuelLess()) {
            indicator = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        } else if (plugin.getConfigManager().isFuelLess()) {
            indicator = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        } else if (currentFuelTime < 400) {
            indicator = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        } else if (currentFuelTime < 800) {
            indicator = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
        } else if (currentFuelTime < 1200) {
            indicator = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
        } else {
            indicator = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        }
        
        ItemMeta meta = indicator.getItemMeta();
        MessageUtils mu = plugin.getMessageUtils();
        
        // In fuel-less mode a fixed name and description replace the tick count, so the remaining
        // fuel time is not shown at all.
        if (plugin.getConfigManager().isFuelLess()) {
            meta.displayName(Component.text(MessageUtils.getMessage("gui.furnace.label.fuelless_enabled"))
                .color(net.kyori.adventure.text.format.NamedTextColor.GREEN));
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text(MessageUtils.getMessage("gui.furnace.label.fuelless_description"))
                .color(net.kyori.adventure.text.format.NamedTextColor.GRAY));
            meta.lore(lore);
        } else {
            // Positive fuel shows as ticks plus the unit, with a green name; zero or negative fuel
            // shows the fuel_none text in red.
            String fuelValue = currentFuelTime > 0 ? String.valueOf(currentFuelTime) + " " + MessageUtils.getMessage("gui.furnace.unit.ticks") : MessageUtils.getMessage("gui.furnace.label.fuel_none");
            meta.displayName(Component.text(mu.getMessage("gui.furnace.label.fuel", "{value}", fuelValue))
                .color(currentFuelTime > 0 ? net.kyori.adventure.text.format.NamedTextColor.GREEN : net.kyori.adventure.text.format.NamedTextColor.RED));
            
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text(MessageUtils.getMessage("gui.furnace.label.fuel_insert_prompt"))
                .color(net.kyori.adventure.text.format.NamedTextColor.GRAY));
            meta.lore(lore);
        }
        
        indicator.setItemMeta(meta);
        inventory.setItem(FUEL_INDICATOR_SLOT, indicator);
    }
    
    public void handleClick(InventoryClickEvent event) {
        // Raw slots 0 to 8 are this GUI and higher raw slots are the player's own inventory; a
        // click outside the window gives a negative raw slot.
        int slot = event.getRawSlot();
        ItemStack clickedItem = event.getCurrentItem();
        boolean isShiftClick = event.isShiftClick();
        Inventory clickedInventory = event.getClickedInventory();
        // A null clicked inventory, as for a click outside the window, counts as not being the
        // player inventory.
        boolean isClickInPlayerInventory = clickedInventory != null && !clickedInventory.equals(inventory);

        // --- Handle Shift-Clicks --- 
        if (isShiftClick) {
            if (isClickInPlayerInventory) {
                // --- Shift-Clicking FROM Player Inventory TO Furnace --- 
                if (clickedItem == null || clickedItem.getType() == Material.AIR) return; // Ignore clicks on empty slots

                // Clone the item to move
                ItemStack itemToMove = clickedItem.clone();

                // Check if it's smeltable and try moving to Input Slot
                ItemStack smeltResult = processor.getSmeltingResult(itemToMove);
                // Input is tried first. An item that both smelts and burns goes to input when it
                // fits there, and falls through to fuel only when input holds a different or full
                // stack.
                if (smeltResult != null) {
                    ItemStack inputSlotItem = inventory.getItem(INPUT_SLOT);
                    if (inputSlotItem == null || inputSlotItem.getType() == Material.AIR) {
                        inventory.setItem(INPUT_SLOT, itemToMove); // Place the cloned item
                        event.setCurrentItem(null); // Remove from original slot
                        event.setCancelled(true);
                    } else if (inputSlotItem.isSimilar(itemToMove) && inputSlotItem.getAmount() < inputSlotItem.getMaxStackSize()) {
                        // Merge example: input holds 60 of a 64-stack item and the player
                        // shift-clicks 10. Space is 4 and toTransfer is 4, so input becomes 64 and
                        // 6 stay in the player's slot.
                        int space = inputSlotItem.getMaxStackSize() - inputSlotItem.getAmount();
                        int toTransfer = Math.min(itemToMove.getAmount(), space);
                        inputSlotItem.add(toTransfer);
                        itemToMove.subtract(toTransfer);
                        inventory.setItem(INPUT_SLOT, inputSlotItem); // Update existing stack
                        event.setCurrentItem(itemToMove.getAmount() > 0 ? itemToMove : null); // Update original slot
                        event.setCancelled(true);
                    }
                }

                // Check if it's fuel and try moving to Fuel Slot (only if not already moved to Input)
                if (!event.isCancelled()) { 
                    int burnTime = processor.getBurnTime(itemToMove);
                    if (burnTime > 0) {
                        ItemStack fuelSlotItem = inventory.getItem(FUEL_SLOT);
                        if (fuelSlotItem == null || fuelSlotItem.getType() == Material.AIR) {
                            inventory.setItem(FUEL_SLOT, itemToMove); // Place the cloned item
                            event.setCurrentItem(null); // Remove from original slot
                            event.setCancelled(true);
                        } else if (fuelSlotItem.isSimilar(itemToMove) && fuelSlotItem.getAmount() < fuelSlotItem.getMaxStackSize()) {
                            int space = fuelSlotItem.getMaxStackSize() - fuelSlotItem.getAmount();
                            int toTransfer = Math.min(itemToMove.getAmount(), space);
                            fuelSlotItem.add(toTransfer);
                            itemToMove.subtract(toTransfer);
                            inventory.setItem(FUEL_SLOT, fuelSlotItem); // Update existing stack
                            event.setCurrentItem(itemToMove.getAmount() > 0 ? itemToMove : null); // Update original slot
                            event.setCancelled(true);
                        }
                    }
                }
                
                // If the event was cancelled due to successful shift-move, update the processor
                if (event.isCancelled()) {
                    // The event is cancelled, so Bukkit moves nothing itself; the slots already
                    // hold the new stacks, and this deferred task copies input and fuel into the
                    // processor after the handler returns.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        processor.setInput(inventory.getItem(INPUT_SLOT));
                        processor.setFuel(inventory.getItem(FUEL_SLOT));
                        // Output slot is not touched by shift-click from player inv
                    }, 0L);
                } else {
                    // Nothing fits: keep the default move from putting it in a slot the processor doesn't know
                    event.setCancelled(true);
                }

            } else { // --- Shift-Clicking FROM Inside Custom GUI --- 
                // Only non-empty item slots can be shift-clicked out. Bukkit moves the stack into
                // the player inventory, and the deferred task then writes only that slot's new
                // contents to the processor.
                if (slot == INPUT_SLOT || slot == FUEL_SLOT || slot == OUTPUT_SLOT) {
                    // Allow taking items from valid slots in our GUI
                     if (clickedItem != null && clickedItem.getType() != Material.AIR) {
                        event.setCancelled(false); // Allow the click to remove the item
                        // Let the processor update LATER
                         Bukkit.getScheduler().runTaskLater(plugin, () -> {
                            if (slot == INPUT_SLOT) processor.setInput(inventory.getItem(INPUT_SLOT));
                            else if (slot == FUEL_SLOT) processor.setFuel(inventory.getItem(FUEL_SLOT));
                            else if (slot == OUTPUT_SLOT) processor.setOutput(inventory.getItem(OUTPUT_SLOT));
                        }, 0L);
                     } else {
                        // Clicked empty slot or air, cancel potential weirdness
                        event.setCancelled(true);
                     }
                } else {
                    // Shift-clicking from placeholder slots or elsewhere in our GUI (prevent duplication)
                    event.setCancelled(true);
                }
            }
        } else {
            // --- Handle Normal (Non-Shift) Clicks --- 
            if (slot == INPUT_SLOT || slot == FUEL_SLOT || slot == OUTPUT_SLOT) {
                // Allow standard interaction with these slots. Update processor's state AFTER the event.
                // (handleDrag already does this)
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    // Copy items to prevent modifying the GUI inventory directly from here
                    ItemStack currentInput = inventory.getItem(INPUT_SLOT);
                    // Delay 0 runs after Bukkit has applied the click, so the task sees the final
                    // contents of all three slots, including cursor swaps and stack splits; each
                    // stack is cloned before it reaches the processor.
                    ItemStack currentFuel = inventory.getItem(FUEL_SLOT);
                    ItemStack currentOutput = inventory.getItem(OUTPUT_SLOT);
                    processor.setInput(currentInput != null ? currentInput.clone() : null);
                    processor.setFuel(currentFuel != null ? currentFuel.clone() : null);
                    processor.setOutput(currentOutput != null ? currentOutput.clone() : null);
                }, 0L);
            } else if (isClickInPlayerInventory) {
                 // Normal click in player inventory - allow
                 // DO NOT cancel the event here, let the player manage their inventory freely.
                 // We only cancel if they try to interact with our GUI slots directly.
            } else {
                // Normal click on placeholder slots or outside inventory -> Cancel
                if (slot >= 0 && slot < inventory.getSize()) { // Click inside our GUI bounds
                    // Filler and indicator slots are cancelled so those panes cannot be taken; the
                    // bounds check leaves clicks outside the window untouched.
                    event.setCancelled(true);
                }
                // If click is outside both inventories (e.g., outside window), do nothing.
            }
        }
    }
    
    public void handleDrag(InventoryDragEvent event) {
        // Set to true once any dragged slot lies in this GUI; a drag entirely inside the player
        // inventory needs no processor sync.
        boolean validDrag = false;
        // Cancel drags touching any GUI slot other than input, fuel, or output
        for (int slot : event.getRawSlots()) {
            if (slot < 0 || slot >= inventory.getSize()) continue; // Ignore drags involving player inventory
            validDrag = true;
            // One forbidden slot cancels the whole drag, even if other dragged slots are allowed
            // item slots.
            if (slot != INPUT_SLOT && slot != FUEL_SLOT && slot != OUTPUT_SLOT) {
                event.setCancelled(true);
                return;
            }
        }
        if (validDrag) {
            // After Bukkit applies the drag, all three item slots are copied as clones into the
            // processor, since one drag can spread items over several of them.
            Bukkit.getScheduler().runTaskLater(plugin, () -> { 
                ItemStack currentInput = inventory.getItem(INPUT_SLOT);
                ItemStack currentFuel = inventory.getItem(FUEL_SLOT);
                ItemStack currentOutput = inventory.getItem(OUTPUT_SLOT);
                processor.setInput(currentInput != null ? currentInput.clone() : null);
                processor.setFuel(currentFuel != null ? currentFuel.clone() : null);
                processor.setOutput(currentOutput != null ? currentOutput.clone() : null);
            }, 0L);
        }
    }
    
    /**
     * Stops the timer and nulls the field so open restarts it; a second call finds null and does
     * nothing.
     */
    public void cleanup() {
        if (guiUpdateTask != null) {
            guiUpdateTask.cancel();
            guiUpdateTask = null;
        }
    }
    
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
