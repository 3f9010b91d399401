/*
 * Builds a 27-slot chest menu where one player sees and buys two one-time boosts and the next
 * furnace tier, and it handles that player's clicks in the menu. The constructor captures the
 * player's stats, the config and the economy, then draws every slot. handlePurchase uses the same
 * slot numbers as the drawing code (11 speed, 13 tier, 15 fuel efficiency, 26 back). A purchase
 * checks ownership or permission, takes payment, changes the shared PlayerStats, saves the stats
 * and redraws the same inventory so the item now shows as owned.
 */
package com.example.portablefurnace.gui;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.manager.ConfigManager;
import com.example.portablefurnace.stats.PlayerStats;
import com.example.portablefurnace.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Passes itself to createInventory as the holder, so the inventory's holder is this object and
 * getInventory returns that same inventory.
 */
public class UpgradeGUI implements InventoryHolder {
    private final PortableFurnace plugin;
    private final Player player;
    private final Inventory inventory;
    private final Economy economy;
    /**
     * Fetched once when the menu is built; purchases change this same object and setupInventory
     * reads it, so a redraw after a purchase shows the new state.
     */
    private final PlayerStats playerStats;
    private final ConfigManager configManager;

    public UpgradeGUI(PortableFurnace plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        this.economy = plugin.getEconomy();
        this.playerStats = plugin.getStatsManager().getPlayerStats(player);
        this.configManager = plugin.getConfigManager();
        MessageUtils mu = plugin.getMessageUtils();
        // 27 slots is three rows of nine: slots 11, 13 and 15 sit in the middle row and 26 is the
        // last slot of the bottom row.
        this.inventory = Bukkit.createInventory(this, 27, Component.text(mu.getMessage("gui.title.upgrades")));
        setupInventory();
    }

    private void setupInventory() {
        // Clearing first means each call rebuilds every slot from the current stats, including the
        // redraw that follows a purchase.
        inventory.clear();
        MessageUtils mu = plugin.getMessageUtils();

        // Speed Upgrade
        ItemStack speedItem = new ItemStack(Material.FEATHER);
        ItemMeta speedMeta = speedItem.getItemMeta();
        speedMeta.displayName(Component.text(mu.getMessage("upgrade.speed.name")));
        List<Component> speedLore = new ArrayList<>();
        speedLore.add(Component.text(mu.getMessage("upgrade.speed.description")));
        // An owned boost gets a bold purchased line and a hidden enchantment for the glow; an
        // unowned one shows its price and a click prompt instead.
        if (playerStats.hasSpeedBoostUpgrade()) {
            speedLore.add(Component.text(mu.getMessage("upgrade.speed.purchased")).decorate(TextDecoration.BOLD));
            // Glow effect; applied to the meta that is set on the item below
            speedMeta.addEnchant(Enchantment.LUCK_OF_THE_SEA, 1, true);
            speedMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            double cost = configManager.getBoostUpgradeCost("speed"); // Get cost from config
            // Locale.US fixes comma grouping and a dot decimal whatever the server locale is, so a
            // cost of 1234.5 renders as "1,234.50" in place of "${cost}".
            speedLore.add(Component.text(mu.getMessage("upgrade.speed.cost", "${cost}", String.format(Locale.US, "%,.2f", cost))));
            speedLore.add(Component.text(mu.getMessage("upgrade.speed.click_to_purchase")));
        }
        speedMeta.lore(speedLore);
        speedItem.setItemMeta(speedMeta);
        // Slot 11 must match the speed branch in handlePurchase.
        inventory.setItem(11, speedItem);

        // Fuel Efficiency Upgrade
        ItemStack efficiencyItem = new ItemStack(Material.COAL);
        ItemMeta effMeta = efficiencyItem.getItemMeta();
        effMeta.displayName(Component.text(mu.getMessage("upgrade.fuel_efficiency.name")));
        List<Component> effLore = new ArrayList<>();
        effLore.add(Component.text(mu.getMessage("upgrade.fuel_efficiency.description")));
        if (playerStats.hasFuelEfficiencyBoostUpgrade()) {
            effLore.add(Component.text(mu.getMessage("upgrade.fuel_efficiency.purchased")).decorate(TextDecoration.BOLD));
            // Glow effect; applied to the meta that is set on the item below
            effMeta.addEnchant(Enchantment.LUCK_OF_THE_SEA, 1, true);
            effMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            double cost = configManager.getBoostUpgradeCost("fuel_efficiency"); // Get cost from config
            effLore.add(Component.text(mu.getMessage("upgrade.fuel_efficiency.cost", "${cost}", String.format(Locale.US, "%,.2f", cost))));
            effLore.add(Component.text(mu.getMessage("upgrade.fuel_efficiency.click_to_purchase")));
        }
        effMeta.lore(effLore);
        efficiencyItem.setItemMeta(effMeta);
        // Slot 15 must match the fuel efficiency branch in handlePurchase.
        inventory.setItem(15, efficiencyItem);

        // Tier Upgrade Item (Dynamic)
        setupTierUpgradeItem();

        // Back Item
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.displayName(Component.text(mu.getMessage("gui.button.back_to_menu")));
        backButton.setItemMeta(backMeta);
        inventory.setItem(26, backButton);

        // Border filler
        ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.displayName(Component.text(" "));
        filler.setItemMeta(fillerMeta);
        // Runs last, so every slot left empty by the items above (all but 11, 13, 15 and 26) gets
        // the same pane.
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) == null) { // Check if slot is empty before filling
                inventory.setItem(i, filler);
            }
        }
    }

    private void setupTierUpgradeItem() {
        String currentTierIdStr = playerStats.getCurrentTier();
        // A null result means no further tier exists, either because the player is at the top or
        // because the stored tier is not one of the known IDs.
        String nextTierIdStr = getNextTierId(currentTierIdStr);

        ItemStack tierItem;
        ItemMeta tierMeta;

        // Both of those cases show a beacon with the current tier's display name and no cost or
        // click prompt.
        if (nextTierIdStr == null) { // Player is at the highest tier or an unknown tier
            tierItem = new ItemStack(Material.BEACON); // Material for max tier
            tierMeta = tierItem.getItemMeta();
            MessageUtils mu = plugin.getMessageUtils();
            tierMeta.displayName(Component.text(mu.getMessage("upgrade.tier.max_reached.name")).decorate(TextDecoration.BOLD));
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text(mu.getMessage("upgrade.tier.max_reached.lore1")));
            String currentTierName = configManager.getTierDisplayName(currentTierIdStr);
            lore.add(Component.text(mu.getMessage("upgrade.tier.current_tier_lore", "{tierName}", currentTierName)));
            tierMeta.lore(lore);
        } else {
            MessageUtils mu = plugin.getMessageUtils();
            Material material = Material.DIAMOND;
            // Only an upgrade to "ultimate" shows a netherite ingot; an upgrade to "advanced"
            // keeps the diamond.
            if ("ultimate".equalsIgnoreCase(nextTierIdStr)) {
                material = Material.NETHERITE_INGOT;
            }

            tierItem = new ItemStack(material);
            tierMeta = tierItem.getItemMeta();

            String nextTierDisplayName = configManager.getTierDisplayName(nextTierIdStr);
            tierMeta.displayName(Component.text(mu.getMessage("upgrade.tier.upgrade_to.name", "{tierName}", nextTierDisplayName)));

            List<Component> lore = new ArrayList<>();
            String currentTierName = configManager.getTierDisplayName(currentTierIdStr);
            lore.add(Component.text(mu.getMessage("upgrade.tier.current_tier_lore", "{tierName}", currentTierName)));
            lore.add(Component.empty());
            lore.add(Component.text(mu.getMessage("upgrade.tier.next_tier_benefits")));

            int cookTimeTicks = configManager.getTierCookingTime(nextTierIdStr);
            // The configured time is in ticks; 200 ticks shows as "10.0".
            lore.add(Component.text(mu.getMessage("upgrade.tier.benefit.speed", "{time}", formatCookTime(cookTimeTicks))));

            double fuelEffMultiplier = configManager.getTierFuelEfficiency(nextTierIdStr);
            // A multiplier of 1.5 shows as "1.50x".
            lore.add(Component.text(mu.getMessage("upgrade.tier.benefit.fuel_efficiency", "{multiplier}", String.format(Locale.US, "%.2fx", fuelEffMultiplier))));
            lore.add(Component.empty());

            double cost = configManager.getTierUpgradeCost(nextTierIdStr); // Get cost from config
            // A cost of zero or less leaves out the cost line, and handlePurchase charges nothing
            // in that case.
            if (cost > 0) {
                lore.add(Component.text(mu.getMessage("upgrade.tier.cost", "${cost}", String.format(Locale.US, "%,.2f", cost))));
            }

            String permission = configManager.getTierUnlockPermission(nextTierIdStr);
            // A null permission means the tier has no permission requirement. Without the
            // permission, the lore names the missing node over three lines and drops the click
            // prompt.
            if (permission != null) {
                if (player.hasPermission(permission)) {
                    lore.add(Component.text(mu.getMessage("upgrade.tier.click_to_upgrade")));
                } else {
                    lore.add(Component.text(mu.getMessage("upgrade.tier.requires_permission.lore1")));
                    lore.add(Component.text(mu.getMessage("upgrade.tier.requires_permission.lore2", "{permission}", permission)));
                    lore.add(Component.text(mu.getMessage("upgrade.tier.requires_permission.lore3")));
                }
            } else {
                lore.add(Component.text(mu.getMessage("upgrade.tier.click_to_upgrade")));
            }

            tierMeta.lore(lore);
        }
        // Both branches have set tierMeta by this point, so the max-tier item and the upgrade item
        // are stored the same way.
        tierItem.setItemMeta(tierMeta);
        inventory.setItem(13, tierItem);
    }

    // Helper to determine the next tier ID based on the current tier ID
    private String getNextTierId(String currentTierId) {
        // The tier order is fixed here as basic, then advanced, then ultimate. Matching ignores
        // case, so "BASIC" also moves to "advanced", and a null argument makes both checks false.
        if ("basic".equalsIgnoreCase(currentTierId)) { // Case-insensitive comparison
            return "advanced";
        } else if ("advanced".equalsIgnoreCase(currentTierId)) {
            return "ultimate";
        }
        // Max tier, or an unknown or null tier: no upgrade offered.
        return null;
    }

    /**
     * Uses 20 ticks per second and one decimal place, so 150 ticks becomes "7.5".
     */
    private String formatCookTime(int ticks) {
        return String.format(Locale.US, "%.1f", ticks / 20.0);
    }

    /**
     * Clicks on slots other than 11, 13, 15 and 26 match no branch and do nothing, which covers
     * the filler panes.
     */
    public void handlePurchase(int slot) {
        // Tier Upgrade Purchase in slot 13
        if (slot == 13) {
            MessageUtils mu = plugin.getMessageUtils();
            String currentTierId = playerStats.getCurrentTier();
            String nextTierId = getNextTierId(currentTierId);

            // No next tier means nothing is charged and the stats stay unchanged.
            if (nextTierId == null) {
                MessageUtils.sendMessage(player, "message.tier.already_max");
                return;
            }

            // Check permission again
            String requiredPermission = configManager.getTierUnlockPermission(nextTierId);
            if (requiredPermission != null && !player.hasPermission(requiredPermission)) {
                MessageUtils.sendMessage(player, "message.tier.no_permission_upgrade");
                mu.sendMessage(player, "message.tier.no_permission_required", "{permission}", requiredPermission);
                return;
            }

            double cost = configManager.getTierUpgradeCost(nextTierId);
            // Payment rules shared by all three purchases: with an economy and a positive cost,
            // the balance is checked and then withdrawn; with no economy and a positive cost, the
            // purchase is refused; a cost of zero or less is free either way. For example, a cost
            // of 500 against a balance of 499.99 sends the not-enough-money message and changes
            // nothing.
            if (economy != null && cost > 0) {
                if (economy.getBalance(player) < cost) {
                    mu.sendMessage(player, "message.error.not_enough_money", "${amount}", String.format(Locale.US, "%,.2f", cost));
                    return;
                }
                economy.withdrawPlayer(player, cost);
            } else if (economy == null && cost > 0) {
                MessageUtils.sendMessage(player, "message.error.economy_not_found_cost");
                return;
            }

            // The tier changes only after payment has been taken, and it is saved through the
            // stats manager straight away.
            playerStats.setCurrentTier(nextTierId);
            plugin.getStatsManager().saveAllStats();
            String tierDisplayName = configManager.getTierDisplayName(nextTierId);
            mu.sendMessage(player, "message.tier.upgrade_success", "{tierName}", tierDisplayName);

            // Redraws the menu from the new tier so slot 13 now offers the following tier or the
            // max-tier beacon, and updateInventory sends the change to the client.
            setupInventory();
            player.updateInventory();
            return;
        }

        // Speed Upgrade Purchase
        if (slot == 11) {
            MessageUtils mu = plugin.getMessageUtils();
            // An owned boost is reported back without any charge.
            if (playerStats.hasSpeedBoostUpgrade()) {
                mu.sendMessage(player, "message.boost.already_owned", "{boostName}", mu.getMessage("upgrade.speed.name"));
                return;
            }
            double cost = configManager.getBoostUpgradeCost("speed"); // Get cost from config
            if (economy != null && cost > 0) {
                if (economy.getBalance(player) < cost) {
                    mu.sendMessage(player, "message.error.not_enough_money", "${amount}", String.format(Locale.US, "%,.2f", cost));
                    return;
                }
                economy.withdrawPlayer(player, cost);
            } else if (economy == null && cost > 0) {
                MessageUtils.sendMessage(player, "message.error.economy_not_found_cost");
                return;
            }
            // Sets the flag that makes setupInventory draw the speed item as purchased.
            playerStats.setHasSpeedBoostUpgrade(true);
            plugin.getStatsManager().saveAllStats();
            mu.sendMessage(player, "message.boost.purchase_success", "{boostName}", mu.getMessage("upgrade.speed.name"));
            // The redraw swaps the price lore for the purchased line and glow.
            setupInventory(); // Refresh
            player.updateInventory();
            return;
        }

        // Fuel Efficiency Upgrade Purchase
        if (slot == 15) {
            MessageUtils mu = plugin.getMessageUtils();
            // Same flow as the speed boost, using the fuel efficiency flag and cost key.
            if (playerStats.hasFuelEfficiencyBoostUpgrade()) {
                mu.sendMessage(player, "message.boost.already_owned", "{boostName}", mu.getMessage("upgrade.fuel_efficiency.name"));
                return;
            }
            double cost = configManager.getBoostUpgradeCost("fuel_efficiency"); // Get cost from config
            if (economy != null && cost > 0) {
                if (economy.getBalance(player) < cost) {
                    mu.sendMessage(player, "message.error.not_enough_money", "${amount}", String.format(Locale.US, "%,.2f", cost));
                    return;
                }
                economy.withdrawPlayer(player, cost);
            } else if (economy == null && cost > 0) {
                MessageUtils.sendMessage(player, "message.error.economy_not_found_cost");
                return;
            }
            // Sets the flag that makes setupInventory draw the fuel efficiency item as purchased.
            playerStats.setHasFuelEfficiencyBoostUpgrade(true);
            plugin.getStatsManager().saveAllStats();
            mu.sendMessage(player, "message.boost.purchase_success", "{boostName}", mu.getMessage("upgrade.fuel_efficiency.name"));
            setupInventory(); // Refresh
            player.updateInventory();
            return;
        }

        // Back to Main Menu
        if (slot == 26) {
            // Closes this menu before a fresh main menu is built and opened for the same player.
            player.closeInventory();
            new MainMenuGUI(plugin, player).open();
            return;
        }
    }

    /**
     * Shows the inventory already built by the constructor; it is not redrawn here.
     */
    public void open() {
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
