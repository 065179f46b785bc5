// Stand-in for the game server's API: fired when an anvil's inputs change; the server puts the
// result into slot 2 afterwards. The stand-in computes no result of its own.
package org.bukkit.event.inventory;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class PrepareAnvilEvent extends InventoryEvent {
    private ItemStack result;

    public PrepareAnvilEvent(InventoryView view) {
        super(view);
    }

    @Override
    public AnvilInventory getInventory() {
        return (AnvilInventory) super.getInventory();
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
