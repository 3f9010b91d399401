// Stand-in for Vault (no reachable registry serves it): only what PortableFurnace calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);

    /** Takes the amount from the player's balance; false, and nothing taken, when the balance is short. */
    boolean withdrawPlayer(OfflinePlayer player, double amount);

    boolean depositPlayer(OfflinePlayer player, double amount);
}
