package com.example.portablefurnace.manager;

import com.example.portablefurnace.PortableFurnace;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Manages player cooldowns for the furnace
 */
public class CooldownManager {
    private final PortableFurnace plugin;
    private final Map<UUID, Long> cooldowns;
    
    public CooldownManager(PortableFurnace plugin) {
        this.plugin = plugin;
        this.cooldowns = new HashMap<>();
    }
    
    /**
     * Apply cooldown to a player
     */
    public void applyCooldown(Player player) {
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }
    
    /**
     * Check if a player is on cooldown
     */
    public boolean isOnCooldown(Player player) {
        if (!cooldowns.containsKey(player.getUniqueId())) {
            return false;
        }
        
        long lastUse = cooldowns.get(player.getUniqueId());
        long cooldownTime = plugin.getConfigManager().getCooldownTime() * 1000L; // to ms
        long currentTime = System.currentTimeMillis();
        
        return currentTime - lastUse < cooldownTime;
    }
    
    /**
     * Get remaining cooldown time in seconds
     */
    public int getRemainingCooldown(Player player) {
        if (!cooldowns.containsKey(player.getUniqueId())) {
            return 0;
        }
        
        long lastUse = cooldowns.get(player.getUniqueId());
        long cooldownTime = plugin.getConfigManager().getCooldownTime() * 1000L; // to ms
        long currentTime = System.currentTimeMillis();
        
        long elapsedTime = currentTime - lastUse;
        long remainingTime = (cooldownTime - elapsedTime) / 1000; // to seconds
        
        return Math.max(0, (int) remainingTime);
    }
    
    /**
     * Remove cooldown for a player
     */
    public void removeCooldown(Player player) {
        cooldowns.remove(player.getUniqueId());
    }
    
    /**
     * Reset all cooldowns
     */
    public void resetCooldowns() {
        cooldowns.clear();
    }
}
