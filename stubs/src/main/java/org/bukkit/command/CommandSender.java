// Stand-in for the game server's API: whoever runs a command (the console or a player), with the
// permissions it was given ("*" for all) and the messages it received.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommandSender {
    private final String name;
    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name, String... permissions) {
        this.name = name;
        this.permissions = Set.of(permissions);
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains("*") || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
