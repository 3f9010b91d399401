/*
 * Checks what outlives the plugin: the files it writes on enable, and the furnace view it closes
 * and the data it saves on stop. It also checks furnace contents across a quit and across a
 * restart by boot(), and the language read from config.yml at boot and on reload.
 */
package com.example.portablefurnace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.portablefurnace.gui.FurnaceGUI;
import com.example.portablefurnace.gui.MainMenuGUI;
import com.example.portablefurnace.stats.PlayerStats;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class LifecycleTest extends PluginTestBase {
    @Test
    void enableSavesDefaultsAndDisableClosesTheFurnaceAndSaves() throws Exception {
        for (String path : List.of("config.yml", "lang/english.lang", "lang/chinese.lang", "lang/russian.lang")) {
            // Enabling alone writes the default config and all three language files into the data
            // folder.
            assertTrue(dataFile(path).isFile(), path);
        }
        player.performCommand("portablefurnace open");
        assertInstanceOf(FurnaceGUI.class, holder());

        server.stop();
        // Stopping closes the furnace view, leaving the player's own inventory on top.
        assertSame(player.getInventory(), top());
        assertTrue(Files.readString(dataFile("furnace-data.yml").toPath()).contains(player.getUniqueId().toString()));
        assertTrue(dataFile("stats/" + player.getUniqueId() + ".yml").isFile());
    }

    @Test
    void furnaceContentsComeBackAfterQuitAndRestart() throws Exception {
        fillFurnace(5);
        server.tick(1);

        player.quit();
        server.tick(300);
        player = server.join("Alex");
        player.performCommand("portablefurnace open");
        // 300 ticks passed while the player was away, yet all 5 raw iron are still there, so the
        // furnace did not run while offline; five ticks after reopening it reports smelting again.
        assertEquals(5, top().getItem(2).getAmount());
        server.tick(5);
        assertTrue(player.getActionBars().get(0).startsWith("Smelting Raw Iron: "), player.getActionBars().toString());

        server.stop();
        // boot() builds a fresh server on the same folder, so the contents below come from the
        // saved data.
        boot();
        player.performCommand("portablefurnace open");
        assertEquals(Material.RAW_IRON, top().getItem(2).getType());
        assertEquals(5, top().getItem(2).getAmount());
    }

    @Test
    void playerStatsAreSavedAndLoadedAgain() throws Exception {
        PlayerStats stats = plugin.getStatsManager().getPlayerStats(player);
        for (int i = 0; i < 120; i++) {
            stats.incrementItemsSmelted();
        }
        stats.incrementFuelUsed();
        stats.setCurrentTier("advanced");
        stats.setHasSpeedBoostUpgrade(true);
        server.stop();

        boot();
        PlayerStats loaded = plugin.getStatsManager().getPlayerStats(player);
        // 120 smelts give level 2 with 20 experience left, 100 having gone into the level; the
        // fuel efficiency boost was never bought and loads as false.
        assertEquals(List.of(120, 1, 2, 20.0f, "advanced", true, false), List.of(loaded.getItemsSmelted(),
            loaded.getFuelUsed(), loaded.getCurrentLevel(), loaded.getExperience(), loaded.getCurrentTier(),
            loaded.hasSpeedBoostUpgrade(), loaded.hasFuelEfficiencyBoostUpgrade()));
    }

    @Test
    void russianIsUsedAndAMissingLanguageFallsBackToEnglish() throws Exception {
        setLanguage("russian");
        server.stop();
        boot();
        player.performCommand("portablefurnace");
        assertInstanceOf(MainMenuGUI.class, holder());
        assertEquals("Открыть печь | ", text(11));

        // There is no klingon language file, so after the reload the menu text is English again.
        setLanguage("klingon");
        server.dispatchCommand(server.getConsoleSender(), "portablefurnace reload");
        player.performCommand("portablefurnace");
        assertEquals("Open Furnace | ", text(11));
    }
}
