// Stand-in for the game server's API: an online player with an inventory, a cursor and an open view.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender implements HumanEntity {
    private final World world;
    private final Location location = new Location();
    private final Inventory inventory;
    private ItemStack cursor;
    private InventoryView view;

    public Player(String name, World world, String... permissions) {
        super(name, permissions);
        this.world = world;
        this.inventory = new Inventory(36, name);
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public InventoryView openInventory(Inventory top) {
        view = new InventoryView(top, this);
        return view;
    }

    /** Sends the inventory to the game client; the stand-in has none. */
    public void updateInventory() {
    }
}
