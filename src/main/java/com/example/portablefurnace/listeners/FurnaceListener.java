/*
 * Turns a right-click with the configured activation item into opening a portable furnace, and
 * routes furnace inventory events to their handlers. A right-click must pass a chain of
 * early-return checks: feature enabled, permission, action, hand, held item, sneak and cooldown.
 * Only then is the event cancelled, the cooldown started, the optional sound and particles played,
 * and the furnace manager asked to open the furnace. Clicks and drags in inventories held by a
 * FurnaceGUI go to that GUI. Closes go first to the manager and then to the GUI's cleanup, and
 * quits go to the manager for saving and teardown.
 */
package com.example.portablefurnace.listeners;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.gui.FurnaceGUI;
import com.example.portablefurnace.manager.ConfigManager;
import com.example.portablefurnace.manager.CooldownManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Listener for furnace-related events
 */
public class FurnaceListener implements Listener {
    private final PortableFurnace plugin;
    private final ConfigManager configManager;
    private final CooldownManager cooldownManager;
    
    /**
     * The managers are read once here, so the plugin must have created its config and cooldown
     * managers before this listener is built.
     */
    public FurnaceListener(PortableFurnace plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
        this.cooldownManager = plugin.getCooldownManager();
    }
    
    /**
     * Handle player interaction to open the furnace
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!configManager.isEnabled()) {
            return;
        }
        
        Player player = event.getPlayer();
        
        // Check permission
        if (!player.hasPermission("portablefurnace.use")) {
            return;
        }
        
        // Only react to right-clicks
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        
        // Check if it's the main hand
        if (event.getHand() != EquipmentSlot.HAND) {
            // Bukkit can fire this event once per hand, so dropping the off-hand call keeps one
            // right-click from opening the furnace twice.
            return;
        }
        
        // Check if player is holding the activation item
        ItemStack heldItem = player.getInventory().getItemInMainHand();
        Material activationItem;
        try {
            // valueOf needs the exact enum constant name, such as BLAZE_ROD; any unknown name
            // falls back to the blaze rod instead of disabling activation.
            activationItem = Material.valueOf(configManager.getActivationItem());
        } catch (IllegalArgumentException e) {
            activationItem = Material.BLAZE_ROD;
        }
        
        if (heldItem.getType() != activationItem) {
            return;
        }
        
        // Check if player is sneaking if required
        if (configManager.isRequireSneak() && !player.isSneaking()) {
            return;
        }
        
        // Check cooldown
        if (cooldownManager.isOnCooldown(player)) {
            // Remaining time is truncated to whole seconds, so 4.7 seconds left is shown as 4.
            int remainingTime = cooldownManager.getRemainingCooldown(player);
            if (configManager.isShowCooldownMessage()) {
                String messageKey = configManager.getCooldownMessageKey();
                plugin.getMessageUtils().sendMessage(player, messageKey, "{time}", String.valueOf(remainingTime));
            }
            return;
        }
        
        // Prevent default interaction
        event.setCancelled(true);
        
        // Apply cooldown
        cooldownManager.applyCooldown(player);
        
        // Play sounds and effects
        if (configManager.isSoundsEnabled()) {
            player.playSound(player.getLocation(), configManager.getOpenSound(), 1.0f, 1.0f);
        }
        
        if (configManager.isParticlesEnabled()) {
            // Particles appear one block above the player's feet, spread 0.5 on each axis at speed
            // 0.1, and are spawned in the world rather than sent to this player only.
            player.getWorld().spawnParticle(
                    configManager.getOpenParticle(), 
                    player.getLocation().add(0, 1, 0), 
                    configManager.getParticleCount(), 
                    0.5, 0.5, 0.5, 
                    0.1);
        }
        
        // Open the furnace
        plugin.getFurnaceManager().openFurnace(player);
    }
    
    /**
     * Handle inventory click in the furnace GUI
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        
        // The holder check is what marks an inventory as a furnace GUI; all other inventories pass
        // through untouched.
        if (event.getInventory().getHolder() instanceof FurnaceGUI gui) {
            gui.handleClick(event);
        }
    }
    
    /**
     * Handle inventory drag in the furnace GUI
     */
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        
        if (event.getInventory().getHolder() instanceof FurnaceGUI gui) {
            gui.handleDrag(event);
        }
    }
    
    /**
     * Handle inventory close
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) {
            return;
        }
        
        // The cast cannot fail because the instanceof check above returned early for non-players.
        Player player = (Player) event.getPlayer();
        if (event.getInventory().getHolder() instanceof FurnaceGUI gui) {
            // Let the FurnaceManager handle the close.
            plugin.getFurnaceManager().handleGUIClose(player); 
            
            // The manager drops its open-GUI entry first, then the GUI runs its own cleanup.
            gui.cleanup(); // Only GUI cleanup here
        }
    }
    
    /**
     * Save and clean up the furnace of a player who quits
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getFurnaceManager().handlePlayerQuit(event.getPlayer());
    }
}
