// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    void onDisable();
}
