// Stand-in for the game server's API: an anvil's three slots (left, right, result) and the name
// typed into it.
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {
    private final String renameText;

    public AnvilInventory(String renameText) {
        super(3, "Repair & Name");
        this.renameText = renameText;
    }

    public String getRenameText() {
        return renameText;
    }
}
