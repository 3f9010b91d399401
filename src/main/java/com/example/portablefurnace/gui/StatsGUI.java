/*
 * Builds a 36-slot chest view of one player's smelting statistics, made of four stat items, a back
 * arrow and glass-pane filler. The constructor creates the inventory with this object as its
 * holder and then calls setupInventory. setupInventory calls updateStats to place the stat items
 * in slots 10, 12, 14 and 16, puts the arrow in slot 26 and fills every slot that is still empty
 * with a pane. updateStats reads the stats again and overwrites those four slots, so calling it
 * later refreshes a view that is already open. All visible text comes from MessageUtils keys with
 * placeholder substitution.
 */
package com.example.portablefurnace.gui;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.stats.PlayerStats;
import com.example.portablefurnace.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Because the inventory's holder is this object, code that gets the holder of a clicked or closed
 * inventory can tell it is this stats view and reach its methods.
 */
public class StatsGUI implements InventoryHolder {
    private final PortableFurnace plugin;
    private final Player player;
    private final Inventory inventory;

    public StatsGUI(PortableFurnace plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        String title = plugin.getMessageUtils().getMessage("gui.title.stats");
        // A size of 36 gives four rows of nine, so valid slot indexes are 0 to 35.
        this.inventory = Bukkit.createInventory(this, 36, Component.text(title));
        setupInventory();
    }

    /**
     * Splits a second count into hours, minutes and seconds, with no day rollover: 3725 seconds
     * gives 1 hour, 125 % 60 = 5 leftover... more exactly (3725 % 3600) / 60 = 2 minutes and 3725
     * % 60 = 5 seconds, so "01:02:05". Hours above 99 simply print more digits.
     */
    private String formatTime(long totalSeconds) {
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Treats the total time as seconds, matching formatTime, so 30 items over 600 seconds gives 30
     * * 60 / 600 = 3.0 items per minute. The guard returns 0.0 when no time is recorded, so the
     * ratio is never taken with a zero divisor.
     */
    private double calculateAvgSpeed(PlayerStats stats) {
        if (stats.getTotalSmeltingTime() <= 0) {
            return 0.0;
        }
        // items per minute
        return stats.getItemsSmelted() * 60.0 / stats.getTotalSmeltingTime();
    }

    private int calculateProgress(PlayerStats stats) {
        // The next level needs level * 100 XP.
        float xpNeeded = stats.getCurrentLevel() * 100.0f;
        // Experience is divided by level * 100 and scaled to a whole percent, with the cast
        // truncating the value. For example, level 3 with 150 XP gives 150 / 300 * 100 = 50.
        return (int) ((stats.getExperience() / xpNeeded) * 100);
    }

    /**
     * Maps the items-per-fuel ratio to a five-step star rating, and each threshold includes its
     * lower bound. For example, 2.5 gives three stars and exactly 4.0 gives five. With no fuel
     * used it returns "N/A" instead of dividing.
     */
    private String calculateEfficiency(PlayerStats stats) {
        if (stats.getFuelUsed() <= 0) {
            return "N/A";
        }
        double efficiency = (double) stats.getItemsSmelted() / stats.getFuelUsed();
        
        if (efficiency >= 4.0) return "★★★★★";
        if (efficiency >= 3.0) return "★★★★☆";
        if (efficiency >= 2.0) return "★★★☆☆";
        if (efficiency >= 1.0) return "★★☆☆☆";
        return "★☆☆☆☆";
    }

    /**
     * Computes the same ratio that calculateEfficiency rates, but returns it as a number. It gives
     * 0.0 when no fuel has been used.
     */
    private double calculateItemsPerFuel(PlayerStats stats) {
        if (stats.getFuelUsed() <= 0) {
            return 0.0;
        }
        return (double) stats.getItemsSmelted() / stats.getFuelUsed();
    }

    private void setupInventory() {
        // The order matters here. The border loop fills only null slots, so the stat items and the
        // back arrow have to be placed before it, or the panes would take their slots.
        updateStats();

        MessageUtils mu = plugin.getMessageUtils();

        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.displayName(Component.text(mu.getMessage("gui.button.back_to_menu")));
        backItem.setItemMeta(backMeta);

        inventory.setItem(26, backItem);

        ItemStack border = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta borderMeta = border.getItemMeta();
        borderMeta.displayName(Component.text(" "));
        border.setItemMeta(borderMeta);

        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) == null) {
                inventory.setItem(i, border);
            }
        }
    }

    public void updateStats() {
        // The stats are fetched fresh on every call, so a refresh shows the current values and not
        // ones stored in this object.
        PlayerStats stats = plugin.getStatsManager().getPlayerStats(player);
        MessageUtils mu = plugin.getMessageUtils();

        ItemStack statsItem = new ItemStack(Material.BOOK);
        ItemMeta statsMeta = statsItem.getItemMeta();
        statsMeta.displayName(Component.text(mu.getMessage("gui.stats.overview.name")));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(mu.getMessage("gui.stats.overview.items_smelted", "{count}", String.valueOf(stats.getItemsSmelted()))));
        lore.add(Component.text(mu.getMessage("gui.stats.overview.smelting_time", "{time}", formatTime(stats.getTotalSmeltingTime()))));
        // The average speed is formatted to one decimal and followed by the unit text, and the
        // whole string then replaces {speed}.
        String avgSpeedStr = String.format("%.1f %s", calculateAvgSpeed(stats), mu.getMessage("gui.stats.overview.items_per_min_unit"));
        lore.add(Component.text(mu.getMessage("gui.stats.overview.avg_speed", "{speed}", avgSpeedStr)));
        statsMeta.lore(lore);

        statsItem.setItemMeta(statsMeta);
        inventory.setItem(10, statsItem);

        // Level Info
        ItemStack levelItem = new ItemStack(Material.EXPERIENCE_BOTTLE);
        ItemMeta levelMeta = levelItem.getItemMeta();
        levelMeta.displayName(Component.text(mu.getMessage("gui.stats.level.name")));
        List<Component> levelLore = new ArrayList<>();
        levelLore.add(Component.text(mu.getMessage("gui.stats.current_level", "{level}", String.valueOf(stats.getCurrentLevel()))));
        levelLore.add(Component.text(mu.getMessage("gui.stats.level.experience", "{xp}", String.format("%.1f", stats.getExperience()))));
        levelLore.add(Component.text(mu.getMessage("gui.stats.level.next_level", "{level}", String.valueOf(stats.getCurrentLevel() + 1))));
        // Progress is shown as a truncated integer percentage of the XP needed for the next level.
        levelLore.add(Component.text(mu.getMessage("gui.stats.level.progress", "{progress}", String.valueOf(calculateProgress(stats)))));
        levelMeta.lore(levelLore);
        levelItem.setItemMeta(levelMeta);
        inventory.setItem(12, levelItem);

        // Fuel Stats
        ItemStack fuelItem = new ItemStack(Material.COAL);
        ItemMeta fuelMeta = fuelItem.getItemMeta();
        fuelMeta.displayName(Component.text(mu.getMessage("gui.stats.fuel.name")));
        List<Component> fuelLore = new ArrayList<>();
        fuelLore.add(Component.text(mu.getMessage("gui.stats.fuel.total_used", "{amount}", String.valueOf(stats.getFuelUsed()))));
        fuelLore.add(Component.text(mu.getMessage("gui.stats.fuel.efficiency_rating", "{rating}", calculateEfficiency(stats))));
        fuelLore.add(Component.text(mu.getMessage("gui.stats.fuel.items_per_fuel", "{count}", String.format("%.1f", calculateItemsPerFuel(stats)))));
        fuelMeta.lore(fuelLore);
        fuelItem.setItemMeta(fuelMeta);
        inventory.setItem(14, fuelItem);

        // Achievements
        ItemStack achievementItem = new ItemStack(Material.GOLDEN_APPLE);
        ItemMeta achievementMeta = achievementItem.getItemMeta();
        achievementMeta.displayName(Component.text(mu.getMessage("gui.stats.achievements.name")));
        List<Component> achievementLore = new ArrayList<>();
        
        String completed = mu.getMessage("gui.stats.status.completed");
        String incomplete = mu.getMessage("gui.stats.status.incomplete");

        // The first milestone is reached by any smelted item at all. Unlike the later milestones,
        // it shows red, not gray, while it is incomplete.
        achievementLore.add(Component.text(mu.getMessage("gui.stats.achievements.first_smelt", "{status}", stats.getItemsSmelted() > 0 ? completed : incomplete))
                .color(stats.getItemsSmelted() > 0 ? NamedTextColor.GREEN : NamedTextColor.RED));

        // Each threshold includes its bound, so exactly 100 items marks the milestone completed.
        // Below it, progress_format fills two placeholders: 42 items gives {current}=42 and
        // {max}=100.
        String apprenticeStatus = stats.getItemsSmelted() >= 100 ? completed : mu.getMessage("gui.stats.status.progress_format", "{current}", String.valueOf(stats.getItemsSmelted()), "{max}", "100");
        achievementLore.add(Component.text(mu.getMessage("gui.stats.achievements.apprentice", "{status}", apprenticeStatus))
                .color(stats.getItemsSmelted() >= 100 ? NamedTextColor.GREEN : NamedTextColor.GRAY));

        String expertStatus = stats.getItemsSmelted() >= 1000 ? completed : mu.getMessage("gui.stats.status.progress_format", "{current}", String.valueOf(stats.getItemsSmelted()), "{max}", "1000");
        achievementLore.add(Component.text(mu.getMessage("gui.stats.achievements.expert", "{status}", expertStatus))
                .color(stats.getItemsSmelted() >= 1000 ? NamedTextColor.GREEN : NamedTextColor.GRAY));

        String masterStatus = stats.getItemsSmelted() >= 10000 ? completed : mu.getMessage("gui.stats.status.progress_format", "{current}", String.valueOf(stats.getItemsSmelted()), "{max}", "10000");
        achievementLore.add(Component.text(mu.getMessage("gui.stats.achievements.master", "{status}", masterStatus))
                .color(stats.getItemsSmelted() >= 10000 ? NamedTextColor.GREEN : NamedTextColor.GRAY));

        achievementMeta.lore(achievementLore);
        achievementItem.setItemMeta(achievementMeta);
        inventory.setItem(16, achievementItem);
    }

    public void open() {
        // Opens the single inventory built in the constructor, so later updateStats calls change
        // what the player is already viewing.
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
