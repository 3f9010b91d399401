package com.example.portablefurnace.stats;

import com.example.portablefurnace.manager.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerStats {

    private final UUID playerUuid;

    private int itemsSmelted;
    private int fuelUsed;
    private long totalSmeltingTime;
    private int currentLevel;
    private float experience;
    private String currentTier; // Current furnace tier ID
    private boolean hasSpeedBoostUpgrade;
    private boolean hasFuelEfficiencyBoostUpgrade;

    public PlayerStats(UUID playerUuid, ConfigManager configManager) {
        this.playerUuid = playerUuid;
        this.itemsSmelted = 0;
        this.fuelUsed = 0;
        this.totalSmeltingTime = 0L;
        this.currentLevel = 1;
        this.experience = 0.0f;
        this.currentTier = configManager.getDefaultTierId(); // Use default tier ID
        this.hasSpeedBoostUpgrade = false;
        this.hasFuelEfficiencyBoostUpgrade = false;
    }

    private PlayerStats(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    /**
     * Increments the total items smelted by 1.
     */
    public void incrementItemsSmelted() {
        this.itemsSmelted++;
        addExperience(1.0f);
    }

    /**
     * Increments the total fuel used by 1.
     */
    public void incrementFuelUsed() {
        this.fuelUsed++;
    }

    /**
     * Adds smelting time to the total.
     * @param time Time to add.
     */
    public void addSmeltingTime(long time) {
        this.totalSmeltingTime += time;
    }

    /**
     * Adds experience and checks for level up.
     * @param amount The amount of experience to add.
     */
    public void addExperience(float amount) {
        this.experience += amount;
        checkLevelUp();
    }
    
    /**
     * Checks if the player has enough experience to level up.
     */
    private void checkLevelUp() {
        float experienceNeeded = this.currentLevel * 100.0f;
        if (this.experience >= experienceNeeded) {
            this.currentLevel++;
            this.experience -= experienceNeeded;
        }
    }


    /**
     * Saves the player statistics to their YAML file.
     * @param dataFolder The plugin's data folder.
     */
    public void save(File dataFolder) {
        File file = new File(dataFolder, "stats/" + this.playerUuid + ".yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

        config.set("items-smelted", this.itemsSmelted);
        config.set("fuel-used", this.fuelUsed);
        config.set("total-smelting-time", this.totalSmeltingTime);
        config.set("level", this.currentLevel);
        config.set("experience", this.experience);
        config.set("current-tier", this.currentTier);
        config.set("has-speed-boost", this.hasSpeedBoostUpgrade);
        config.set("has-fuel-efficiency-boost", this.hasFuelEfficiencyBoostUpgrade);

        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads player statistics from their YAML file. If the file doesn't exist,
     * a new, default PlayerStats object is returned.
     * @param dataFolder The plugin's data folder.
     * @param playerUuid The UUID of the player to load.
     * @return A populated or new PlayerStats object.
     */
    public static PlayerStats load(File dataFolder, UUID playerUuid, ConfigManager configManager) {
        File file = new File(dataFolder, "stats/" + playerUuid + ".yml");
        if (!file.exists()) {
            return new PlayerStats(playerUuid, configManager);
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        PlayerStats stats = new PlayerStats(playerUuid);

        stats.itemsSmelted = config.getInt("items-smelted", 0);
        stats.fuelUsed = config.getInt("fuel-used", 0);
        stats.totalSmeltingTime = config.getLong("total-smelting-time", 0L);
        stats.currentLevel = config.getInt("level", 1);
        stats.experience = (float) config.getDouble("experience", 0.0);
        stats.currentTier = config.getString("current-tier", configManager.getDefaultTierId());
        stats.hasSpeedBoostUpgrade = config.getBoolean("has-speed-boost", false);
        stats.hasFuelEfficiencyBoostUpgrade = config.getBoolean("has-fuel-efficiency-boost", false);


        return stats;
    }

    // --- Getters and Setters ---

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public String getCurrentTier() { return currentTier; }
    public int getItemsSmelted() { return itemsSmelted; }
    public int getFuelUsed() { return fuelUsed; }
    public long getTotalSmeltingTime() { return totalSmeltingTime; }
    public int getCurrentLevel() { return currentLevel; }
    public float getExperience() { return experience; }
    public boolean hasSpeedBoostUpgrade() { return hasSpeedBoostUpgrade; }
    public boolean hasFuelEfficiencyBoostUpgrade() { return hasFuelEfficiencyBoostUpgrade; }

    public void setCurrentTier(String currentTier) { this.currentTier = currentTier; }
    public void setHasSpeedBoostUpgrade(boolean hasSpeedBoostUpgrade) { this.hasSpeedBoostUpgrade = hasSpeedBoostUpgrade; }
    public void setHasFuelEfficiencyBoostUpgrade(boolean hasFuelEfficiencyBoostUpgrade) { this.hasFuelEfficiencyBoostUpgrade = hasFuelEfficiencyBoostUpgrade; }
}
