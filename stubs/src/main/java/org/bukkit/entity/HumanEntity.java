// Stand-in for the game server's API: a human in the game; here only players are.
package org.bukkit.entity;

public interface HumanEntity {
}
