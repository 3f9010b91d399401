/*
 * Clicks through the main menu and its four submenus, with the Vault economy present only after
 * boot(true). It buys upgrades and checks the refusals for short money, a missing permission or no
 * economy. It also checks the stats view and its refresh, the achievement list and the
 * PlaceholderAPI expansion.
 */
package com.example.portablefurnace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.portablefurnace.gui.AchievementGUI;
import com.example.portablefurnace.gui.FurnaceGUI;
import com.example.portablefurnace.gui.MainMenuGUI;
import com.example.portablefurnace.gui.StatsGUI;
import com.example.portablefurnace.gui.UpgradeGUI;
import com.example.portablefurnace.stats.PlayerStats;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class MenuTest extends PluginTestBase {
    @Test
    void mainMenuButtonsOpenTheirMenus() {
        Map.of(11, FurnaceGUI.class, 13, UpgradeGUI.class, 15, AchievementGUI.class, 22, StatsGUI.class)
            .forEach((slot, menu) -> {
                // Each click replaces the view, so the main menu is opened again before every
                // button.
                player.performCommand("portablefurnace menu");
                player.click(slot);
                assertInstanceOf(menu, holder());
            });
    }

    @Test
    void speedBoostIsBoughtThroughVaultAndShortensTheNextFurnace() throws Exception {
        boot(true);
        economy.depositPlayer(player, 6000);
        openUpgrades();
        // In the 27-slot upgrade view, slot 27 + 11 is the player's own inventory slot 11, so this
        // click buys nothing and the balance stays 6000.
        player.click(27 + 11);
        assertEquals(6000, economy.getBalance(player));
        player.click(11);
        // The speed boost costs 5000, leaving 1000 of 6000.
        assertEquals(1000, economy.getBalance(player));
        assertEquals("You bought the Speed Boost.", lastMessage());
        assertTrue(text(11).contains("Purchased"), text(11));

        fillFurnace(1);
        server.tick(150);
        assertEquals(Material.IRON_INGOT, top().getItem(4).getType());
    }

    @Test
    void upgradesRefuseWithoutMoneyPermissionOrEconomy() throws Exception {
        boot(true);
        economy.depositPlayer(player, 100);
        openUpgrades();
        player.click(11);
        assertEquals("You need 5,000.00 for this.", lastMessage());
        assertEquals(100, economy.getBalance(player));

        player.click(13);
        assertEquals(List.of("You may not upgrade to this tier.", "Needed permission: portablefurnace.tier.advanced.unlock"),
            player.getMessages().subList(1, 3));
        player.setPermission("portablefurnace.tier.advanced.unlock", true);
        player.click(13);
        assertEquals("Your furnace is now a Advanced Portable Furnace.", lastMessage());
        // After the upgrade the same button offers the next tier.
        assertTrue(text(13).startsWith("Upgrade to Ultimate Portable Furnace"), text(13));
        // Slot 26 is the back button to the main menu.
        player.click(26);
        assertInstanceOf(MainMenuGUI.class, holder());

        // boot(false) builds a new server without Vault, so the upgrade on slot 15 is refused for
        // lack of an economy.
        boot(false);
        openUpgrades();
        player.click(15);
        assertEquals("No economy is available to pay for this.", lastMessage());
    }

    @Test
    void statsMenuShowsThePlayersNumbersAndRefreshes() {
        PlayerStats stats = plugin.getStatsManager().getPlayerStats(player);
        stats.incrementItemsSmelted();
        stats.addSmeltingTime(60);
        player.performCommand("portablefurnace menu");
        player.click(22);
        // 60 seconds show as 00:01:00, and one item over one minute gives 1.0 items/min.
        assertTrue(text(10).contains("Items smelted: 1 | Smelting time: 00:01:00 | Average speed: 1.0 items/min"), text(10));

        stats.incrementItemsSmelted();
        server.tick(19);
        // The open stats view is not redrawn before the twentieth tick; on that tick it shows the
        // new count.
        assertTrue(text(10).contains("Items smelted: 1 |"), text(10));
        server.tick(1);
        assertTrue(text(10).contains("Items smelted: 2 |"), text(10));
        player.click(26);
        assertInstanceOf(MainMenuGUI.class, holder());
    }

    @Test
    void achievementsMenuShowsWhatIsCompleted() {
        PlayerStats stats = plugin.getStatsManager().getPlayerStats(player);
        for (int i = 0; i < 150; i++) {
            stats.incrementItemsSmelted();
        }
        stats.setHasSpeedBoostUpgrade(true);
        player.performCommand("portablefurnace menu");
        player.click(15);
        // Slots 10 to 15 list the achievements; the unfinished smelt goals show progress as
        // count/goal, 150 of 1000 and 10000.
        assertEquals(List.of("First Smelt | Smelt your first item | Completed", "Apprentice | Smelt 100 items | Completed",
            "Expert | Smelt 1000 items | 150/1000", "Master | Smelt 10000 items | 150/10000",
            "Fuel Efficient | Buy the fuel efficiency boost | Not completed", "Speed Demon | Buy the speed boost | Completed"),
            IntStream.rangeClosed(10, 15).mapToObj(this::text).toList());
        player.click(26);
        assertInstanceOf(MainMenuGUI.class, holder());
    }

    @Test
    void placeholdersGiveItemsSmeltedAndLevel() throws Exception {
        boot(true);
        PlayerStats stats = plugin.getStatsManager().getPlayerStats(player);
        for (int i = 0; i < 150; i++) {
            stats.incrementItemsSmelted();
        }
        // 150 smelts give level 2; %portablefurnace_nope% stays as written because the expansion
        // returns no value for it.
        assertEquals("150 2 %portablefurnace_nope%", placeholderApi.setPlaceholders(player,
            "%portablefurnace_items_smelted% %portablefurnace_level% %portablefurnace_nope%"));
    }

    /**
     * Reaches the upgrade view the way a player does, by command and then slot 13 of the main
     * menu.
     */
    void openUpgrades() {
        player.performCommand("portablefurnace menu");
        player.click(13);
    }
}
