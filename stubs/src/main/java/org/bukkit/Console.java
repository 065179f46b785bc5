// Stand-in for the game server's console: loads the plug-in as the tests do, then reads one action
// a line from standard input and prints the messages sent and what each action changed.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Each input line is recorded with state, carried out by run, and then followed by every sender's
 * queued messages, which are cleared, and by the state entries whose text changed; a
 * RuntimeException from an action is printed and the loop goes on until input ends.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            Map<String, String> before = state(server);
            try {
                run(server, line);
            } catch (RuntimeException e) {
                System.out.println("! cannot do \"" + line + "\": " + e);
            }
            List<CommandSender> senders = new ArrayList<>(server.getOnlinePlayers());
            senders.add(server.getConsoleSender());
            for (CommandSender sender : senders) {
                sender.getMessages().forEach(message -> System.out.println("[to " + sender.getName() + "] " + message));
                sender.getMessages().clear();
            }
            // Only keys present before the line are compared, so the slots of a player who has
            // just joined are not printed.
            state(server).forEach((key, now) -> {
                if (before.containsKey(key) && !now.equals(before.get(key))) {
                    System.out.println("  " + key + ": " + now);
                }
            });
        }
        server.disablePlugin();
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" ", -1);
        if (words[0].equals("join")) {
            server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
            System.out.println(words[1] + " joined");
            return;
        }
        CommandSender sender = words[0].equals("console") ? server.getConsoleSender() : server.getPlayerExact(words[0]);
        if (sender == null) {
            throw new IllegalArgumentException("no player " + words[0] + " is online");
        }
        String rest = line.substring(words[0].length() + 1);
        if (words[1].startsWith("/")) {
            if (!server.dispatchCommand(sender, rest)) {
                System.out.println("unknown command");
            }
            return;
        }
        if (words[1].equals("tab")) {
            // rest starts with "tab ", so substring(4) passes only the text after it.
            System.out.println(server.tabComplete(sender, rest.substring(4)));
            return;
        }
        Player player = (Player) sender;
        switch (words[1]) {
            case "item" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()),
                    words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "anvil" -> print(server.openAnvil(player, take(player, words[2]), take(player, words[3]),
                    String.join(" ", Arrays.copyOfRange(words, 4, words.length))).getTopInventory());
            case "click" -> {
                System.out.println(server.click(player, Integer.parseInt(words[2])).isCancelled() ? "cancelled" : "not cancelled");
                print(player.getOpenInventory().getTopInventory());
                System.out.println("  cursor: " + show(player.getItemOnCursor()));
            }
            case "inv" -> {
                print(player.getInventory());
                System.out.println("  cursor: " + show(player.getItemOnCursor()));
                System.out.println("  dropped: " + show(player.getWorld().getDropsAt(player.getLocation())));
            }
            default -> throw new IllegalArgumentException("unknown action " + words[1]);
        }
    }

    private static ItemStack take(Player player, String slot) {
        if (slot.equals("-")) {
            return null;
        }
        ItemStack item = player.getInventory().getItem(Integer.parseInt(slot));
        player.getInventory().setItem(Integer.parseInt(slot), null);
        return item;
    }

    private static String show(ItemStack item) {
        return item == null ? "none" : item + " " + item.getItemMeta();
    }

    private static String show(List<ItemStack> items) {
        return items.stream().map(Console::show).toList().toString();
    }

    private static void print(Inventory inventory) {
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) {
                System.out.println("  slot " + i + ": " + show(inventory.getItem(i)));
            }
        }
    }

    /** Each player's slots, open view, cursor and drops as text, to tell what a line changed. */
    private static Map<String, String> state(Server server) {
        Map<String, String> state = new LinkedHashMap<>();
        for (Player player : server.getOnlinePlayers()) {
            for (int i = 0; i < player.getInventory().getSize(); i++) {
                state.put(player.getName() + " slot " + i, show(player.getInventory().getItem(i)));
            }
            state.put(player.getName() + " view", player.getOpenInventory() == null ? "none" : player.getOpenInventory().getTitle());
            state.put(player.getName() + " cursor", show(player.getItemOnCursor()));
            state.put(player.getName() + " dropped", show(player.getWorld().getDropsAt(player.getLocation())));
        }
        return state;
    }
}
