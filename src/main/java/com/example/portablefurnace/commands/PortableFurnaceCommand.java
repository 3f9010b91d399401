/*
 * Handles the plugin's command and its tab completion. onCommand switches on the lower-cased first
 * argument. reload needs portablefurnace.reload, while open and menu need portablefurnace.use and
 * a player sender. help prints a permission-filtered list, and anything else sends an
 * unknown-command message. With no argument, a permitted player gets the main menu and a
 * non-player gets the help text. Every path returns true, so Bukkit never falls back to the
 * command's usage message, and onTabComplete applies the same two permission checks.
 */
package com.example.portablefurnace.commands;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.gui.MainMenuGUI;
import com.example.portablefurnace.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PortableFurnaceCommand implements CommandExecutor, TabCompleter {
    private final PortableFurnace plugin;
    /**
     * Used only by onTabComplete, and in this order for the suggestions; onCommand matches its own
     * case labels, so a new subcommand has to be added in both places.
     */
    private final List<String> subCommands = Arrays.asList("reload", "help", "open", "menu");
    
    public PortableFurnaceCommand(PortableFurnace plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        if (args.length > 0) {
            // Lower-casing makes matching case-insensitive, e.g. "Reload" and "RELOAD" both take
            // the reload branch.
            switch (args[0].toLowerCase()) {
                case "reload":
                    if (!sender.hasPermission("portablefurnace.reload")) {
                        MessageUtils.sendMessage(sender, "error.no_permission");
                        return true;
                    }
                    
                    plugin.reload();
                    MessageUtils.sendMessage(sender, "command.reload.success");
                    return true;
                    
                case "open":
                    // Opening a furnace needs a player; the console and command blocks get
                    // error.player_only instead.
                    if (sender instanceof Player player) {
                        if (!player.hasPermission("portablefurnace.use")) {
                            MessageUtils.sendMessage(player, "error.no_permission");
                            return true;
                        }
                        
                        plugin.getFurnaceManager().openFurnace(player);
                        return true;
                    } else {
                        MessageUtils.sendMessage(sender, "error.player_only");
                        return true;
                    }
                    
                case "menu":
                    if (sender instanceof Player player) {
                        if (!player.hasPermission("portablefurnace.use")) {
                            MessageUtils.sendMessage(player, "error.no_permission");
                            return true;
                        }
                        
                        new MainMenuGUI(plugin, player).open();
                        return true;
                    } else {
                        MessageUtils.sendMessage(sender, "error.player_only");
                        return true;
                    }
                    
                case "help":
                    showHelp(sender);
                    return true;
                    
                default:
                    // Goes through the MessageUtils instance so {command} can be replaced; it is
                    // filled with label, the alias the sender typed, not the unrecognised
                    // argument, so "/pf foo" reports "pf".
                    plugin.getMessageUtils().sendMessage(sender, "command.unknown", "{command}", label);
                    return true;
            }
        } else {
            // A player without portablefurnace.use gets only the permission error, while a
            // non-player always gets help because it cannot view an inventory.
            if (sender instanceof Player player) {
                if (!player.hasPermission("portablefurnace.use")) {
                    MessageUtils.sendMessage(player, "error.no_permission");
                    return true;
                }
                
                new MainMenuGUI(plugin, player).open();
            } else {
                showHelp(sender);
            }
            return true;
        }
    }
    
    /**
     * Header, main and help lines go to everyone; the open and menu lines need portablefurnace.use
     * and the reload line needs portablefurnace.reload, matching the checks in onCommand; the
     * footer is always sent last.
     */
    private void showHelp(CommandSender sender) {
        MessageUtils.sendMessage(sender, "command.help.header");
        MessageUtils.sendMessage(sender, "command.help.main");
        MessageUtils.sendMessage(sender, "command.help.help");
        
        if (sender.hasPermission("portablefurnace.use")) {
            MessageUtils.sendMessage(sender, "command.help.open");
            MessageUtils.sendMessage(sender, "command.help.menu");
        }
        
        if (sender.hasPermission("portablefurnace.reload")) {
            MessageUtils.sendMessage(sender, "command.help.reload");
        }
        
        MessageUtils.sendMessage(sender, "command.help.footer");
    }
    
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        // Only the first argument is completed; for any other position the list stays empty, which
        // Bukkit shows as no suggestions.
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            for (String subCommand : subCommands) {
                // Prefix match on the lower-cased input, e.g. "re" yields reload and an empty
                // argument yields every subcommand the sender is allowed to run.
                if (subCommand.startsWith(input)) {
                    if ((subCommand.equals("reload") && !sender.hasPermission("portablefurnace.reload")) ||
                        ((subCommand.equals("open") || subCommand.equals("menu")) && !sender.hasPermission("portablefurnace.use"))) {
                        continue;
                    }
                    completions.add(subCommand);
                }
            }
        }
        
        return completions;
    }
}
