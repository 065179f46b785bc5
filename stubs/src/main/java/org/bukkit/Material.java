// Stand-in for the game server's API: the item types the plug-in and its anvil use.
package org.bukkit;

public enum Material {
    NAME_TAG, BARRIER, KNOWLEDGE_BOOK, DIAMOND_SWORD, STONE
}
