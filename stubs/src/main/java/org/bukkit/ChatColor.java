// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {
    }

    /** Turns altColorChar followed by a colour or format code into the section sign the client reads. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fA-Fk-oK-OrR])", "\u00a7");
    }
}
