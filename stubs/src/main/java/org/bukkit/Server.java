// Stand-in for the Paper server (no reachable registry serves it): the API members PortableFurnace calls, and the
// host's part, as small as runs the plugin: loading plugins from plugin.yml, players, commands, ticks, recipes,
// and, when asked, Vault with an in-memory economy and PlaceholderAPI.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File pluginsFolder;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final World world = new World("world");
    private final Map<UUID, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    /**
     * Only these four smelting recipes exist here, unlike a real server, which offers every
     * vanilla recipe.
     */
    private final List<Recipe> recipes = List.of(smelting(Material.RAW_IRON, Material.IRON_INGOT),
        smelting(Material.SAND, Material.GLASS), smelting(Material.COBBLESTONE, Material.STONE),
        smelting(Material.BEEF, Material.COOKED_BEEF));

    /** A server whose plugins keep their data under folder/plugins. */
    public Server(File folder) {
        pluginsFolder = new File(folder, "plugins");
        Bukkit.setServer(this);
    }

    private static Recipe smelting(Material input, Material result) {
        return new FurnaceRecipe(new ItemStack(result), new RecipeChoice.MaterialChoice(input));
    }

    /** Loads a plugin jar or classes folder as the server does: plugin.yml, then its main class, then onEnable. */
    public JavaPlugin loadPlugin(File jarOrFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jarOrFolder.toURI().toURL()}, getClass().getClassLoader());
        URL pluginYml = loader.findResource("plugin.yml");
        if (pluginYml == null) {
            throw new IllegalArgumentException(jarOrFolder + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = pluginYml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        // Unlike the real server, no depend, softdepend or api-version in plugin.yml is checked,
        // and plugins enable in the order they are loaded.
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
            .getDeclaredConstructor().newInstance();
        enable(plugin, description, loader);
        return plugin;
    }

    private void enable(JavaPlugin plugin, PluginDescriptionFile description, URLClassLoader loader) {
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
        description.getPermissions().forEach((name, properties) ->
            permissionDefaults.put(name, String.valueOf(properties.getOrDefault("default", "op")).toLowerCase()));
        description.getCommands().forEach((name, properties) -> {
            // Commands and aliases are registered only under their bare names, without the
            // plugin-name-prefixed labels that Bukkit also adds.
            commands.put(name.toLowerCase(), plugin.getCommand(name));
            if (properties != null && properties.get("aliases") instanceof List<?> aliases) {
                aliases.forEach(alias -> commands.put(alias.toString().toLowerCase(), plugin.getCommand(name)));
            }
        });
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
    }

    /** Adds the plugin Vault with an in-memory economy as the Economy service; returns the economy. */
    public Economy enableVault() {
        Map<UUID, Double> balances = new HashMap<>();
        Economy economy = new Economy() {
            @Override
            public double getBalance(OfflinePlayer player) {
                return balances.getOrDefault(player.getUniqueId(), 0.0);
            }

            @Override
            public boolean withdrawPlayer(OfflinePlayer player, double amount) {
                if (getBalance(player) < amount) {
                    return false;
                }
                balances.put(player.getUniqueId(), getBalance(player) - amount);
                return true;
            }

            @Override
            public boolean depositPlayer(OfflinePlayer player, double amount) {
                balances.merge(player.getUniqueId(), amount, Double::sum);
                return true;
            }
        };
        JavaPlugin vault = new JavaPlugin() { };
        enable(vault, new PluginDescriptionFile("Vault", "stand-in", ""), null);
        servicesManager.register(Economy.class, economy, vault);
        return economy;
    }

    /** Adds the plugin PlaceholderAPI; returns it. */
    public PlaceholderAPI enablePlaceholderAPI() {
        PlaceholderAPI placeholderApi = new PlaceholderAPI();
        enable(placeholderApi, new PluginDescriptionFile("PlaceholderAPI", "stand-in", ""), null);
        return placeholderApi;
    }

    /** Disables the plugins, last loaded first, and cancels their tasks. */
    public void stop() {
        List<Plugin> enabled = new ArrayList<>(pluginManager.getPlugins());
        Collections.reverse(enabled);
        for (Plugin plugin : enabled) {
            plugin.onDisable();
            scheduler.cancelTasks(plugin);
            pluginManager.removePlugin(plugin);
        }
    }

    public Player join(String name) {
        Player player = new Player(this, name);
        players.put(player.getUniqueId(), player);
        return player;
    }

    /** Lets time pass: one heartbeat of the scheduler a tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** Runs a command line, without its slash, as the sender typed it. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        // Calls the executor directly: unlike Bukkit's PluginCommand, no command permission is
        // tested, and a false result sends no usage message.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What the command's tab completer offers for a partly typed command line. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        // With no tab completer this returns nothing, whereas Bukkit falls back to the executor if
        // it completes tabs, then to online player names.
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Player getPlayer(UUID uniqueId) {
        Player player = players.get(uniqueId);
        return player != null && player.isOnline() ? player : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<Recipe> getRecipes() {
        return recipes;
    }

    public World getWorld() {
        return world;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** The default that plugin.yml gives a permission (true, false, op or not op), or null when none names it. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    /** An inventory as a player sees it: its title, then each filled slot with its item, name and lore. */
    public static String describe(Inventory inventory) {
        StringBuilder text = new StringBuilder(plain(inventory.title()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) {
                continue;
            }
            ItemMeta meta = item.getItemMeta();
            text.append("\n  slot ").append(slot).append(": ").append(item);
            if (meta.displayName() != null) {
                text.append(" \"").append(plain(meta.displayName())).append('"');
            }
            if (meta.lore() != null) {
                meta.lore().forEach(line -> text.append("\n      ").append(plain(line)));
            }
        }
        return text.toString();
    }

    public static String plain(Component text) {
        return PlainTextComponentSerializer.plainText().serialize(text);
    }
}
