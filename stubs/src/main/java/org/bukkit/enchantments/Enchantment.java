// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.enchantments;

public enum Enchantment {
    LUCK_OF_THE_SEA
}
