package com.example.portablefurnace.manager;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.stats.PlayerStats;

import java.util.Iterator;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * 处理单个便携式熔炉的熔炼逻辑。
 * 每个 FurnaceProcessor 实例对应一个玩家的独立熔炉。
 * （Handles the smelting logic for a single portable furnace.
 * Each FurnaceProcessor instance corresponds to an independent furnace for one player.）
 */
public class FurnaceProcessor {

    private final PortableFurnace plugin;
    private final Player player;
    private final PlayerStats stats;
    private BukkitTask actionBarTask;
    private ItemStack input;
    private ItemStack fuel;
    private ItemStack output;
    private int progress;
    private int fuelTime;
    private boolean isCurrentlySmelting;
    private BukkitTask cookingTask;
    private long lastSmeltTime;
    private final int effectiveCookingTime;
    private final double effectiveFuelEfficiencyFactor;

    /**
     * 构造一个 FurnaceProcessor 实例。
     * （Constructs a FurnaceProcessor instance.）
     *
     * @param plugin 插件主类实例 (The main plugin instance)
     * @param player 熔炉的拥有者 (The owner of the furnace)
     * @param input 输入物品槽的初始物品 (The initial item in the input slot)
     * @param fuel 燃料槽的初始物品 (The initial item in the fuel slot)
     * @param output 输出物品槽的初始物品 (The initial item in the output slot)
     * @param progress 初始熔炼进度 (The initial smelting progress)
     * @param fuelTime 剩余燃料时间 (The remaining fuel time)
     */
    public FurnaceProcessor(PortableFurnace plugin, Player player, ItemStack input, ItemStack fuel,
                            ItemStack output, int progress, int fuelTime) {
        this.plugin = plugin;
        this.player = player;
        this.stats = plugin.getStatsManager().getPlayerStats(player);
        String currentTier = stats.getCurrentTier();
        int baseTierCookingTime = plugin.getConfigManager().getTierCookingTime(currentTier);
        double baseTierFuelEfficiency = plugin.getConfigManager().getTierFuelEfficiency(currentTier);
        // 速度升级将熔炼时间缩短为 75%（The speed upgrade cuts cooking time to 75%）
        double speedBoostFactor = 1.0;
        if (stats.hasSpeedBoostUpgrade()) {
            speedBoostFactor = 0.75;
        }
        this.effectiveCookingTime = (int) (baseTierCookingTime * speedBoostFactor);
        // 燃料效率升级使燃烧时间提高 25%（The fuel efficiency upgrade extends burn time by 25%）
        double fuelEfficiencyBoostFactor = 1.0;
        if (stats.hasFuelEfficiencyBoostUpgrade()) {
            fuelEfficiencyBoostFactor = 1.25;
        }
        this.effectiveFuelEfficiencyFactor = baseTierFuelEfficiency * fuelEfficiencyBoostFactor;
        this.input = (input != null) ? input.clone() : null;
        this.fuel = (fuel != null) ? fuel.clone() : null;
        this.output = (output != null) ? output.clone() : null;
        this.progress = progress;
        this.fuelTime = fuelTime;
        this.isCurrentlySmelting = false;
        this.lastSmeltTime = System.currentTimeMillis();
        startCookingTask();
    }

    /**
     * 启动动作栏任务，用于显示熔炼进度。
     * （Starts the action bar task to display smelting progress.）
     */
    private void startActionBarTask() {
        if (actionBarTask != null) {
            actionBarTask.cancel();
        }
        actionBarTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (player == null || !player.isOnline()) {
                    stopActionBarTask();
                    return;
                }
                if (!isCurrentlySmelting || input == null || input.getType() == Material.AIR) {
                    return;
                }
                if (progress > effectiveCookingTime) {
                    progress = effectiveCookingTime;
                }
                double percentage = (double) progress / Math.max(1, effectiveCookingTime) * 100.0;
                String itemName;
                try {
                    itemName = input.getI18NDisplayName();
                    if (itemName == null || itemName.isEmpty() || 
                        itemName.startsWith("item.minecraft.") || itemName.startsWith("block.minecraft.")) {
                        itemName = input.getType().toString().toLowerCase().replace("_", " ");
                        String[] words = itemName.split(" ");
                        for (int i = 0; i < words.length; i++) {
                            if (words[i].length() > 0) {
                                words[i] = Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1);
                            }
                        }
                        itemName = String.join(" ", words);
                    }
                } catch (NoSuchMethodError e) {
                    itemName = input.getType().toString().toLowerCase().replace("_", " ");
                    String[] words = itemName.split(" ");
                    for (int i = 0; i < words.length; i++) {
                        if (words[i].length() > 0) {
                            words[i] = Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1);
                        }
                    }
                    itemName = String.join(" ", words);
                }
                String progressDisplay = String.format("%.1f%%", percentage);
                String actionBarTextFormat = plugin.getMessageUtils().getMessage("actionbar.smelting_progress", 
                    "{itemName}", itemName, "{progress_display}", progressDisplay);
                player.sendActionBar(Component.text(actionBarTextFormat));
            }
        }.runTaskTimer(plugin, 0, 5);
    }

    /**
     * 停止动作栏任务。
     * （Stops the action bar task.）
     */
    private void stopActionBarTask() {
        if (actionBarTask != null) {
            actionBarTask.cancel();
            actionBarTask = null;
        }
    }

    /**
     * 启动熔炼计时器。
     * （Starts the smelting timer.）
     */
    public void startCookingTask() {
        if (cookingTask != null) {
            cookingTask.cancel();
        }
        cookingTask = new BukkitRunnable() {
            @Override
            public void run() {
                cook();
            }
        }.runTaskTimer(plugin, 1, 1);
    }

    /**
     * 停止熔炼计时器。
     * （Stops the smelting timer.）
     */
    public void stopCookingTask() {
        if (cookingTask != null) {
            cookingTask.cancel();
            cookingTask = null;
        }
        isCurrentlySmelting = false;
    }

    /**
     * 处理熔炼过程。
     * （Processes the smelting.）
     */
    private void cook() {
        if (input == null || input.getType() == Material.AIR) {
            resetProgress();
            return;
        }
        ItemStack result = getSmeltingResult(input);
        if (result == null) {
            resetProgress();
            return;
        }
        if (output != null && output.getType() != Material.AIR &&
            (!output.getType().equals(result.getType()) || 
             output.getAmount() + result.getAmount() > output.getMaxStackSize())) {
            isCurrentlySmelting = false;
            return;
        }
        if (fuelTime <= 0) {
            if (!plugin.getConfigManager().isFuelLess()) {
                if (fuel == null || fuel.getType() == Material.AIR) {
                    isCurrentlySmelting = false;
                    return;
                }
                int burnTime = getBurnTime(fuel);
                if (burnTime <= 0) {
                    isCurrentlySmelting = false;
                    return;
                }
                consumeFuel();
                fuelTime = (int) (burnTime * effectiveFuelEfficiencyFactor);
                stats.incrementFuelUsed();
            } else {
                fuelTime = effectiveCookingTime + 1;
            }
        }
        boolean wasSmelting = isCurrentlySmelting;
        if (fuelTime > 0 || plugin.getConfigManager().isFuelLess()) {
            isCurrentlySmelting = true;
            if (!plugin.getConfigManager().isFuelLess()) {
                fuelTime--;
            }
            progress++;
            if (progress >= effectiveCookingTime) {
                completeSmelt(result);
            }
        } else {
            isCurrentlySmelting = false;
        }
        if (isCurrentlySmelting && !wasSmelting) {
            startActionBarTask();
        } else if (!isCurrentlySmelting && wasSmelting) {
            stopActionBarTask();
        }
    }

    /**
     * 重置熔炼进度。
     * （Resets the smelting progress.）
     */
    private void resetProgress() {
        if (progress > 0) {
            progress = 0;
        }
        boolean wasSmelting = isCurrentlySmelting;
        if (input == null || input.getType() == Material.AIR) {
            isCurrentlySmelting = false;
        }
        if (!isCurrentlySmelting && wasSmelting) {
            stopActionBarTask();
        }
    }

    /**
     * 消耗燃料。
     * （Consumes fuel.）
     */
    private void consumeFuel() {
        if (fuel != null && fuel.getAmount() > 1) {
            fuel.setAmount(fuel.getAmount() - 1);
        } else {
            fuel = null;
        }
    }

    /**
     * 完成熔炼过程。
     * （Completes the smelting process.）
     * 
     * @param result 熔炼结果
     */
    private void completeSmelt(ItemStack result) {
        progress = 0;
        if (output == null || output.getType() == Material.AIR) {
            output = result.clone();
        } else if (output.isSimilar(result)) {
            output.setAmount(output.getAmount() + result.getAmount());
        }
        if (input != null && input.getAmount() > 1) {
            input.setAmount(input.getAmount() - 1);
        } else {
            input = null;
        }
        stats.incrementItemsSmelted();
        long currentTime = System.currentTimeMillis();
        stats.addSmeltingTime((currentTime - lastSmeltTime) / 1000);
        lastSmeltTime = currentTime;
        if (plugin.getConfigManager().isSoundsEnabled() && player != null && player.isOnline()) {
            player.playSound(player.getLocation(), plugin.getConfigManager().getSmeltSound(), 1.0f, 1.0f);
        }
    }

    /**
     * 获取物品的熔炼结果。
     * （Gets the smelting result for an item.）
     * 
     * @param item 待熔炼的物品
     * @return 熔炼后的结果物品
     */
    public ItemStack getSmeltingResult(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return null;
        }
        Iterator<Recipe> recipeIterator = Bukkit.recipeIterator();
        while (recipeIterator.hasNext()) {
            Recipe recipe = recipeIterator.next();
            if (recipe instanceof FurnaceRecipe) {
                FurnaceRecipe furnaceRecipe = (FurnaceRecipe) recipe;
                if (furnaceRecipe.getInputChoice().test(item)) {
                    return furnaceRecipe.getResult();
                }
            }
        }
        return null;
    }

    /**
     * 获取物品的燃烧时间。
     * （Gets the burn time for an item.）
     * 
     * @param item 待检测的物品
     * @return 燃烧时间（tick）
     */
    public int getBurnTime(ItemStack item) {
        if (item == null) {
            return 0;
        }
        switch (item.getType()) {
            case COAL:
            case CHARCOAL:
                return 1600;
            case COAL_BLOCK:
                return 16000;
            case LAVA_BUCKET:
                return 20000;
            case BLAZE_ROD:
                return 2400;
            case OAK_LOG:
            case BIRCH_LOG:
            case SPRUCE_LOG:
            case JUNGLE_LOG:
            case ACACIA_LOG:
            case DARK_OAK_LOG:
            case CRIMSON_STEM:
            case WARPED_STEM:
                return 300;
            case OAK_PLANKS:
            case BIRCH_PLANKS:
            case SPRUCE_PLANKS:
            case JUNGLE_PLANKS:
            case ACACIA_PLANKS:
            case DARK_OAK_PLANKS:
            case CRIMSON_PLANKS:
            case WARPED_PLANKS:
                return 300;
            case STICK:
                return 100;
            case WOODEN_AXE:
            case WOODEN_HOE:
            case WOODEN_PICKAXE:
            case WOODEN_SHOVEL:
            case WOODEN_SWORD:
                return 200;
            default:
                return 0;
        }
    }

    /**
     * 获取输入物品槽的物品。
     * （Gets the item in the input slot.）
     * 
     * @return 输入物品槽的物品
     */
    public ItemStack getInput() {
        return input;
    }

    /**
     * 获取燃料槽的物品。
     * （Gets the item in the fuel slot.）
     * 
     * @return 燃料槽的物品
     */
    public ItemStack getFuel() {
        return fuel;
    }

    /**
     * 获取输出物品槽的物品。
     * （Gets the item in the output slot.）
     * 
     * @return 输出物品槽的物品
     */
    public ItemStack getOutput() {
        return output;
    }

    /**
     * 获取熔炼进度。
     * （Gets the smelting progress.）
     * 
     * @return 熔炼进度
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 获取剩余燃料时间。
     * （Gets the remaining fuel time.）
     * 
     * @return 剩余燃料时间
     */
    public int getFuelTime() {
        return fuelTime;
    }

    /**
     * 是否正在熔炼。
     * （Checks if currently smelting.）
     * 
     * @return true表示正在熔炼，false表示未熔炼
     */
    public boolean isCurrentlySmelting() {
        return isCurrentlySmelting;
    }

    /**
     * 设置输入物品槽的物品。
     * （Sets the item in the input slot.）
     * 
     * @param input 要设置的物品
     */
    public void setInput(ItemStack input) {
        this.input = (input != null) ? input.clone() : null;
        if (this.input == null || this.input.getType() == Material.AIR) {
            resetProgress();
        }
    }

    /**
     * 设置燃料槽的物品。
     * （Sets the item in the fuel slot.）
     * 
     * @param fuel 要设置的燃料
     */
    public void setFuel(ItemStack fuel) {
        this.fuel = (fuel != null) ? fuel.clone() : null;
    }

    /**
     * 设置输出物品槽的物品。
     * （Sets the item in the output slot.）
     * 
     * @param output 要设置的物品
     */
    public void setOutput(ItemStack output) {
        this.output = (output != null) ? output.clone() : null;
    }

    /**
     * 清理资源，停止所有任务。
     * （Cleans up resources and stops all tasks.）
     */
    public void cleanup() {
        stopCookingTask();
        stopActionBarTask();
    }
}
