// Stand-in for the game server's API: a place in the world; each player stands at one of its own.
package org.bukkit;

public class Location {
}
