/*
 * Wraps the plugin's config.yml and language files. The constructor first copies any missing
 * bundled language files into the data folder, then writes the default config if needed and caches
 * the configured language. Each getter reads its key from the cached FileConfiguration with a
 * hard-coded fallback, and sound and particle names are turned into enum constants with a logged
 * fallback. Tier and boost values are read under furnace-tiers.tiers.<id> and
 * furnace-boosts.<type>, with built-in defaults for the basic, advanced and ultimate tiers and for
 * the speed and fuel_efficiency boosts. Call reloadConfig after editing files on disk.
 */
package com.example.portablefurnace.manager;

import com.example.portablefurnace.PortableFurnace;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Manages plugin configuration files
 */
public class ConfigManager {
    private final PortableFurnace plugin;
    /**
     * This reference is replaced on every load and reload, and the getters read through it, so
     * they see reloaded values without extra work.
     */
    private FileConfiguration config;
    /**
     * Cached copy of the language key; only loadConfig and reloadConfig refresh it.
     */
    private String language;
    
    public ConfigManager(PortableFurnace plugin) {
        this.plugin = plugin;
        // Language files are saved before the config is loaded. Both steps only add files that are
        // absent, so neither overwrites edits already made on disk.
        saveDefaultLangFiles();
        loadConfig();
    }
    
    /**
     * Save default language files if they don't exist
     */
    private void saveDefaultLangFiles() {
        plugin.getLogger().info("[ConfigManager] Checking and saving default language files...");
        String[] langFiles = {"english.lang", "chinese.lang", "russian.lang"};
        for (String fileName : langFiles) {
            File langFile = new File(plugin.getDataFolder(), "lang" + File.separator + fileName);
            if (!langFile.exists()) {
                try {
                    // Passing false keeps any existing file. A failure for one file is only
                    // logged, so the remaining files are still tried.
                    plugin.saveResource("lang/" + fileName, false);
                    plugin.getLogger().info("[ConfigManager] Saved default language file: lang/" + fileName);
                } catch (Exception e) {
                    plugin.getLogger().warning("[ConfigManager] Could not save language file: lang/" + fileName + " - " + e.getMessage());
                }
            } else {
                plugin.getLogger().info("[ConfigManager] Language file already exists, not overwriting: lang/" + fileName);
            }
        }
    }
    
    /**
     * Load the plugin configuration
     */
    private void loadConfig() {
        // Writes the bundled config.yml only when none exists yet, so a fresh install reads the
        // bundled defaults.
        plugin.saveDefaultConfig();
        config = plugin.getConfig();
        plugin.getLogger().info("[ConfigManager] Loading config. Expected path: " + new File(plugin.getDataFolder(), "config.yml").getAbsolutePath());
        if (config.contains("language")) {
            plugin.getLogger().info("[ConfigManager] 'language' key found in config: '" + config.getString("language") + "'");
        } else {
            plugin.getLogger().info("[ConfigManager] 'language' key NOT found in config. Defaulting to 'english'.");
        }
        // Falls back to english when the key is absent, which matches the log line above.
        language = config.getString("language", "english");
        plugin.getLogger().info("[ConfigManager] Language initialized to: '" + language + "'");
    }
    
    /**
     * Reload the configuration
     */
    public void reloadConfig() {
        // Re-reads config.yml from disk and replaces the cached object. The language is then
        // worked out again with the same fallback used at load time.
        plugin.reloadConfig();
        config = plugin.getConfig();
        plugin.getLogger().info("[ConfigManager] Reloading config. Expected path: " + new File(plugin.getDataFolder(), "config.yml").getAbsolutePath());
        if (config.contains("language")) {
            plugin.getLogger().info("[ConfigManager] 'language' key found in reloaded config: '" + config.getString("language") + "'");
        } else {
            plugin.getLogger().info("[ConfigManager] 'language' key NOT found in reloaded config. Defaulting to 'english'.");
        }
        language = config.getString("language", "english");
        plugin.getLogger().info("[ConfigManager] Language after reload set to: '" + language + "'");
    }
    
    /**
     * Get the current language setting
     */
    public String getLanguage() {
        return language;
    }
    
    /**
     * Get the Bukkit FileConfiguration object.
     * @return The FileConfiguration object.
     */
    public FileConfiguration getConfig() {
        return config;
    }
    
    /**
     * Get whether the plugin is enabled
     */
    public boolean isEnabled() {
        return config.getBoolean("enabled", true);
    }
    
    /**
     * Get the sneak requirement setting
     */
    public boolean isRequireSneak() {
        return config.getBoolean("activation.require-sneak", true);
    }
    
    /**
     * Get the activation item
     */
    public String getActivationItem() {
        return config.getString("activation.item", "BLAZE_ROD");
    }
    
    /**
     * Get whether items are consumed as fuel
     */
    public boolean isConsumeItemAsFuel() {
        return config.getBoolean("activation.consume-item-as-fuel", false);
    }
    
    /**
     * Get the cooldown time in seconds
     */
    public int getCooldownTime() {
        return config.getInt("cooldown.time", 5);
    }
    
    /**
     * Get whether to show cooldown message
     */
    public boolean isShowCooldownMessage() {
        return config.getBoolean("cooldown.show-message", true);
    }
    
    /**
     * Get the cooldown message key
     */
    public String getCooldownMessageKey() {
        return config.getString("cooldown.message", "furnace.cooldown");
    }
    
    /**
     * Get whether the furnace is fuel-less
     */
    public boolean isFuelLess() {
        return config.getBoolean("furnace.fuel-less", false);
    }
    
    /**
     * Get the cooking time in ticks
     */
    public int getCookingTime() {
        // The default of 200 ticks is 10 seconds at the normal 20 ticks per second.
        return config.getInt("furnace.cooking-time", 200);
    }
    
    /**
     * Get the maximum number of items per slot
     */
    public int getMaxItems() {
        return config.getInt("furnace.max-items", 64);
    }
    
    /**
     * Get whether to save furnace contents
     */
    public boolean isSaveInventory() {
        return config.getBoolean("furnace.save-inventory", true);
    }
    
    /**
     * Get whether sounds are enabled
     */
    public boolean isSoundsEnabled() {
        return config.getBoolean("effects.sounds", true);
    }
    
    /**
     * Get the sound to play when opening the furnace
     */
    public Sound getOpenSound() {
        String soundName = config.getString("effects.open-sound", "BLOCK_FURNACE_FIRE_CRACKLE");
        try {
            // valueOf needs the exact, case-sensitive enum constant name. An unknown name logs a
            // warning and falls back to the furnace crackle sound instead of failing the caller.
            return Sound.valueOf(soundName);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound name in config: " + soundName);
            return Sound.BLOCK_FURNACE_FIRE_CRACKLE;
        }
    }
    
    /**
     * Get the sound to play when smelting
     */
    public Sound getSmeltSound() {
        String soundName = config.getString("effects.smelt-sound", "BLOCK_FURNACE_FIRE_CRACKLE");
        try {
            return Sound.valueOf(soundName);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound name in config: " + soundName);
            return Sound.BLOCK_FURNACE_FIRE_CRACKLE;
        }
    }
    
    /**
     * Get whether particles are enabled
     */
    public boolean isParticlesEnabled() {
        return config.getBoolean("effects.particles", true);
    }
    
    /**
     * Get the particle to show when opening the furnace
     */
    public Particle getOpenParticle() {
        String particleName = config.getString("effects.open-particle", "FLAME");
        try {
            // This uses the same lookup as the sounds: an unknown name is logged and FLAME is used
            // instead.
            return Particle.valueOf(particleName);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid particle name in config: " + particleName);
            return Particle.FLAME;
        }
    }
    
    /**
     * Get the number of particles to spawn
     */
    public int getParticleCount() {
        return config.getInt("effects.particle-count", 10);
    }

    // Furnace tiers

    public String getDefaultTierId() {
        return config.getString("furnace-tiers.default-tier", "basic");
    }

    public Set<String> getTierIds() {
        if (config.isConfigurationSection("furnace-tiers.tiers")) {
            // Only the direct child keys, which are the tier ids, are returned, not nested paths.
            // When the section is missing, the three built-in ids are used instead.
            return config.getConfigurationSection("furnace-tiers.tiers").getKeys(false);
        }
        return new HashSet<>(Arrays.asList("basic", "advanced", "ultimate"));
    }

    public String getTierDisplayName(String tierId) {
        // tierId must not be empty, because substring(0, 1) throws on an empty string. Only the
        // first character is capitalised, so with no configured name, advanced becomes Advanced
        // Portable Furnace.
        String defaultName = tierId.substring(0, 1).toUpperCase() + tierId.substring(1) + " Portable Furnace";
        return config.getString("furnace-tiers.tiers." + tierId + ".name", defaultName);
    }

    public int getTierCookingTime(String tierId) {
        // Fallback to a sensible default if not in config
        int defaultCookingTime = 200; // Basic
        if ("advanced".equals(tierId)) {
            defaultCookingTime = 100;
        } else if ("ultimate".equals(tierId)) {
            defaultCookingTime = 50;
        }
        return config.getInt("furnace-tiers.tiers." + tierId + ".cooking-time", defaultCookingTime);
    }

    public double getTierFuelEfficiency(String tierId) {
        // Fallback to a sensible default if not in config
        double defaultEfficiency = 1.0; // Basic
        // This uses the same case-sensitive choice: advanced gets 1.5, ultimate gets 2.0, and
        // every other id gets 1.0 when the key is missing.
        if ("advanced".equals(tierId)) {
            defaultEfficiency = 1.5;
        } else if ("ultimate".equals(tierId)) {
            defaultEfficiency = 2.0;
        }
        return config.getDouble("furnace-tiers.tiers." + tierId + ".fuel-efficiency", defaultEfficiency);
    }

    public String getTierUnlockPermission(String tierId) {
        if ("advanced".equals(tierId)) {
            return config.getString("furnace-tiers.tiers." + tierId + ".unlock-permission", "portablefurnace.tier.advanced.unlock");
        } else if ("ultimate".equals(tierId)) {
            return config.getString("furnace-tiers.tiers." + tierId + ".unlock-permission", "portablefurnace.tier.ultimate.unlock");
        }
        // Any id other than exactly advanced or ultimate returns null without reading the config,
        // so callers must handle null.
        return null; // No permission for other tiers
    }

    public double getTierUpgradeCost(String tierId) {
        // Cost is 0 for the starting tier
        if ("basic".equalsIgnoreCase(tierId)) {
            return 0;
        }
        return config.getDouble("furnace-tiers.tiers." + tierId + ".cost", 0);
    }

    // Furnace boosts

    public double getBoostUpgradeCost(String boostType) {
        double defaultCost = 0;
        // The default is chosen ignoring case, but the config path uses boostType as given. For
        // example, SPEED gets a 5000 default yet is looked up under furnace-boosts.SPEED.cost.
        // Unknown boosts default to 0.
        if ("speed".equalsIgnoreCase(boostType)) {
            defaultCost = 5000;
        }
        if ("fuel_efficiency".equalsIgnoreCase(boostType)) {
            defaultCost = 4000;
        }
        return config.getDouble("furnace-boosts." + boostType + ".cost", defaultCost);
    }
}
