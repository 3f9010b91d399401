package com.example.portablefurnace.manager;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.gui.FurnaceGUI;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Manages portable furnaces and their processing
 */
public class FurnaceManager {
    private final PortableFurnace plugin;
    private final Map<UUID, FurnaceProcessor> furnaceProcessors;
    private final Map<UUID, FurnaceGUI> openGUIs;
    private final File dataFile;
    private YamlConfiguration dataConfig;
    
    public FurnaceManager(PortableFurnace plugin) {
        this.plugin = plugin;
        this.furnaceProcessors = new HashMap<>();
        this.openGUIs = new HashMap<>();
        this.dataFile = new File(plugin.getDataFolder(), "furnace-data.yml");
        this.dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }
    
    /**
     * Opens a portable furnace for a player
     */
    public void openFurnace(Player player) {
        UUID playerUUID = player.getUniqueId();
        FurnaceProcessor processor = furnaceProcessors.get(playerUUID);

        if (processor == null) {
            ItemStack input = dataConfig.getItemStack("furnaces." + playerUUID + ".input");
            ItemStack fuel = dataConfig.getItemStack("furnaces." + playerUUID + ".fuel");
            ItemStack output = dataConfig.getItemStack("furnaces." + playerUUID + ".output");
            int progress = dataConfig.getInt("furnaces." + playerUUID + ".progress", 0);
            int fuelTime = dataConfig.getInt("furnaces." + playerUUID + ".fuelTime", 0);

            processor = new FurnaceProcessor(plugin, player, input, fuel, output, progress, fuelTime);
            furnaceProcessors.put(playerUUID, processor);
        }
        
        if (openGUIs.containsKey(playerUUID)) {
            FurnaceGUI oldGUI = openGUIs.get(playerUUID);
            if (oldGUI != null && oldGUI.getInventory().getViewers().contains(player)) {
                 player.openInventory(oldGUI.getInventory());
                 return;
            }
        }

        FurnaceGUI gui = new FurnaceGUI(plugin, player, processor);
        openGUIs.put(playerUUID, gui);
        gui.open();
    }
    
    /**
     * Handles GUI close event
     */
    public void handleGUIClose(Player player) {
        openGUIs.remove(player.getUniqueId());
        // Data is saved on quit or when all processors are stopped
    }

    /**
     * Saves a player's furnace data to the config object
     */
    private void savePlayerFurnaceData(UUID playerUUID) {
        if (!plugin.getConfigManager().isSaveInventory()) {
            return;
        }

        FurnaceProcessor processor = furnaceProcessors.get(playerUUID);
        if (processor == null) {
            return;
        }

        String path = "furnaces." + playerUUID.toString();
        dataConfig.set(path + ".input", processor.getInput());
        dataConfig.set(path + ".fuel", processor.getFuel());
        dataConfig.set(path + ".output", processor.getOutput());
        dataConfig.set(path + ".progress", processor.getProgress());
        dataConfig.set(path + ".fuelTime", processor.getFuelTime());
    }

    /**
     * Handles player quit event, saving and cleaning up their data
     */
    public void handlePlayerQuit(Player player) {
        UUID playerUUID = player.getUniqueId();
        if (plugin.getConfigManager().isSaveInventory()) {
            savePlayerFurnaceData(playerUUID);
        }
        
        FurnaceProcessor processor = furnaceProcessors.remove(playerUUID);
        if (processor != null) {
            processor.cleanup();
        }
        openGUIs.remove(playerUUID);
    }

    /**
     * Closes all open portable furnace GUIs for all players.
     */
    public void closeAllOpenGUIs() {
        for (UUID playerUUID : new HashMap<>(openGUIs).keySet()) {
            Player player = plugin.getServer().getPlayer(playerUUID);
            if (player != null && player.getOpenInventory().getTopInventory().getHolder() instanceof FurnaceGUI) {
                player.closeInventory();
            }
            // The entry is removed whether or not the player is online
            openGUIs.remove(playerUUID);
        }
    }

    /**
     * Stops all furnace processors and cleans up their resources.
     */
    public void stopAndSaveAllProcessors() {
        if(plugin.getConfigManager().isSaveInventory()){
            for (UUID playerUUID : furnaceProcessors.keySet()) {
                savePlayerFurnaceData(playerUUID);
            }
            saveFurnaceDataToFile();
        }

        for (FurnaceProcessor processor : furnaceProcessors.values()) {
            processor.cleanup();
        }
        furnaceProcessors.clear();
    }

    /**
     * Checks if an inventory is a portable furnace inventory
     */
    public boolean isPortableFurnaceInventory(Inventory inventory) {
        return inventory.getHolder() instanceof FurnaceGUI;
    }
    
    /**
     * Gets the furnace processor for a player
     */
    public FurnaceProcessor getFurnaceProcessor(Player player) {
        return furnaceProcessors.get(player.getUniqueId());
    }
    
    /**
     * Gets the open furnace GUI for a player
     */
    public FurnaceGUI getOpenFurnaceGUI(Player player) {
        return openGUIs.get(player.getUniqueId());
    }
    
    /**
     * Gets all active furnace processors
     */
    public Map<UUID, FurnaceProcessor> getFurnaceProcessors() {
        return furnaceProcessors;
    }

    /**
     * Loads all player furnace data from the data file.
     */
    public void loadFurnaceDataFromFile() {
        if (!plugin.getConfigManager().isSaveInventory()) {
            return;
        }

        if (!dataFile.exists()) {
            try {
                if (dataFile.getParentFile() != null) {
                    dataFile.getParentFile().mkdirs();
                }
                dataFile.createNewFile();
                plugin.getLogger().info("Created new furnace data file.");
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create furnace data file: " + e.getMessage());
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    /**
     * Saves all player furnace data to the data file.
     */
    public void saveFurnaceDataToFile() {
        if (!plugin.getConfigManager().isSaveInventory()) {
            return;
        }

        // This will update the dataConfig in memory
        for (UUID playerUUID : furnaceProcessors.keySet()) {
            savePlayerFurnaceData(playerUUID);
        }

        // Now write the in-memory config to the file
        try {
            dataConfig.save(dataFile);
            plugin.getLogger().info("Furnace data saved.");
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save furnace data: " + e.getMessage());
        }
    }

    /**
     * Saves and removes a player's furnace processor and open GUI.
     */
    public void removeFurnaceProcessor(UUID playerUUID) {
        // Save data before removing
        if (plugin.getConfigManager().isSaveInventory()) {
            savePlayerFurnaceData(playerUUID);
        }
        
        FurnaceProcessor processor = furnaceProcessors.remove(playerUUID);
        if (processor != null) {
            processor.cleanup();
        }
        openGUIs.remove(playerUUID);
        plugin.getLogger().info("Removed furnace processor for " + playerUUID.toString());
    }
}
