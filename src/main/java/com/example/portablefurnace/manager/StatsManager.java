package com.example.portablefurnace.manager;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.stats.PlayerStats;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * 统计管理器，负责管理所有玩家的熔炉统计数据。
 * （The StatsManager is responsible for managing all players' furnace statistics.）
 */
public class StatsManager {

    private final PortableFurnace plugin;
    private final Map<UUID, PlayerStats> playerStats;
    private BukkitRunnable autoSaveTask;

    /**
     * 构造函数。
     * （Constructor.）
     * 
     * @param plugin 插件主类实例（The main plugin instance）
     */
    public StatsManager(PortableFurnace plugin) {
        this.plugin = plugin;
        this.playerStats = new HashMap<>();
        startAutoSave();
    }

    /**
     * 启动自动保存计时器，间隔由 statistics.save-interval（秒）配置。
     * （Starts the auto-save timer; the interval in seconds comes from statistics.save-interval.）
     */
    private void startAutoSave() {
        int saveInterval = plugin.getConfigManager().getConfig().getInt("statistics.save-interval", 300);
        autoSaveTask = new BukkitRunnable() {
            @Override
            public void run() {
                saveAllStats();
            }
        };
        autoSaveTask.runTaskTimer(plugin, saveInterval * 20L, saveInterval * 20L);
    }

    /**
     * 获取指定玩家的统计数据。
     * （Gets the statistics for a specific player.）
     * 
     * @param player 目标玩家
     * @return 该玩家的 PlayerStats 实例
     */
    public PlayerStats getPlayerStats(Player player) {
        return playerStats.computeIfAbsent(player.getUniqueId(), 
            uuid -> PlayerStats.load(plugin.getDataFolder(), uuid, plugin.getConfigManager()));
    }

    /**
     * 保存所有玩家的统计数据到文件。
     * （Saves all player statistics to files.）
     */
    public void saveAllStats() {
        for (PlayerStats stats : playerStats.values()) {
            stats.save(plugin.getDataFolder());
        }
    }

    /**
     * 插件禁用时清理资源。
     * （Cleans up resources when the plugin is disabled.）
     */
    public void shutdown() {
        if (autoSaveTask != null) {
            autoSaveTask.cancel();
        }
        saveAllStats();
    }
}
