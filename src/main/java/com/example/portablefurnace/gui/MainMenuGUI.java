/*
 * Builds a three-row menu with four buttons: open furnace at slot 11, upgrades at 13, achievements
 * at 15 and a statistics book at 22. Every other slot gets a blank black pane. The book's lore
 * shows items smelted and the current level, read from the stats manager once in the constructor.
 * One instance therefore keeps showing those values, and the command creates a new instance on
 * each use. This class only builds and opens the view; nothing in it reacts to clicks.
 */
package com.example.portablefurnace.gui;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.stats.PlayerStats;
import com.example.portablefurnace.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainMenuGUI implements InventoryHolder {
    private final PortableFurnace plugin;
    private final Player player;
    private final Inventory inventory;
    
    public MainMenuGUI(PortableFurnace plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        
        String title = MessageUtils.getMessage("gui.title.main_menu");
        // 27 slots are three rows of nine: 11, 13 and 15 sit in the middle row at columns 2, 4 and
        // 6 counting from 0, and 22 is the centre of the bottom row.
        this.inventory = Bukkit.createInventory(this, 27, Component.text(title));
        
        setupInventory();
    }
    
    @Override
    public Inventory getInventory() {
        return inventory;
    }
    
    private void setupInventory() {
        ItemStack furnaceItem = new ItemStack(Material.FURNACE);
        ItemMeta furnaceMeta = furnaceItem.getItemMeta();
        furnaceMeta.displayName(Component.text(MessageUtils.getMessage("gui.button.open_furnace")));
        furnaceItem.setItemMeta(furnaceMeta);
        inventory.setItem(11, furnaceItem);
        
        ItemStack upgradeItem = new ItemStack(Material.EXPERIENCE_BOTTLE);
        ItemMeta upgradeMeta = upgradeItem.getItemMeta();
        upgradeMeta.displayName(Component.text(MessageUtils.getMessage("gui.button.upgrades")));
        upgradeItem.setItemMeta(upgradeMeta);
        inventory.setItem(13, upgradeItem);
        
        ItemStack achievementItem = new ItemStack(Material.GOLDEN_APPLE);
        ItemMeta achievementMeta = achievementItem.getItemMeta();
        achievementMeta.displayName(Component.text(MessageUtils.getMessage("gui.button.achievements")));
        achievementItem.setItemMeta(achievementMeta);
        inventory.setItem(15, achievementItem);
        
        ItemStack statsItem = new ItemStack(Material.BOOK);
        ItemMeta statsMeta = statsItem.getItemMeta();
        statsMeta.displayName(Component.text(MessageUtils.getMessage("gui.button.statistics")));
        
        PlayerStats stats = plugin.getStatsManager().getPlayerStats(player);
        List<Component> statsLore = new ArrayList<>();
        // The item count and level go into the {count} and {level} placeholders as plain numbers.
        statsLore.add(Component.text(plugin.getMessageUtils().getMessage("gui.stats.items_smelted", "{count}", String.valueOf(stats.getItemsSmelted()))));
        statsLore.add(Component.text(plugin.getMessageUtils().getMessage("gui.stats.current_level", "{level}", String.valueOf(stats.getCurrentLevel()))));
        statsMeta.lore(statsLore);
        statsItem.setItemMeta(statsMeta);
        inventory.setItem(22, statsItem);
        
        ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.displayName(Component.text(" "));
        filler.setItemMeta(fillerMeta);
        
        // Runs after the buttons are placed, so only slots that are still empty get filler; the
        // same filler stack object is set into each of them.
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) == null) {
                inventory.setItem(i, filler);
            }
        }
    }
    
    public void open() {
        // Shows the inventory built in the constructor; the stats are not read again here.
        player.openInventory(inventory);
    }
}
