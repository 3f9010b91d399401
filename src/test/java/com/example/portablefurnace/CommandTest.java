/*
 * Drives the plugin's command as a player and as the console. It checks which menu each subcommand
 * opens and which senders and permissions are refused. It also checks the help lines and tab
 * completions each sender gets, and that a reload picks up a language changed on disk.
 */
package com.example.portablefurnace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.example.portablefurnace.gui.FurnaceGUI;
import com.example.portablefurnace.gui.MainMenuGUI;

import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.junit.jupiter.api.Test;

class CommandTest extends PluginTestBase {
    @Test
    void commandOpensTheMenusForAPlayer() {
        player.performCommand("portablefurnace");
        assertInstanceOf(MainMenuGUI.class, holder());
        // The label pf is taken as an alias of the same command, so it reaches the same
        // subcommands.
        player.performCommand("pf open");
        assertInstanceOf(FurnaceGUI.class, holder());
        player.performCommand("portablefurnace menu");
        assertInstanceOf(MainMenuGUI.class, holder());
    }

    @Test
    void commandRefusesWhatTheSenderMayNotDo() {
        ConsoleCommandSender console = server.getConsoleSender();
        server.dispatchCommand(console, "portablefurnace open");
        // The console holds every permission, so this refusal comes only from it not being a
        // player, and it is the one line the console received.
        assertEquals(List.of("Only players can use this command."), console.getMessages());

        player.performCommand("pf bogus");
        assertEquals("Unknown subcommand. Type /pf help for help.", lastMessage());

        player.setPermission("portablefurnace.use", false);
        player.performCommand("portablefurnace open");
        assertEquals("You do not have permission to do that.", lastMessage());
        player.performCommand("portablefurnace reload");
        assertEquals("You do not have permission to do that.", lastMessage());
    }

    @Test
    void helpListsOnlyWhatTheSenderMayUse() {
        player.performCommand("portablefurnace help");
        assertEquals(List.of("--- PortableFurnace ---", "/portablefurnace - open the main menu",
            "/portablefurnace help - show this help", "/portablefurnace open - open your furnace",
            "/portablefurnace menu - open the main menu", "-----------------------"), player.getMessages());

        ConsoleCommandSender console = server.getConsoleSender();
        server.dispatchCommand(console, "portablefurnace");
        // With no subcommand the console gets help rather than a menu: seven lines, the player's
        // six plus the reload line, which sits at index 5 just above the closing rule.
        assertEquals(7, console.getMessages().size());
        assertEquals("/portablefurnace reload - reload the configuration", console.getMessages().get(5));
    }

    @Test
    void reloadAppliesAChangedLanguage() throws Exception {
        setLanguage("chinese");
        // setLanguage has only rewritten config.yml on disk; the reload re-reads it, and its own
        // confirmation already comes in Chinese.
        server.dispatchCommand(server.getConsoleSender(), "portablefurnace reload");
        assertEquals(List.of("配置已重新加载。"), server.getConsoleSender().getMessages());
        player.performCommand("portablefurnace");
        // Slot 11 of the main menu is the furnace button; it has no lore, so text ends in the bare
        // separator.
        assertEquals("打开熔炉 | ", text(11));
    }

    @Test
    void tabCompletionOffersWhatTheSenderMayUse() {
        assertEquals(List.of("help", "open", "menu"), server.tabComplete(player, "portablefurnace "));
        // Completions are filtered by the typed prefix, so only reload matches re for the console.
        assertEquals(List.of("reload"), server.tabComplete(server.getConsoleSender(), "portablefurnace re"));
        player.setPermission("portablefurnace.use", false);
        assertEquals(List.of("help"), server.tabComplete(player, "pf "));
    }
}
