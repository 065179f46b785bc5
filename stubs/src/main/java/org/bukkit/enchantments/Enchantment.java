// Stand-in for the game server's API: the enchantment the plug-in marks its tags with.
package org.bukkit.enchantments;

public enum Enchantment {
    DURABILITY
}
