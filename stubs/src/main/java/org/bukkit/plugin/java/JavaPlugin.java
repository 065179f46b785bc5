// Stand-in for the game server's API: the base class of a plug-in, made by the server that loads it.
package org.bukkit.plugin.java;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin {
    private final Server server = Bukkit.getServer();

    public Server getServer() {
        return server;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Returning false has the server send the command's usage. */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    /** Returning null has the server offer the names of online players. */
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return null;
    }
}
