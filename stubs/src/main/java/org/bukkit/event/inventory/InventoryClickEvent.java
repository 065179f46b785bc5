// Stand-in for the game server's API: a click on one raw slot of a player's open view. The
// stand-in moves no items; the handlers move what they move.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The top or the player's inventory, or null for a click outside the view. */
    public Inventory getClickedInventory() {
        return getView().getInventory(rawSlot);
    }

    public ItemStack getCurrentItem() {
        return getView().getItem(rawSlot);
    }

    public InventoryType.SlotType getSlotType() {
        return getInventory() instanceof AnvilInventory && rawSlot == 2 ? InventoryType.SlotType.RESULT
                : InventoryType.SlotType.CONTAINER;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
