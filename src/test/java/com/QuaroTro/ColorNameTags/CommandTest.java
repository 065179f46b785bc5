/*
 * Drives the plug-in's /colortags command through a test Server and checks each reply: chat
 * messages, tags given or dropped, the picker view and tab completions. Every test starts on a
 * fresh server with the plug-in enabled, Alex holding every permission and Steve only
 * colortags.use and colortags.help.
 */
package com.QuaroTro.ColorNameTags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest {
    private Server server;
    private Main plugin;
    private Player admin;
    private Player steve;

    @BeforeEach
    void load() throws Exception {
        // The Server constructor registers itself with Bukkit, so it must come before loadPlugin
        // for static lookups such as Bukkit.getPlayerExact to reach these players.
        server = new Server();
        plugin = (Main) server.loadPlugin();
        admin = server.join("Alex", "*");
        steve = server.join("Steve", "colortags.use", "colortags.help");
    }

    private String lastMessage(CommandSender sender) {
        // With no messages this throws, since get(-1) is out of range.
        return sender.getMessages().get(sender.getMessages().size() - 1);
    }

    @Test
    void helpFollowsPermissions() {
        // A bare /colortags gives the help too: Alex gets five lines ending with the give usage,
        // Steve two ending with the anvil hint.
        server.dispatchCommand(admin, "/colortags");
        server.dispatchCommand(steve, "/colortags help");
        assertEquals(5, admin.getMessages().size());
        assertTrue(lastMessage(admin).contains("/colortags give <playername> <color> <format> <qty>"));
        assertEquals(2, steve.getMessages().size());
        assertTrue(lastMessage(steve).contains("Place any item in an Anvil slot 1"));
    }

    @Test
    void consoleAndPlayerWithoutUseAreRefused() {
        // Nobody holds colortags.help but not colortags.use and is still refused, so help needs
        // use as well.
        Player nobody = server.join("Nobody", "colortags.help");
        server.dispatchCommand(server.getConsoleSender(), "/colortags help");
        server.dispatchCommand(nobody, "/colortags help");
        assertEquals(List.of(Main.chatPrefix + "§cYou must be a player to use this."), server.getConsoleSender().getMessages());
        assertEquals(List.of(Main.chatPrefix + "§cYou don't have permission to use colortags"), nobody.getMessages());
    }

    @Test
    void unknownSubcommandSendsUsage() {
        server.dispatchCommand(steve, "/colortags paint");
        // The only reply is the usage line, without the chat prefix that refusals carry.
        assertEquals(List.of("/colortags [help|gui|give <player> <color> <format> <qty>]"), steve.getMessages());
    }

    @Test
    void giveMakesColourTags() {
        // Names match ignoring case. Worked: red bold gives §c then §l before "Red Bold Name Tag";
        // Blue RESET gives §9§9 and the word Plain. The two stacks differ, so they fill slots 0
        // and 1.
        server.dispatchCommand(admin, "/colortags give Steve red bold 5");
        server.dispatchCommand(admin, "/colortags give Steve Blue RESET 1");
        ItemStack tags = steve.getInventory().getItem(0);
        assertEquals(Material.NAME_TAG, tags.getType());
        assertEquals(5, tags.getAmount());
        ItemMeta meta = tags.getItemMeta();
        assertEquals("§c§lRed Bold Name Tag", meta.getDisplayName());
        assertEquals(List.of("§2Color Name Tags"), meta.getLore());
        assertTrue(meta.getEnchants().containsKey(Enchantment.DURABILITY));
        assertTrue(meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS));
        assertTrue(plugin.isColortag(tags));
        assertEquals("§9§9Blue Plain Name Tag", steve.getInventory().getItem(1).getItemMeta().getDisplayName());
        assertTrue(lastMessage(admin).contains("tags to"));
    }

    @Test
    void giveDropsWhatDoesNotFit() {
        // 36 full stacks of stone fill each of the 36 player slots, so all 3 tags drop at Steve's
        // location as one stack.
        for (int i = 0; i < 36; i++) {
            steve.getInventory().addItem(new ItemStack(Material.STONE, 64));
        }
        server.dispatchCommand(admin, "/colortags give Steve green italic 3");
        List<ItemStack> dropped = steve.getWorld().getDropsAt(steve.getLocation());
        assertEquals(1, dropped.size());
        assertEquals(3, dropped.get(0).getAmount());
        assertEquals("§a§oGreen Italic Name Tag", dropped.get(0).getItemMeta().getDisplayName());
    }

    @Test
    void giveRejectsBadArgumentsAndGivesNothing() {
        // Each case pairs a give line with a fragment of Alex's first reply, which the clear below
        // makes get(0); 0 and 65 lie outside the accepted quantities.
        String[][] cases = {
                {"give Nobody red bold 5", "could not be found"},
                {"give Steve pink bold 5", "is an invalid Color name"},
                {"give Steve red shiny 5", "is an invalid Format name"},
                {"give Steve red bold 0", "is not a valid quantity"},
                {"give Steve red bold 65", "is not a valid quantity"},
                {"give Steve red bold", "Invalid command arguments"},
        };
        for (String[] c : cases) {
            admin.getMessages().clear();
            server.dispatchCommand(admin, "/colortags " + c[0]);
            assertTrue(admin.getMessages().get(0).contains(c[1]), c[0]);
        }
        // Steve may use tags but not give them; the checks below prove that no attempt left a tag
        // in a slot or on the ground.
        server.dispatchCommand(steve, "/colortags give Steve red bold 5");
        assertEquals(Main.chatPrefix + "§cYou don't have permission to give Colortags", lastMessage(steve));
        for (int i = 0; i < 36; i++) {
            assertNull(steve.getInventory().getItem(i));
        }
        assertTrue(steve.getWorld().getDropsAt(steve.getLocation()).isEmpty());
    }

    @Test
    void guiOpensTheTagPicker() {
        // Picker layout: colours in slots 0 to 15, black (§0) to white (§f), all in Magic (§k) at
        // first, then the get-all button in 16 and the format-cycling button in 17.
        server.dispatchCommand(admin, "/colortags gui");
        Inventory gui = admin.getOpenInventory().getTopInventory();
        assertEquals("Color Name Tag selection", admin.getOpenInventory().getTitle());
        assertEquals(18, gui.getSize());
        assertEquals("§0§kBlack Magic Name Tag", gui.getItem(0).getItemMeta().getDisplayName());
        assertEquals("§f§kWhite Magic Name Tag", gui.getItem(15).getItemMeta().getDisplayName());
        assertTrue(gui.getItem(16).isSimilar(plugin.btnGetAllColors()));
        assertTrue(gui.getItem(17).isSimilar(plugin.btnCycleTagFormats()));
        server.dispatchCommand(steve, "/colortags gui");
        assertNull(steve.getOpenInventory());
        assertTrue(lastMessage(steve).contains("You don't have admin permission"));
    }

    @Test
    void tabCompletionFollowsPrefixAndPermissions() {
        // Completions match the typed prefix ignoring case ("G" gives give and gui) in
        // alphabetical order; Steve, lacking the give and gui permissions, gets only help and no
        // colours.
        assertEquals(List.of("give", "gui", "help"), server.tabComplete(admin, "/colortags "));
        assertEquals(List.of("give", "gui"), server.tabComplete(admin, "/colortags G"));
        assertEquals(List.of("help"), server.tabComplete(steve, "/colortags "));
        assertEquals(List.of("Steve"), server.tabComplete(admin, "/colortags give st"));
        assertEquals(List.of("black", "blue"), server.tabComplete(admin, "/colortags give Steve bl"));
        assertEquals(16, server.tabComplete(admin, "/colortags give Steve ").size());
        assertEquals(List.of("strikethrough"), server.tabComplete(admin, "/colortags give Steve red s"));
        assertEquals(List.of("bold", "italic", "magic", "reset", "strikethrough", "underline"),
                server.tabComplete(admin, "/colortags give Steve red "));
        assertEquals(List.of("1", "64"), server.tabComplete(admin, "/colortags give Steve red bold "));
        assertEquals(List.of(), server.tabComplete(steve, "/colortags give Steve bl"));
    }
}
