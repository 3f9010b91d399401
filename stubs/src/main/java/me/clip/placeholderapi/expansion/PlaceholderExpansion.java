// Stand-in for PlaceholderAPI (no reachable registry serves it): only what PortableFurnace calls.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** A set of placeholders %identifier_params% that PlaceholderAPI resolves through onPlaceholderRequest. */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** Registers this expansion with the PlaceholderAPI plugin; false when that is missing or the identifier is taken. */
    public boolean register() {
        return Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPI api
            && api.register(this);
    }
}
