/*
 * Exercises the plug-in's click and anvil handlers through a test Server: the picker's buttons,
 * giving tags from it, recolouring an item with a tag and combining two tags. Each test reloads
 * the plug-in with Alex holding every permission.
 */
package com.QuaroTro.ColorNameTags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InventoryTest {
    /**
     * Colour and format indices as colorTagItemStack takes them, colours in ChatColor order; a
     * colour's index is also its picker slot, so RED is slot 12. Formats run from Magic 0 to Plain
     * 5, as the cycling test shows.
     */
    private static final int RED = 12, BLUE = 9, BOLD = 1, ITALIC = 4;
    private Server server;
    private Main plugin;
    private Player admin;

    @BeforeEach
    void load() throws Exception {
        server = new Server();
        plugin = (Main) server.loadPlugin();
        admin = server.join("Alex", "*");
    }

    private String name(ItemStack item) {
        return item.getItemMeta().getDisplayName();
    }

    private ItemStack named(Material type, String displayName) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        item.setItemMeta(meta);
        return item;
    }

    @Test
    void pickerBookCyclesFormatsAndWraps() {
        server.dispatchCommand(admin, "/colortags gui");
        Inventory gui = admin.getOpenInventory().getTopInventory();
        // The book's click is cancelled, so it stays in slot 17; each click moves the tags one
        // format on.
        assertTrue(server.click(admin, 17).isCancelled());
        assertEquals("§c§lRed Bold Name Tag", name(gui.getItem(RED)));
        for (int i = 0; i < 4; i++) {
            server.click(admin, 17);
        }
        // Four more clicks reach Plain, index 5, whose name repeats the colour code; the next
        // click wraps back to Magic, index 0.
        assertEquals("§c§cRed Plain Name Tag", name(gui.getItem(RED)));
        server.click(admin, 17);
        assertEquals("§c§kRed Magic Name Tag", name(gui.getItem(RED)));
        assertTrue(gui.getItem(17).isSimilar(plugin.btnCycleTagFormats()));
        // Raw slot 18 lies past the 18 picker slots, in Alex's own empty first slot, and that
        // click goes through.
        assertFalse(server.click(admin, 18).isCancelled());
    }

    @Test
    void pickerGivesTagsAndDropsWhatDoesNotFit() {
        // 35 stacks leave only slot 35 free. The red click puts one tag there; get-all then stacks
        // red to 2 and drops the other 15 in colour order.
        for (int i = 0; i < 35; i++) {
            admin.getInventory().addItem(new ItemStack(Material.STONE, 64));
        }
        server.dispatchCommand(admin, "/colortags gui");
        assertTrue(server.click(admin, RED).isCancelled());
        ItemStack last = admin.getInventory().getItem(35);
        assertEquals("§c§kRed Magic Name Tag", name(last));
        assertTrue(server.click(admin, 16).isCancelled());
        assertEquals(2, last.getAmount());
        List<ItemStack> dropped = admin.getWorld().getDropsAt(admin.getLocation());
        assertEquals(15, dropped.size());
        assertEquals("§0§kBlack Magic Name Tag", name(dropped.get(0)));
        // Unlike the empty slot in the cycling test, clicking Alex's stone here is cancelled and
        // the stack keeps its 64.
        assertTrue(server.click(admin, 18).isCancelled());
        assertEquals(64, admin.getInventory().getItem(0).getAmount());
    }

    @Test
    void pickerRefusesPlayerWithoutGuiPermission() {
        Player steve = server.join("Steve", "colortags.use");
        // Opening the shared colorTagGui directly skips the gui command's check, so only the click
        // handler's own permission check stops Steve.
        steve.openInventory(plugin.colorTagGui);
        assertTrue(server.click(steve, 0).isCancelled());
        assertNull(steve.getInventory().getItem(0));
        assertEquals(List.of(Main.chatPrefix + "§cYou dont have the permissions to get these nametags"), steve.getMessages());
    }

    @Test
    void recolourRenamesTheItemAndConsumesTheTag() {
        // swords and tags are reused below, so their amounts change in place. In each preview the
        // colour code gives way to §c§l, whether the name is the type's, typed or already set.
        ItemStack tags = plugin.colorTagItemStack(RED, BOLD, 3);
        ItemStack swords = new ItemStack(Material.DIAMOND_SWORD, 2);
        InventoryView anvil = server.openAnvil(admin, swords, tags, "");
        assertEquals("§c§lDiamond Sword", name(anvil.getTopInventory().getItem(2)));
        assertEquals("§c§lExcalibur", name(server.openAnvil(admin, swords, tags, "§aExcalibur").getTopInventory().getItem(2)));
        assertEquals("§c§lOld Blade", name(server.openAnvil(admin, named(Material.DIAMOND_SWORD, "§bOld Blade"), tags, null)
                .getTopInventory().getItem(2)));

        server.openAnvil(admin, swords, tags, "");
        // Taking the result goes through: one renamed sword reaches the cursor, swords drop from 2
        // to 1 and tags from 3 to 2, and the anvil is prepared again.
        assertFalse(server.click(admin, 2).isCancelled());
        assertEquals("§c§lDiamond Sword", name(admin.getItemOnCursor()));
        assertEquals(1, admin.getItemOnCursor().getAmount());
        assertEquals(1, swords.getAmount());
        assertEquals(2, tags.getAmount());
        assertEquals(Material.DIAMOND_SWORD, admin.getOpenInventory().getTopInventory().getItem(2).getType());
    }

    @Test
    void recolourNeedsUsePermission() {
        Player steve = server.join("Steve");
        InventoryView anvil = server.openAnvil(steve, new ItemStack(Material.DIAMOND_SWORD), plugin.colorTagItemStack(RED, BOLD, 1), "");
        assertEquals("§4Insufficient Permissions to use Color Name Tags!", name(anvil.getTopInventory().getItem(2)));
        assertTrue(server.click(steve, 2).isCancelled());
        assertNull(steve.getItemOnCursor());
    }

    @Test
    void combineKeepsRightColourAndLeftFormats() {
        ItemStack left = plugin.colorTagItemStack(RED, BOLD, 1);
        ItemStack right = plugin.colorTagItemStack(BLUE, ITALIC, 1);
        InventoryView anvil = server.openAnvil(admin, left, right, "");
        ItemStack combined = anvil.getTopInventory().getItem(2);
        // Combining keeps the right tag's colour, §9, and puts its italic before the left tag's
        // bold; taking it empties both input slots.
        assertTrue(name(combined).startsWith("§9§o§l"));
        assertTrue(name(combined).endsWith("Combined Format Name Tag"));
        assertTrue(plugin.isColortag(combined));
        assertFalse(server.click(admin, 2).isCancelled());
        assertEquals(name(combined), name(admin.getItemOnCursor()));
        assertNull(anvil.getTopInventory().getItem(0));
        assertNull(anvil.getTopInventory().getItem(1));

        Player steve = server.join("Steve", "colortags.use");
        // colortags.use alone is not enough to combine; Steve gets a BARRIER result.
        anvil = server.openAnvil(steve, plugin.colorTagItemStack(RED, BOLD, 1), plugin.colorTagItemStack(BLUE, ITALIC, 1), "");
        assertEquals(Material.BARRIER, anvil.getTopInventory().getItem(2).getType());
        assertTrue(server.click(steve, 2).isCancelled());
        assertNull(steve.getItemOnCursor());
    }

    @Test
    void tagOnTheLeftAloneFailsAndPlainItemsAreLeftAlone() {
        InventoryView anvil = server.openAnvil(admin, plugin.colorTagItemStack(RED, BOLD, 1), new ItemStack(Material.DIAMOND_SWORD), "");
        assertEquals("§4Invalid slot for ColorTag!", name(anvil.getTopInventory().getItem(2)));
        assertTrue(server.click(admin, 2).isCancelled());
        anvil = server.openAnvil(admin, new ItemStack(Material.DIAMOND_SWORD), new ItemStack(Material.STONE), "");
        // With no tag, the plug-in sets no result and leaves the click uncancelled.
        assertNull(anvil.getTopInventory().getItem(2));
        assertFalse(server.click(admin, 2).isCancelled());
        assertNull(admin.getItemOnCursor());
    }
}
