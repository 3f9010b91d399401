// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.event.block;

/**
 * Only right clicks here; Paper also has left clicks and PHYSICAL.
 */
public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
