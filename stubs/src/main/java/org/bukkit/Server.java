// Stand-in for the game server: loads the plug-in from its plugin.yml, lets players join, runs
// their commands and tab completion, and opens views, anvils and clicks through the plug-in's
// event handlers. Nothing of the game itself.
package org.bukkit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final CommandSender console = new CommandSender("console", "*");
    private JavaPlugin plugin;

    public Server() {
        // Each new Server replaces the static one here; Bukkit's own setServer refuses to set it a
        // second time.
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml from the classpath, makes its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        declared.forEach((name, command) -> commands.put(name, new Command(name, (String) command.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        // Bukkit calls a plug-in's onLoad before onEnable; this stub goes straight to onEnable.
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Player join(String name, String... permissions) {
        Player player = new Player(name, world, permissions);
        players.put(name, player);
        return player;
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** Runs a line such as "/colortags give Steve red bold 5"; false for an unknown command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        // This stub strips a leading slash; Bukkit's dispatchCommand finds no command when the
        // line keeps one.
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            return false;
        }
        if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))
                && command.getUsage() != null) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    /** Completes the last word of a line; null for an unknown command. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            return null;
        }
        List<String> completions = plugin.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        if (completions == null) {
            completions = new ArrayList<>();
            // Names come in join order and include every player; Bukkit's default completion sorts
            // them ignoring case and leaves out players the sender cannot see.
            for (String name : players.keySet()) {
                if (name.toLowerCase().startsWith(words[words.length - 1].toLowerCase())) {
                    completions.add(name);
                }
            }
        }
        return completions;
    }

    public InventoryView openAnvil(Player player, ItemStack left, ItemStack right, String renameText) {
        AnvilInventory anvil = new AnvilInventory(renameText);
        anvil.setItem(0, left);
        anvil.setItem(1, right);
        InventoryView view = player.openInventory(anvil);
        prepareAnvil(view);
        return view;
    }

    private void prepareAnvil(InventoryView view) {
        PrepareAnvilEvent event = pluginManager.callEvent(new PrepareAnvilEvent(view));
        view.getTopInventory().setItem(2, event.getResult());
    }

    /** Clicks a raw slot of the player's open view; an anvil's result is prepared again after it. */
    public InventoryClickEvent click(Player player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        InventoryClickEvent event = pluginManager.callEvent(new InventoryClickEvent(view, rawSlot));
        if (view.getTopInventory() instanceof AnvilInventory) {
            prepareAnvil(view);
        }
        return event;
    }
}
