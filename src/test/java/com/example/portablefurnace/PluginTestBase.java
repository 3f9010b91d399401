package com.example.portablefurnace;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plugin from the build's classes into the stand-in server, as the host does, with one player. */
abstract class PluginTestBase {
    /**
     * A new folder per test; boot reuses it, so files written before a restart are read after it.
     */
    @TempDir
    File folder;
    Server server;
    PortableFurnace plugin;
    Player player;
    Economy economy;
    PlaceholderAPI placeholderApi;

    /**
     * Runs before each test without Vault or PlaceholderAPI; tests needing them call boot(true),
     * which replaces server, plugin and player.
     */
    @BeforeEach
    void boot() throws Exception {
        boot(false);
    }

    void boot(boolean withVaultAndPlaceholderApi) throws Exception {
        server = new Server(folder);
        if (withVaultAndPlaceholderApi) {
            economy = server.enableVault();
            placeholderApi = server.enablePlaceholderAPI();
        }
        // Loads the compiled classes, so the main code must be built before the tests run.
        plugin = (PortableFurnace) server.loadPlugin(new File("target/classes"));
        player = server.join("Alex");
    }

    File dataFile(String path) {
        return new File(folder, "plugins/PortableFurnace/" + path);
    }

    void setLanguage(String language) throws Exception {
        Path config = dataFile("config.yml").toPath();
        // Replaces only the first language line; the change takes effect after a reload or
        // restart.
        Files.writeString(config, Files.readString(config).replaceFirst("language: \\w+", "language: " + language));
    }

    Inventory top() {
        return player.getOpenInventory().getTopInventory();
    }

    InventoryHolder holder() {
        return top().getHolder();
    }

    String lastMessage() {
        List<String> messages = player.getMessages();
        // Fails with an index error when the player has no message yet.
        return messages.get(messages.size() - 1);
    }

    /** The name and lore of a slot of the open view, as the player reads them. */
    String text(int slot) {
        var meta = top().getItem(slot).getItemMeta();
        // A slot without lore still ends with the separator, as in "Open Furnace | ".
        String lore = meta.lore() == null ? "" : meta.lore().stream().map(Server::plain).collect(Collectors.joining(" | "));
        return Server.plain(meta.displayName()) + " | " + lore;
    }

    void give(int slot, Material type, int amount) {
        player.getInventory().setItem(slot, new ItemStack(type, amount));
    }

    /** Opens the furnace by command and puts raw iron into its input and one coal into its fuel slot by clicks. */
    void fillFurnace(int rawIron) {
        give(1, Material.RAW_IRON, rawIron);
        give(2, Material.COAL, 1);
        player.performCommand("portablefurnace open");
        server.tick(1);
        // Raw 9 + 1 is player slot 1 below the 9-slot furnace; iron goes to input slot 2, coal to
        // fuel slot 6.
        player.click(9 + 1);
        player.click(2);
        player.click(9 + 2);
        player.click(6);
    }
}
