// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
// Beside the API, a player does what a client does: clicks, drags, right-clicks, commands, quitting;
// and keeps what it was sent (chat, action bar, sounds) for the caller to read.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity, CommandSender, OfflinePlayer {
    private final Server server;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView ownView = new InventoryView(this, inventory);
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private InventoryView view = ownView;
    private ItemStack cursor;
    private boolean sneaking;
    private boolean op;
    private boolean online = true;

    /** A player with the offline-mode UUID of the name, as a server without login gives it. */
    public Player(Server server, String name) {
        this.server = server;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    public void setOp(boolean value) {
        op = value;
    }

    /** Grants or denies a permission, whatever its default. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    /** Granted or denied by setPermission, else the default that plugin.yml gives it (op for one it names not). */
    @Override
    public boolean hasPermission(String permission) {
        if (permissions.containsKey(permission)) {
            return permissions.get(permission);
        }
        String def = server.getPermissionDefault(permission);
        return switch (def == null ? "op" : def) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public World getWorld() {
        return server.getWorld();
    }

    public Location getLocation() {
        // Always (0, 64, 0) in the server's one world, unlike a real player, who reports where
        // they stand.
        return new Location(getWorld(), 0, 64, 0);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public void sendActionBar(Component message) {
        actionBars.add(Server.plain(message));
    }

    /**
     * Only the sound is kept; location, volume and pitch are ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    /**
     * Does nothing here; on a server it resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getActionBars() {
        return actionBars;
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes what is open (firing its close event) and opens the inventory. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(this, top);
        top.getViewers().add(this);
        return view;
    }

    public void closeInventory() {
        if (view == ownView) {
            return;
        }
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view.getTopInventory().getViewers().remove(this);
        view = ownView;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    public boolean performCommand(String commandLine) {
        return server.dispatchCommand(this, commandLine);
    }

    /** A right-click into the air with the main hand. */
    public void rightClick() {
        server.getPluginManager().callEvent(new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
    }

    /** Closes the open inventory, then tells the plugins that the player left. */
    public void quit() {
        closeInventory();
        server.getPluginManager().callEvent(new PlayerQuitEvent(this));
        online = false;
    }

    /**
     * A left click on a raw slot of the open view: the top inventory's slots first, then the player's 36.
     * Unless cancelled it picks up, puts down, merges into or swaps with the cursor.
     */
    public void click(int rawSlot) {
        click(rawSlot, false);
    }

    /** A shift-click; unless cancelled, the stack moves into the view's other inventory, as far as it has room. */
    public void shiftClick(int rawSlot) {
        click(rawSlot, true);
    }

    private void click(int rawSlot, boolean shift) {
        Inventory clicked = inventoryAt(rawSlot);
        int slot = slotAt(rawSlot);
        InventoryClickEvent event = new InventoryClickEvent(view, clicked, slot, rawSlot, shift);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        ItemStack current = clicked.getItem(slot);
        if (shift) {
            Inventory target = clicked == inventory ? view.getTopInventory() : inventory;
            if (target != clicked && current != null) {
                clicked.setItem(slot, store(target, current));
            }
        } else if (cursor != null && cursor.isSimilar(current)) {
            moveOnto(cursor, current, cursor.getAmount());
        } else {
            clicked.setItem(slot, cursor);
            cursor = current;
        }
        if (cursor != null && cursor.getAmount() <= 0) {
            cursor = null;
        }
    }

    /** A drag of the cursor over raw slots; unless cancelled, the cursor is shared out evenly among them. */
    public void drag(Integer... rawSlots) {
        InventoryDragEvent event = new InventoryDragEvent(view, new LinkedHashSet<>(List.of(rawSlots)));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || cursor == null) {
            return;
        }
        int share = cursor.getAmount() / rawSlots.length;
        for (int rawSlot : rawSlots) {
            Inventory target = inventoryAt(rawSlot);
            ItemStack there = target.getItem(slotAt(rawSlot));
            if (there == null) {
                there = cursor.clone();
                there.setAmount(0);
                moveOnto(cursor, there, share);
                target.setItem(slotAt(rawSlot), there);
            } else if (there.isSimilar(cursor)) {
                moveOnto(cursor, there, share);
            }
        }
        if (cursor.getAmount() <= 0) {
            cursor = null;
        }
    }

    private Inventory inventoryAt(int rawSlot) {
        Inventory top = view.getTopInventory();
        return rawSlot < top.getSize() ? top : inventory;
    }

    private int slotAt(int rawSlot) {
        int topSize = view.getTopInventory().getSize();
        return rawSlot < topSize ? rawSlot : rawSlot - topSize;
    }

    /** Puts a stack into an inventory, onto similar stacks first; returns what did not fit. */
    private ItemStack store(Inventory target, ItemStack stack) {
        for (int slot = 0; slot < target.getSize() && stack.getAmount() > 0; slot++) {
            ItemStack there = target.getItem(slot);
            if (there != null && there.isSimilar(stack)) {
                moveOnto(stack, there, stack.getAmount());
            }
        }
        for (int slot = 0; slot < target.getSize() && stack.getAmount() > 0; slot++) {
            if (target.getItem(slot) == null) {
                target.setItem(slot, stack);
                stack.setAmount(0);
            }
        }
        return stack;
    }

    /** Moves up to count items from one stack onto a similar one, as far as it has room. */
    private static void moveOnto(ItemStack from, ItemStack onto, int count) {
        int moved = Math.min(count, onto.getMaxStackSize() - onto.getAmount());
        onto.add(moved);
        from.subtract(moved);
    }
}
