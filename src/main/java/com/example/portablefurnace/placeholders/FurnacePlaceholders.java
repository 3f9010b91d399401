/*
 * Exposes each player's smelting statistics to PlaceholderAPI under the "portablefurnace"
 * identifier. Each request looks up the player's PlayerStats through the plugin's stats manager
 * and formats the field named by the placeholder suffix as text.
 */
package com.example.portablefurnace.placeholders;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.stats.PlayerStats;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class FurnacePlaceholders extends PlaceholderExpansion {

    private final PortableFurnace plugin;

    public FurnacePlaceholders(PortableFurnace plugin) {
        this.plugin = plugin;
    }

    @NotNull
    @Override
    public String getIdentifier() {
        return "portablefurnace";
    }

    @NotNull
    @Override
    public String getAuthor() {
        return plugin.getDescription().getAuthors().get(0);
    }

    @NotNull
    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps this expansion registered when PlaceholderAPI itself reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // Requests made without a player render as an empty string instead of reaching the stats
        // lookup.
        if (player == null) {
            return "";
        }

        PlayerStats stats = plugin.getStatsManager().getPlayerStats(player);

        // The suffix is lowercased before matching, so "LEVEL" and "level" resolve alike.
        return switch (params.toLowerCase()) {
            case "items_smelted" -> String.valueOf(stats.getItemsSmelted());
            case "fuel_used" -> String.valueOf(stats.getFuelUsed());
            case "level" -> String.valueOf(stats.getCurrentLevel());
            case "experience" -> String.format("%.1f", stats.getExperience());
            case "total_time" -> String.valueOf(stats.getTotalSmeltingTime());
            case "efficiency" -> {
                // Items per fuel unit, floored at one fuel: 10 items with 4 fuel gives "2.50", and
                // 5 items with 0 fuel divides by 1, giving "5.00".
                double efficiency = (double) stats.getItemsSmelted() / Math.max(1, stats.getFuelUsed());
                yield String.format("%.2f", efficiency);
            }
            // Null tells PlaceholderAPI this expansion does not recognise the suffix.
            default -> null;
        };
    }
}
