/*
 * Exercises the furnace itself: opening it by a sneaking right-click with the activation item, and
 * filling it by clicks, shift-clicks and drags. The furnace view has nine slots, with input at 2,
 * fuel at 6 and output at 4. Several tests build a FurnaceProcessor directly from input, fuel and
 * output stacks and let server.tick advance it. Others check the burn time per fuel and the level
 * rule of PlayerStats.
 */
package com.example.portablefurnace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.portablefurnace.gui.FurnaceGUI;
import com.example.portablefurnace.manager.FurnaceProcessor;
import com.example.portablefurnace.stats.PlayerStats;

import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class FurnaceTest extends PluginTestBase {
    @Test
    void sneakingRightClickWithABlazeRodOpensTheFurnaceThenACooldown() {
        give(0, Material.BLAZE_ROD, 1);
        player.rightClick();
        // Without sneaking the right-click opens nothing, so the top of the view is still the
        // player's own inventory.
        assertSame(player.getInventory(), top());

        player.setSneaking(true);
        player.rightClick();
        assertInstanceOf(FurnaceGUI.class, holder());
        assertEquals(List.of(Sound.BLOCK_FURNACE_FIRE_CRACKLE), player.getSounds());
        assertEquals(List.of("10 FLAME at world(0.0, 65.0, 0.0)"), server.getWorld().getParticles());

        player.closeInventory();
        player.rightClick();
        assertSame(player.getInventory(), top());
        // Right after closing, a cooldown refuses the next opening; the pattern accepts 4 or 5
        // seconds so the check does not hang on how the remaining time is rounded.
        assertTrue(lastMessage().matches("Wait [45] s before opening the furnace again."), lastMessage());
    }

    @Test
    void anActivationItemThatIsNoMaterialFallsBackToTheBlazeRod() {
        // BLAZE_RODS names no Material, so the plugin has to fall back to the blaze rod for the
        // sneaking right-click below to open the furnace.
        plugin.getConfigManager().getConfig().set("activation.item", "BLAZE_RODS");
        give(0, Material.BLAZE_ROD, 1);
        player.setSneaking(true);
        player.rightClick();
        assertInstanceOf(FurnaceGUI.class, holder());
    }

    @Test
    void smeltsWhatIsPutInByClicks() {
        fillFurnace(3);
        server.tick(600);

        player.click(4);
        assertEquals(Material.IRON_INGOT, player.getItemOnCursor().getType());
        assertEquals(3, player.getItemOnCursor().getAmount());
        server.tick(1);
        FurnaceProcessor processor = plugin.getFurnaceManager().getFurnaceProcessor(player);
        assertNull(processor.getInput());
        assertNull(processor.getOutput());
        assertTrue(player.getActionBars().contains("Smelting Raw Iron: 51.0%"), player.getActionBars().toString());
    }

    @Test
    void shiftClicksAndDragsFillTheFurnaceWhileOtherSlotsRefuse() {
        give(1, Material.RAW_IRON, 4);
        give(2, Material.COAL, 2);
        give(3, Material.RAW_IRON, 2);
        player.performCommand("portablefurnace open");
        server.tick(1);
        // Raw slot 9 + n of the view is slot n of the player's inventory, since the furnace's own
        // part takes slots 0 to 8.
        player.shiftClick(9 + 1);
        player.shiftClick(9 + 2);
        give(4, Material.DIAMOND, 1);
        player.shiftClick(9 + 4);
        assertEquals(Material.DIAMOND, player.getInventory().getItem(4).getType());
        player.click(9 + 3);
        player.click(3);
        player.drag(3);
        // Slot 3 is a filler pane: neither the click nor the drag moves the two raw iron on the
        // cursor into it.
        assertEquals(Material.RED_STAINED_GLASS_PANE, top().getItem(3).getType());
        player.drag(2);
        server.tick(1);

        FurnaceProcessor processor = plugin.getFurnaceManager().getFurnaceProcessor(player);
        // Four shift-clicked plus two dragged make 6 in the input; of the two coal, one has been
        // taken to start burning, leaving 1.
        assertEquals(6, processor.getInput().getAmount());
        assertEquals(1, processor.getFuel().getAmount());
        assertNull(player.getInventory().getItem(1));
    }

    @Test
    void aClickInTheTickTheFurnaceOpensReachesTheProcessor() {
        give(1, Material.RAW_IRON, 3);
        player.performCommand("portablefurnace open");
        // No tick has passed since the command, yet the click into the input still reaches the
        // processor once the next tick runs.
        player.click(9 + 1);
        player.click(2);
        server.tick(1);
        assertEquals(3, top().getItem(2).getAmount());
        assertEquals(3, plugin.getFurnaceManager().getFurnaceProcessor(player).getInput().getAmount());
    }

    @Test
    void tierAndFuelEfficiencyBoostSetCookingAndBurnTime() {
        PlayerStats stats = plugin.getStatsManager().getPlayerStats(player);
        stats.setCurrentTier("advanced");
        stats.setHasFuelEfficiencyBoostUpgrade(true);
        FurnaceProcessor processor = new FurnaceProcessor(plugin, player, new ItemStack(Material.RAW_IRON, 2),
            new ItemStack(Material.COAL), null, 0, 0);
        // With the advanced tier one raw iron takes exactly 100 ticks: none out after 99, one
        // ingot at 100.
        server.tick(99);
        assertNull(processor.getOutput());
        server.tick(1);
        assertEquals(1, processor.getOutput().getAmount());
        // Coal's 1600 ticks times 1.5 times 1.25 make 3000, and the 100 ticks burnt so far leave
        // 2900.
        assertEquals((int) (1600 * 1.5 * 1.25) - 100, processor.getFuelTime());
    }

    @Test
    void fuelLessModeSmeltsWithoutFuel() {
        plugin.getConfigManager().getConfig().set("furnace.fuel-less", true);
        FurnaceProcessor processor = new FurnaceProcessor(plugin, player, new ItemStack(Material.SAND), null, null, 0, 0);
        server.tick(200);
        assertEquals(Material.GLASS, processor.getOutput().getType());
    }

    @Test
    void aFullOutputOrAnotherItemThereStopsSmelting() {
        // Two blocked cases: a full stack of 64 ingots, and glass, which does not match what raw
        // iron yields; in both the coal stays whole.
        for (ItemStack output : List.of(new ItemStack(Material.IRON_INGOT, 64), new ItemStack(Material.GLASS))) {
            FurnaceProcessor processor = new FurnaceProcessor(plugin, player, new ItemStack(Material.RAW_IRON),
                new ItemStack(Material.COAL), output, 0, 0);
            server.tick(250);
            assertEquals(1, processor.getInput().getAmount());
            assertEquals(output.getAmount(), processor.getOutput().getAmount());
            assertEquals(1, processor.getFuel().getAmount());
            assertFalse(processor.isCurrentlySmelting());
            processor.cleanup();
        }
    }

    @Test
    void burnTimesFollowTheFuel() {
        FurnaceProcessor processor = new FurnaceProcessor(plugin, player, null, null, null, 0, 0);
        // Raw iron gives 0 since it is no fuel; a processor with all three stacks null is enough
        // to ask for burn times.
        assertEquals(List.of(1600, 16000, 20000, 2400, 300, 300, 100, 200, 0),
            Stream.of(Material.CHARCOAL, Material.COAL_BLOCK, Material.LAVA_BUCKET, Material.BLAZE_ROD, Material.WARPED_STEM,
                    Material.OAK_PLANKS, Material.STICK, Material.WOODEN_HOE, Material.RAW_IRON)
                .map(type -> processor.getBurnTime(new ItemStack(type))).toList());
    }

    @Test
    void aLevelNeedsLevelTimesHundredExperience() {
        PlayerStats stats = new PlayerStats(UUID.randomUUID(), plugin.getConfigManager());
        for (int i = 0; i < 99; i++) {
            stats.incrementItemsSmelted();
        }
        assertEquals(1, stats.getCurrentLevel());
        stats.incrementItemsSmelted();
        assertEquals(2, stats.getCurrentLevel());
        // Each smelt adds one experience, and level 1 needs 100, so the 100th smelt reaches level
        // 2 and spends all of it, leaving 0. Level 2 then needs 200, so 200 more smelts reach
        // level 3.
        assertEquals(0f, stats.getExperience());
        for (int i = 0; i < 200; i++) {
            stats.incrementItemsSmelted();
        }
        assertEquals(3, stats.getCurrentLevel());
    }
}
