// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.command;

/** A command that plugin.yml names; the server hands it to its executor and tab completer. */
public class Command {
}
