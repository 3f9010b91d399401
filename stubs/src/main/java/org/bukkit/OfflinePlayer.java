// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
