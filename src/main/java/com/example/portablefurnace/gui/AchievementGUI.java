/*
 * Shows one player a 27-slot chest of achievements, built once in the constructor from that
 * player's stats and displayed by open. The inventory's holder is this object, so code given the
 * inventory can get back to it through getHolder. Each achievement becomes an item whose look and
 * lore depend on whether it is completed. A back button sits in the last slot, and every remaining
 * slot gets a black border pane.
 */
package com.example.portablefurnace.gui;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.achievements.Achievement;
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

public class AchievementGUI implements InventoryHolder {
    private final PortableFurnace plugin;
    private final Player player;
    private final Inventory inventory;

    public AchievementGUI(PortableFurnace plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        String title = plugin.getMessageUtils().getMessage("gui.title.achievements");
        this.inventory = Bukkit.createInventory(this, 27, Component.text(title));
        setupInventory();
    }

    /**
     * Two achievements count as done once the player owns the matching upgrade; every other one
     * counts once items smelted reach its requirement, so a requirement of 100 is met at exactly
     * 100.
     */
    private boolean isCompleted(Achievement achievement, PlayerStats stats) {
        return switch (achievement) {
            case FUEL_EFFICIENT -> stats.hasFuelEfficiencyBoostUpgrade();
            case SPEED_DEMON -> stats.hasSpeedBoostUpgrade();
            default -> stats.getItemsSmelted() >= achievement.getRequirement();
        };
    }

    private void setupInventory() {
        PlayerStats stats = plugin.getStatsManager().getPlayerStats(player);
        MessageUtils mu = plugin.getMessageUtils();

        // Achievements take consecutive slots from 10 in enum order; with the back button at 26,
        // slots 10 to 25 leave room for 16 of them.
        int slot = 10;
        for (Achievement achievement : Achievement.values()) {
            boolean completed = isCompleted(achievement, stats);
            String status;
            if (completed) {
                status = mu.getMessage("gui.stats.status.completed");
            } else if (achievement.getRequirement() > 0) {
                status = mu.getMessage("gui.stats.status.progress_format", "{current}", String.valueOf(stats.getItemsSmelted()), "{max}", String.valueOf(achievement.getRequirement()));
            } else {
                status = mu.getMessage("gui.stats.status.incomplete");
            }

            ItemStack item = new ItemStack(completed ? Material.GOLDEN_APPLE : Material.GRAY_STAINED_GLASS_PANE);
            ItemMeta meta = item.getItemMeta();
            meta.displayName(Component.text(mu.getMessage(achievement.getNameKey()))
                    .color(completed ? NamedTextColor.GREEN : NamedTextColor.RED));
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text(mu.getMessage(achievement.getDescriptionKey())).color(NamedTextColor.GRAY));
            lore.add(Component.text(status).color(completed ? NamedTextColor.GREEN : NamedTextColor.GRAY));
            meta.lore(lore);
            item.setItemMeta(meta);
            inventory.setItem(slot++, item);
        }

        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.displayName(Component.text(mu.getMessage("gui.button.back_to_menu")));
        backItem.setItemMeta(backMeta);
        inventory.setItem(26, backItem);

        ItemStack border = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta borderMeta = border.getItemMeta();
        borderMeta.displayName(Component.text(" "));
        border.setItemMeta(borderMeta);

        // Runs after the achievements and the back button are placed, so the border fills only the
        // slots still empty.
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) == null) {
                inventory.setItem(i, border);
            }
        }
    }

    /**
     * Shows the contents built at construction; stats that change later appear only in a newly
     * created AchievementGUI.
     */
    public void open() {
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
