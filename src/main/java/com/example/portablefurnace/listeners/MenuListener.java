/*
 * Routes clicks in the plugin's custom menus, choosing the menu by the holder type of the top
 * inventory. Each click in one of the four menu types is cancelled and then passed to a handler
 * for that menu, which works from the raw slot. The main menu opens the furnace or one of the
 * other menus, and the upgrade menu hands the slot to the GUI's own purchase logic. The
 * achievement and stats menus only go back to the main menu. Opening Stats also starts a refresh
 * task that runs once a second while that same GUI instance stays open.
 */
package com.example.portablefurnace.listeners;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.gui.AchievementGUI;
import com.example.portablefurnace.gui.MainMenuGUI;
import com.example.portablefurnace.gui.StatsGUI;
import com.example.portablefurnace.gui.UpgradeGUI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitRunnable;

public class MenuListener implements Listener {

    private final PortableFurnace plugin;

    public MenuListener(PortableFurnace plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks by anything other than a player are ignored, so the cast below cannot fail.
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();
        // The event's inventory is the view's top inventory, so a click in the player's own
        // inventory is also cancelled while a menu is open.
        InventoryHolder holder = event.getInventory().getHolder();

        if (holder instanceof MainMenuGUI) {
            // Cancelling before dispatch stops items from being taken or moved, whichever slot was
            // hit.
            event.setCancelled(true);
            handleMainMenuClick(event, player);
        } else if (holder instanceof UpgradeGUI) {
            event.setCancelled(true);
            handleUpgradeMenuClick(event, (UpgradeGUI) holder);
        } else if (holder instanceof AchievementGUI) {
            event.setCancelled(true);
            handleAchievementMenuClick(event, player);
        } else if (holder instanceof StatsGUI) {
            event.setCancelled(true);
            handleStatsMenuClick(event, player, (StatsGUI) holder);
        }
    }

    private void handleMainMenuClick(InventoryClickEvent event, Player player) {
        // Raw slots number the top inventory from 0, so only these exact menu slots do anything
        // and every other slot is ignored.
        switch (event.getRawSlot()) {
            case 11: // Portable Furnace
                plugin.getFurnaceManager().openFurnace(player);
                break;
            case 13: // Upgrades
                new UpgradeGUI(plugin, player).open();
                break;
            case 15: // Achievements
                new AchievementGUI(plugin, player).open();
                break;
            case 22: // Stats
                StatsGUI statsGUI = new StatsGUI(plugin, player);
                statsGUI.open();
                // Start a repeating task to update the stats GUI
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // If the player closed the inventory or opened another one, cancel this task
                        InventoryHolder currentHolder = player.getOpenInventory().getTopInventory().getHolder();
                        // This compares against this exact instance, so the timer stops when the
                        // menu is closed or another menu is opened. Reopening Stats builds a new
                        // StatsGUI with its own task, which also stops this one.
                        if (currentHolder != statsGUI) {
                            this.cancel();
                            return;
                        }
                        statsGUI.updateStats();
                    }
                }.runTaskTimer(plugin, 20L, 20L); // Update every second
                break;
        }
    }

    private void handleUpgradeMenuClick(InventoryClickEvent event, UpgradeGUI gui) {
        gui.handlePurchase(event.getRawSlot());
    }

    private void handleAchievementMenuClick(InventoryClickEvent event, Player player) {
        // The achievement GUI is mostly informational, but we can handle a back button.
        if (event.getRawSlot() == 26) {
            new MainMenuGUI(plugin, player).open();
        }
    }

    private void handleStatsMenuClick(InventoryClickEvent event, Player player, StatsGUI gui) {
        if (event.getRawSlot() == 26) { // Back button
            new MainMenuGUI(plugin, player).open();
        }
    }
}
