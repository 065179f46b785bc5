// Stand-in for the game server's API: the kinds of inventory slot the plug-in tells apart.
package org.bukkit.event.inventory;

public final class InventoryType {
    private InventoryType() {
    }

    public enum SlotType {
        RESULT, CONTAINER
    }
}
