/*
 * Sets the plugin up when the server enables it and tears it down on disable. onEnable builds the
 * managers, with messages loaded from the configuration and saved furnace data read back. It then
 * looks up a Vault economy and binds one object as both executor and tab completer of the
 * portablefurnace command. After that it registers the furnace and menu listeners, and adds
 * placeholders only if PlaceholderAPI is loaded. Other classes reach the shared managers and the
 * economy through the getters, and onDisable closes open furnace GUIs, stops and saves the
 * processors, then shuts the stats manager down.
 */
package com.example.portablefurnace;

import com.example.portablefurnace.commands.PortableFurnaceCommand;
import com.example.portablefurnace.listeners.FurnaceListener;
import com.example.portablefurnace.listeners.MenuListener;
import com.example.portablefurnace.manager.ConfigManager;
import com.example.portablefurnace.manager.CooldownManager;
import com.example.portablefurnace.manager.FurnaceManager;
import com.example.portablefurnace.manager.StatsManager;
import com.example.portablefurnace.placeholders.FurnacePlaceholders;
import com.example.portablefurnace.utils.MessageUtils;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the plugin, loaded by the server
 */
public class PortableFurnace extends JavaPlugin {
    private ConfigManager configManager;
    private MessageUtils messageUtils;
    private CooldownManager cooldownManager;
    private StatsManager statsManager;
    private FurnaceManager furnaceManager;
    private Economy economy;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        messageUtils = new MessageUtils(this);
        // Messages are read from the configuration manager, so it must be built first; reload
        // repeats this same pair of calls in the same order.
        messageUtils.loadMessages(configManager);
        cooldownManager = new CooldownManager(this);
        statsManager = new StatsManager(this);
        furnaceManager = new FurnaceManager(this);
        furnaceManager.loadFurnaceDataFromFile();

        // Vault's economy, when a plugin provides one
        RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
        // Looked up only once here, so an economy registered after this plugin is enabled stays
        // unseen and getEconomy keeps returning null.
        economy = provider != null ? provider.getProvider() : null;

        PortableFurnaceCommand command = new PortableFurnaceCommand(this);
        // getCommand finds only commands declared in plugin.yml; without a portablefurnace entry
        // it gives null and enabling fails at this line.
        getCommand("portablefurnace").setExecutor(command);
        getCommand("portablefurnace").setTabCompleter(command);

        getServer().getPluginManager().registerEvents(new FurnaceListener(this), this);
        getServer().getPluginManager().registerEvents(new MenuListener(this), this);

        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new FurnacePlaceholders(this).register();
        }
    }

    @Override
    public void onDisable() {
        furnaceManager.closeAllOpenGUIs();
        furnaceManager.stopAndSaveAllProcessors();
        statsManager.shutdown();
    }

    /**
     * Reload the configuration and the messages of its language
     */
    public void reload() {
        // Only configuration and messages are refreshed; the managers, the economy, the command
        // and the listeners keep what onEnable gave them.
        configManager.reloadConfig();
        messageUtils.loadMessages(configManager);
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageUtils getMessageUtils() {
        return messageUtils;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }

    public FurnaceManager getFurnaceManager() {
        return furnaceManager;
    }

    /**
     * Vault's economy, or null when there is none
     */
    public Economy getEconomy() {
        return economy;
    }
}
