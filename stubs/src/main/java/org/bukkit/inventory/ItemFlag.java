// Stand-in for the game server's API: what an item hides from its tooltip.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
