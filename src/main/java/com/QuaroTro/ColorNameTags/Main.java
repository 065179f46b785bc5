/*
 * Adds special name tags to a Bukkit server that restyle another item's name in an anvil, and can
 * be merged in an anvil to combine their formats. A tag is a NAME_TAG carrying a dark green lore
 * line, a hidden Unbreaking enchantment and the HIDE_ENCHANTS flag. Tags are built from two
 * parallel index maps over the ChatColor colors and formats, and are handed out by the /colortags
 * command or by an 18-slot selection inventory. onPrepareAnvil computes the previewed result, and
 * onInventoryClick then uses up one input and one tag when the player takes it; both apply the
 * same left/right classification and permission checks. The selection inventory and its current
 * format index are single fields shared by every player who opens it.
 */
package com.QuaroTro.ColorNameTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
    /**
     * Prepended to plugin chat replies; it ends with RED, so text appended without its own color
     * shows red.
     */
    public static String chatPrefix = ChatColor.DARK_GRAY + "<" + ChatColor.AQUA + "ColorTags" + ChatColor.DARK_GRAY + "] "
            + ChatColor.RED;
    /**
     * Static handle to the running plugin, assigned in onEnable; it stays null until the server
     * enables the plugin.
     */
    public static Main pl;
    public static Main getPL(){
        return pl;
    }
    public void onEnable(){
        // Registering this same object as the listener lets the two @EventHandler methods below
        // receive inventory events; onCommand and onTabComplete are reached through JavaPlugin
        // instead.
        getServer().getPluginManager().registerEvents(this, this);
        pl = this;
    }

    public void onDisable(){ }

    /**
     * Maps a dense index starting at 0 to each chat color, in ChatColor declaration order,
     * skipping formats and RESET. The selection inventory uses the index as its slot number, and
     * colorNames counts the same way, so index i names the same constant in both maps.
     */
    public static Map<Integer,ChatColor> colorCodes = new HashMap<>(); static {
        int ci = 0;
        for ( ChatColor color : ChatColor.values() ){
            if ( !color.isColor() ) {
                continue;
            }
            colorCodes.put(ci, color);
            ci++;
        }
    }
    /**
     * Built by the same loop as colorCodes, so getColorName(i) is colorCodes.get(i).name();
     * keeping the two loops in step is what lets isColorName and getColorKey translate between
     * names and indices.
     */
    public static Map<Integer,String> colorNames = new HashMap<>(); static {
        int ci = 0;
        for ( ChatColor color : ChatColor.values() ){
            if ( !color.isColor() ) {
                continue;
            }
            colorNames.put(ci, color.name());
            ci++;
        }
    }
    public static ChatColor getColorCode( Integer ci ){
        return colorCodes.get(ci);
    }
    public static String getColorName( Integer ci ){
        return colorNames.get(ci);
    }
    /**
     * Reverse lookup from an upper-case enum name to its index. A name with no entry yields null
     * from getKey, which cannot unbox to int, so callers check the name with isColorName and
     * upper-case it first, as onCommand does.
     */
    public int getColorKey(String name) {
        return getKey(colorNames,name);
    }
    /**
     * Linear scan over the entries that returns the first key whose value equals the given one, or
     * null when none does; the values here are unique because each enum name occurs once.
     */
    public <K, V> K getKey(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry: map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Indexes the formatting codes plus RESET, again densely from 0 in declaration order. RESET is
     * included so a tag can be plain, and colorTagItemStack and the list builders treat it as the
     * plain choice.
     */
    public static Map<Integer,ChatColor> formatCodes = new HashMap<>(); static {
        int fi = 0;
        for ( ChatColor format : ChatColor.values() ){
            if ( !format.isFormat() && !(format == ChatColor.RESET) ) {
                continue;
            }
            formatCodes.put(fi, format);
            fi++;
        }
    }
    /**
     * Kept in step with formatCodes by an identical loop, so getFormatName(i) names
     * getFormatCode(i).
     */
    public static Map<Integer,String> formatNames = new HashMap<>(); static {
        int fi = 0;
        for ( ChatColor format : ChatColor.values() ){
            if ( !format.isFormat() && !(format == ChatColor.RESET) ) {
                continue;
            }
            formatNames.put(fi, format.name());
            fi++;
        }
    }
    public static ChatColor getFormatCode( Integer fi ){
        return formatCodes.get(fi);
    }
    public static String getFormatName( Integer fi ){
        return formatNames.get(fi);
    }
    /**
     * Same reverse lookup as getColorKey, with the same need for a validated upper-case name.
     */
    public int getFormatKey( String formatName ) {
        return getKey(formatNames, formatName);
    }

    /**
     * Walks backwards and prepends each format code found up to the last color or RESET code, so the
     * original order is kept. Example:
     * "§a§lName§o" yields "§l§o".
     */
    public static String getLastFormats( String itemMetaLoreString ){
        String lastFormats = "";
        int len = itemMetaLoreString.length();
        for (int i = len - 1; i > -1; i--) {
            char section = itemMetaLoreString.charAt(i);
            // The i < len - 1 check skips a trailing section sign that has no code character after
            // it, so charAt(i + 1) stays in range.
            if ((section == '§') && (i < len -1)) {
                char c = itemMetaLoreString.charAt(i + 1);
                // getByChar gives null for a character that is not a known code; such pairs are
                // passed over and the scan continues.
                ChatColor color = ChatColor.getByChar(c);
                if ( color != null && color.isFormat() ){
                    lastFormats = (color.toString()) + lastFormats;
                } else if ( color != null && ( color.isColor() || (color.equals(ChatColor.RESET)) ) ){
                    // return on color or on RESET because both would override any previous format
                    return lastFormats;
                }
            }
        }
        return lastFormats;
    }
    /**
     * Walks the string from its end and, for every section sign followed by a known code, appends
     * that code and its enum name with underscores turned into spaces. The output is in reverse
     * order of appearance: "§a§lTag" yields "§lBOLD §aGREEN ". Unlike getLastFormats, it does not
     * stop at a color.
     */
    public static String getNewTagNames( String itemMetaLoreString ){
        String newTagNames = "";
        int len = itemMetaLoreString.length();
        for (int i = len - 1; i > -1; i--) {
            char section = itemMetaLoreString.charAt(i);
            if ((section == '§') && (i < len -1)) {
                char c = itemMetaLoreString.charAt(i + 1);
                ChatColor color = (ChatColor.getByChar(c));
                if ((color != null)){
                    newTagNames += (ChatColor.getByChar(c)) + (color.name().replace("_"," ")) + " ";
                }
            }
        }
        return newTagNames;
    }
    /**
     * Builds the style prefix for a combined tag: the right tag's last color and formats, followed
     * by the formats that trail the left tag's last color, so the right tag supplies the color.
     * Example: left "§c§oRed Italic Name Tag" and right "§a§lGreen Bold Name Tag" give "§a§l" +
     * "§o" = "§a§l§o".
     */
    public String mergeItemNameFormats( ItemStack itemSlot1, ItemStack itemSlot2 ){
        String s1Format = getLastFormats( itemSlot1.getItemMeta().getDisplayName() );
        String s2ColorFormat = ChatColor.getLastColors( itemSlot2.getItemMeta().getDisplayName() );
        // Chatcolor.getLastColors seems to conflate formats with colors... Garbage in, garbage out.
        if ( s1Format.isEmpty() && s2ColorFormat.contains("§l") ){
            // When the left side has no formats, the bold code is dropped from the right side. A
            // plain left "§c§cRed Plain Name Tag" gives an empty s1Format, and a right "§a§lGreen
            // Bold Name Tag" then reduces to just "§a".
            s2ColorFormat = s2ColorFormat.replaceAll("§l","");
            return s2ColorFormat + s1Format ;
        } else {
            return s2ColorFormat + s1Format;
        }
    }

    /**
     * Runs at HIGHEST priority and returns at once for events already cancelled, so it acts only
     * on clicks that other handlers let through. Anvil result clicks finish the recolor or combine
     * that onPrepareAnvil previewed, and clicks in the selection inventory hand out tags.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.isCancelled()) {
            return;
        }
        HumanEntity ent = event.getWhoClicked();
        if(!(ent instanceof Player)) {
            return;
        }
        Player player = (Player)ent;
        // A click outside every inventory, such as on the area around the window, has no clicked
        // inventory, so nothing further is checked.
        if (event.getClickedInventory() == null){
            return;
        }
        Inventory inventory = event.getInventory();
        // getInventory is the top inventory of the view, so this branch covers any click while an
        // anvil is open, but only the result slot is acted on below.
        if (inventory instanceof AnvilInventory) {
            InventoryType.SlotType clickedSlot = event.getSlotType();
            if (clickedSlot == InventoryType.SlotType.RESULT){
                // Slots 0 and 1 are the anvil's two inputs and slot 2 is its result.
                ItemStack left = event.getInventory().getItem(0);
                ItemStack right = event.getInventory().getItem(1);
                // Same classification as onPrepareAnvil. A tag on the left is "Fail" unless the
                // right is also a tag ("Combine"). A non-tag item on the left with a tag on the
                // right is "Consume". Anything else, including an empty left slot, stays "Ignore"
                // and is not handled here.
                String colortagAction = "Ignore";
                if(left != null) {
                    if (isColortag(left)) {
                        colortagAction = "Fail";
                        if (right != null) {
                            if (isColortag(right)) {
                                colortagAction = "Combine";
                            }
                        }
                    }
                    else if (right != null){
                        if (isColortag(right)){ colortagAction = "Consume"; }
                    }
                }
                // Without colortags.use the take is cancelled; in that case the preview already
                // shows a barrier item.
                if ( colortagAction == "Consume" ) {
                    if (!player.hasPermission("colortags.use")) {
                        event.setCancelled(true);
                    } else {
                        // The result is cloned onto the cursor, then each non-null stack at
                        // indices 0 to 3 with a positive amount loses one, so taking the result
                        // uses one item from each input.
                        player.setItemOnCursor(inventory.getItem(2).clone());
                        for(int i = 0; i < 4; i++){
                            if((inventory.getItem(i) != null) && (inventory.getItem(i).getAmount() > 0)) {
                                inventory.getItem(i).setAmount(inventory.getItem(i).getAmount() - 1);
                            }
                        }
                        player.updateInventory();
                        return;
                    }
                } else if ( colortagAction == "Combine" ) {
                    // Combining needs colortags.combine; with it, the same cursor and decrement
                    // steps as for Consume run, using one tag from each side.
                    if (!player.hasPermission("colortags.combine")) {
                        event.setCancelled(true);
                    }else {
                        player.setItemOnCursor(inventory.getItem(2).clone());
                        for (int i = 0; i < 4; i++) {
                            if ((inventory.getItem(i) != null) && (inventory.getItem(i).getAmount() > 0)) {
                                inventory.getItem(i).setAmount(inventory.getItem(i).getAmount() - 1);
                            }
                        }
                        player.updateInventory();
                        return;
                    }
                } else if ( colortagAction == "Fail" ) {
                    // A tag in the left slot alone can never be taken out as a result; the preview
                    // shows a barrier item for it.
                    event.setCancelled(true);
                }
            }
        } else if (event.getView().getTitle().equals("Color Name Tag selection")) {
            if (!player.hasPermission("colortags.admin.gui")) {
                player.sendMessage(chatPrefix + ChatColor.RED + "You dont have the permissions to get these nametags");
                event.setCancelled(true);
            } else if ((event.getCurrentItem() != null) && (event.getCurrentItem().getData() != null)) {
                    // Raw slots 0 to 17 are the inventory's own 18 slots; higher raw slots belong
                    // to the player's inventory shown in the same view.
                    int rawSlot = event.getRawSlot();
                    ItemStack clicked = event.getCurrentItem();
                    // isSimilar compares type and meta but not amount, so the button is recognised
                    // by its name and lore.
                    if ((rawSlot == 17) && (clicked.isSimilar(btnCycleTagFormats()))) {
                        // Format clicked so update inventory with new variant
                        fi = ((fi == (formatNames.values().size() - 1)) ? 0 : (fi + 1));
                        // The field fi has just advanced with wraparound: with N format entries,
                        // index N - 1 goes back to 0. Clearing and then rebuilding rewrites the
                        // one shared inventory, so every player viewing it sees the new format.
                        event.setCancelled(true);
                        inventory.clear();
                        colorTagGuiUpdate(fi);
                    } else if ((rawSlot == 16) && (clicked.isSimilar(btnGetAllColors()))) {
                        // Get all displayed items
                        for (int i = 0; i < 16; ++i) {
                            // Each of slots 0 to 15 is cloned into the player's inventory. addItem
                            // returns whatever did not fit, and those stacks are dropped at the
                            // player's location.
                            HashMap<Integer, ItemStack> nope = player.getInventory().addItem(event.getInventory().getItem(i).clone());
                            for (Map.Entry<Integer, ItemStack> entry : nope.entrySet()) {
                                player.getWorld().dropItemNaturally(player.getLocation(), entry.getValue());
                            }
                        }
                        // Cancelling keeps the displayed tags in the inventory so they can be
                        // taken again.
                        event.setCancelled(true);
                        player.updateInventory();
                        return;
                    }
                    else if (rawSlot < 16 && clicked.getType() == Material.NAME_TAG) {
                        // A click on a single tag slot gives a clone of that one tag, with the
                        // same overflow drop as above.
                        HashMap<Integer, ItemStack> nope = player.getInventory().addItem(clicked.clone());
                        for (Map.Entry<Integer, ItemStack> entry : nope.entrySet()) {
                            player.getWorld().dropItemNaturally(player.getLocation(), entry.getValue());
                        }
                        event.setCancelled(true);
                        player.updateInventory();
                        return;
                    } else if (rawSlot > 16) {
                        // Clicks on the player's own part of the view are cancelled as well, which
                        // also stops shift-clicking items from there into the selection inventory.
                        event.setCancelled(true);
                    }
                }
            }
        }

    /**
     * Sets the previewed result whenever the anvil's contents change. It removes nothing itself;
     * onInventoryClick does that when the result is taken.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        Player player = (Player) event.getView().getPlayer();
        ItemStack left = event.getInventory().getItem(0);
        ItemStack right = event.getInventory().getItem(1);
        ItemStack result = event.getInventory().getItem(2);
        // Classified by the same rules as in onInventoryClick, so the preview and the take agree
        // on Ignore, Fail, Consume and Combine.
        String colortagFlag = "Ignore";
        if (left != null) {
            if (isColortag(left)) {
                colortagFlag = "Fail";
                if (right != null) {
                    if (isColortag(right)) {
                        colortagFlag = "Combine";
                    }
                }
            } else if (right != null) {
                if (isColortag(right)){
                    colortagFlag = "Consume";
                }
            }
        }
        // A lone tag on the left gets a named barrier as its preview; onInventoryClick cancels any
        // attempt to take it.
        if ( colortagFlag == "Fail") {
            ItemStack resultItemStack = new ItemStack(Material.BARRIER);
            ItemMeta resultItemMeta = resultItemStack.getItemMeta();
            resultItemMeta.setDisplayName(ChatColor.DARK_RED + "Invalid slot for ColorTag!");
            resultItemStack.setAmount(1);
            resultItemStack.setItemMeta(resultItemMeta);
            event.getInventory().setItem(2, result);
            event.setResult(resultItemStack);
        }
        if ( colortagFlag == "Consume" ){
            if ( !player.hasPermission("colortags.use") ){
                ItemStack resultItemStack = new ItemStack(Material.BARRIER);
                ItemMeta resultItemMeta = resultItemStack.getItemMeta();
                resultItemMeta.setDisplayName(ChatColor.DARK_RED + "Insufficient Permissions to use Color Name Tags!");
                resultItemStack.setAmount(1);
                resultItemStack.setItemMeta(resultItemMeta);
                event.getInventory().setItem(2, result);
                event.setResult(resultItemStack);
            }else{
                // Copying the left item keeps its enchantments, lore and other meta; only the
                // display name and the amount are replaced.
                ItemStack resultItemStack = new ItemStack(left);
                ItemMeta resultItemMeta = resultItemStack.getItemMeta();
                // The new color is whatever getLastColors finds at the end of the tag's name. For
                // a tag made by colorTagItemStack, that is its color followed by its format, such
                // as "§3§l" for a Dark Aqua Bold tag, or just "§3" for a plain one.
                String newColor = ChatColor.getLastColors(right.getItemMeta().getDisplayName());
                // With no rename text typed, the item's current name is restyled, and any codes it
                // had are stripped first so that the tag's codes take effect.
                if ( StringUtils.isEmpty(event.getInventory().getRenameText()) ) {
                    if (resultItemMeta.hasDisplayName()) {
                        resultItemMeta.setDisplayName((newColor) + (ChatColor.stripColor(left.getItemMeta().getDisplayName())));
                    } else {
                        // An unnamed item has no display name, so one is derived from
                        // ItemStack.toString, whose text starts with the 10 characters
                        // "ItemStack{" followed by the material. "ItemStack{DIAMOND_SWORD x 1}"
                        // becomes "Diamond Sword" after the cut at the first space, the underscore
                        // replacement and capitalizeFully.
                        resultItemMeta.setDisplayName( newColor + WordUtils.capitalizeFully( left.toString().substring(10, left.toString().indexOf(" ")).replace("_", " ") ) );
                    }
                }else{
                    // Typed rename text takes precedence over the existing name, with its codes
                    // stripped so only the tag's style applies.
                    resultItemMeta.setDisplayName( newColor + ChatColor.stripColor(event.getInventory().getRenameText()) );
                }
                // The preview is a single item, matching the one unit taken from each input slot
                // on click.
                resultItemStack.setAmount(1);
                resultItemStack.setItemMeta(resultItemMeta);
                event.getInventory().setItem(2, result);
                event.setResult(resultItemStack);
            }
        }
        else if ( colortagFlag == "Combine") {
            if (!player.hasPermission("colortags.combine")) {
                ItemStack resultItemStack = new ItemStack(Material.BARRIER);
                ItemMeta resultItemMeta = resultItemStack.getItemMeta();
                resultItemMeta.setDisplayName(ChatColor.DARK_RED + "Insufficient Permissions to combine Color Name Tags!");
                resultItemStack.setAmount(1);
                resultItemStack.setItemMeta(resultItemMeta);
                event.getInventory().setItem(2, result);
                event.setResult(resultItemStack);
            } else
            {
                ItemStack resultItemStack = new ItemStack(left);
                ItemMeta resultItemMeta = resultItemStack.getItemMeta();
                // The style comes from mergeItemNameFormats: the right tag's color and formats,
                // plus the left tag's trailing formats.
                String newColor = mergeItemNameFormats(left,right);
                // Default name for a combined tag: a white code, then the merged style codes
                // repeated before the fixed text. With newColor "§a§l§o", the final display name
                // is "§a§l§o§f§a§l§oCombined Format Name Tag".
                String newName = ChatColor.WHITE + ChatColor.getLastColors(newColor).replace("_", " ") + "Combined Format Name Tag";
                // Because the result is a copy of the left tag, it keeps the lore line,
                // enchantment and flag that isColortag checks, so the combined item is itself a
                // usable tag.
                if (StringUtils.isEmpty(event.getInventory().getRenameText())) {
                    resultItemMeta.setDisplayName( newColor + newName );
                } else {
                    resultItemMeta.setDisplayName( newColor + (ChatColor.stripColor(event.getInventory().getRenameText())) );
                }
                resultItemStack.setAmount(1);
                resultItemStack.setItemMeta(resultItemMeta);
                event.getInventory().setItem(2, result);
                event.setResult(resultItemStack);
            }
        }
    }

    /**
     * Resolves both names to map indices, builds the stack and adds it to the player's inventory,
     * dropping whatever does not fit at the player's location. The names must already be valid
     * upper-case enum names, as onCommand ensures, and the method returns true whenever it
     * completes.
     */
    public boolean givePlayerColortags( Player player, String colorName, String formatName, int qty ){
        ItemStack itemStack = colorTagItemStack( getColorKey(colorName), getFormatKey(formatName), qty );
        HashMap<Integer, ItemStack> nope = player.getInventory().addItem(itemStack);
        for (Map.Entry<Integer, ItemStack> entry : nope.entrySet()) {
            player.getWorld().dropItemNaturally(player.getLocation(), entry.getValue());
        }
        player.updateInventory();
        return true;
    }

    /**
     * Builds a stack of qty tags carrying the three markers isColortag tests: the DURABILITY
     * enchantment, the HIDE_ENCHANTS flag that hides it, and the dark green lore line. Example: ci
     * for DARK_AQUA and fi for BOLD give the name "§3§lDark Aqua Bold Name Tag".
     */
    public ItemStack colorTagItemStack( int ci, int fi, int qty ){
        ItemStack itemStack = new ItemStack(Material.NAME_TAG, qty);
        // addUnsafeEnchantment allows an enchantment that the item type could not normally hold.
        itemStack.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        ArrayList<String> lore = new ArrayList<>();
        lore.add(ChatColor.DARK_GREEN + "Color Name Tags");
        // For the RESET entry, the color code is written twice instead of a reset code, because a
        // reset after the color would clear it. Such tags are called Plain, for example "§3§3Dark
        // Aqua Plain Name Tag".
        String coloredTagName = "" +
                getColorCode(ci) +
                ((getFormatCode(fi) == ChatColor.RESET) ? (getColorCode(ci)) : (getFormatCode(fi))) +
                WordUtils.capitalizeFully(getColorName(ci).replace("_", " ")) + " " +
                ((getFormatName(fi) == "RESET") ? ("Plain") : (WordUtils.capitalizeFully(getFormatName(fi).replace("_", " ")))) +
                " Name Tag";
        itemMeta.setDisplayName(coloredTagName);
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }
    
    /**
     * Case-insensitive check of a typed color against every indexed name, so "dark_aqua" matches
     * DARK_AQUA, while spaces are not accepted in place of underscores.
     */
    public static boolean isColorName(String color) {
        for (int i = 0; i < colorNames.size(); i++) {
            String nameColor = getColorName(i);
            if(nameColor.equalsIgnoreCase(color)) {
                i = colorNames.size();
                return true;
            }
        }
        return false;
    }
    /**
     * Same check for format names, whose list includes RESET.
     */
    public static boolean isFormatName(String format) {
        for (int i = 0; i < formatNames.size(); i++) {
            String nameFormat = getFormatName(i);
            if(nameFormat.equalsIgnoreCase(format)) {
                i = formatNames.size();
                return true;
            }
        }
        return false;
    }

    /**
     * Handles /colortags for players only. Every subcommand requires colortags.use; help also
     * needs colortags.help, and each extra help line depends on its own permission. Returning
     * false on unknown input lets the server show the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(chatPrefix + ChatColor.RED + "You must be a player to use this.");
            return true;
        }
        if(cmd.getName().equalsIgnoreCase("colortags")) {
            if (!(sender.hasPermission("colortags.use"))) {
                sender.sendMessage(chatPrefix + ChatColor.RED + "You don't have permission to use colortags");
                return true;
            }
            // An empty argument list is handled by this branch, so the later branches can read
            // args[0] safely.
            if((args.length == 0) || (args[0].equalsIgnoreCase("help"))){
                if (!(sender.hasPermission("colortags.help"))) {
                    sender.sendMessage(chatPrefix + ChatColor.RED + "You don't have permission");
                    return true;
                }
                sender.sendMessage(ChatColor.DARK_GRAY + "=================== " + ChatColor.RED + "Colortags help" + ChatColor.DARK_GRAY + " ===================");
                sender.sendMessage(ChatColor.AQUA + "> Place any item in an Anvil slot 1 then a Colortag in slot 2, rename the item and confirm its accurate in slot 3 before you remove it.");
                if(sender.hasPermission("colortags.combine")){ sender.sendMessage(ChatColor.AQUA +
                        "> Combine formats by placing Colortags in Anvil slot 1 & 2, then remove from slot 3 (retains color from the tag in slot 2.");}
                if(sender.hasPermission("colortags.admin.gui")){ sender.sendMessage(ChatColor.AQUA + "> " +
                        "Use " + ChatColor.YELLOW + "/colortags gui " + ChatColor.AQUA + " to get tags from a GUI.");}
                if(sender.hasPermission("colortags.admin.give")){sender.sendMessage(ChatColor.AQUA + "> Use " + ChatColor.YELLOW +
                        "/colortags give <playername> <color> <format> <qty>" + ChatColor.AQUA + " to give an online player a Colortag");}
                return true;
            } else if ((args.length == 1) && (args[0].equalsIgnoreCase("gui"))){
                if (!(sender.hasPermission("colortags.admin.gui"))) {
                    sender.sendMessage(chatPrefix + ChatColor.RED + "You don't have admin permission to access the Colortag GUI");
                    return true;
                }
                Player player = (Player) sender;
                // Opening the inventory resets the shared format index to 0 and rebuilds the
                // contents, so players who already have it open see the change too.
                fi = 0;
                colorTagGuiUpdate(fi);
                player.openInventory(colorTagGui);
                return true;
            } else if (((args[0].equalsIgnoreCase("give")) && (args.length == 5))){
                if (!(sender.hasPermission("colortags.admin.give"))) {
                    sender.sendMessage(chatPrefix + ChatColor.RED + "You don't have permission to give Colortags");
                    return true;
                }
                // The player is looked up again below. Someone leaving between the two
                // lookups would pass null to givePlayerColortags.
                Player player = Bukkit.getPlayerExact(args[1]);
                if (player == null) {
                    sender.sendMessage(chatPrefix + ChatColor.RED + "Player " +
                            ChatColor.DARK_RED + args[1] + ChatColor.RED +
                            " could not be found. Players must be in-game.");
                    return true;
                }
                // validate color name
                if (!(isColorName(args[2]))){
                    sender.sendMessage(chatPrefix + ChatColor.DARK_RED + args[2] + ChatColor.RED + " is an invalid Color name:");
                    sender.sendMessage(ChatColor.RED + "Valid Colors are: " + listColoredColorNames());
                    return true;
                }
                // validate format name
                if (!(isFormatName(args[3]))){
                    sender.sendMessage(chatPrefix + ChatColor.DARK_RED + args[3] + ChatColor.RED + " is an invalid Format name:");
                    sender.sendMessage(ChatColor.RED + "Valid Formats are: " + listFormattedFormats());
                    return true;
                }
                // validate tag quantity
                if (!(args[4].matches("^[1-9]$|^[1-5][0-9]?|^[6][0-4]?"))){
                    // The pattern must match the whole string. It accepts 1 to 9; 1 to 59, through
                    // a first digit of 1 to 5 and an optional second digit; and 6 or 60 to 64. So
                    // "64" passes, while "0", "65" and "007" are rejected, which keeps parseInt
                    // below within 1 to 64.
                    sender.sendMessage(chatPrefix + ChatColor.DARK_RED + args[4] + ChatColor.RED + " is not a valid quantity, please enter a number (1-64).");
                    return true;
                }
                // Names are upper-cased before lookup because the maps hold the enum names
                // exactly.
                givePlayerColortags( Bukkit.getPlayerExact(args[1]), args[2].toUpperCase(), args[3].toUpperCase(), Integer.parseInt(args[4]) );
                sender.sendMessage(chatPrefix + ChatColor.GREEN + "Sent " + args[4] + " " + getColorCode(getColorKey(args[2].toUpperCase())) +
                        getFormatCode(getFormatKey(args[3].toUpperCase())) + args[2].toUpperCase() + " "
                        + args[3].toUpperCase() + ChatColor.GREEN + " tags to " + ChatColor.RED + args[1]);
                return true;
            } else if ((args[0].equalsIgnoreCase("give")) && (args.length != 5)){
                sender.sendMessage(chatPrefix + ChatColor.RED + "Invalid command arguments for" + ChatColor.YELLOW + "/colortags give.");
                sender.sendMessage(ChatColor.RED + "Useage is: " + ChatColor.YELLOW + "/colortags give <player> <color> <format> <qty>");
                return true;
            } else{
                return false;
            }
        }
        return false;
    }
    // create color inventory
    public Inventory colorTagGui = Bukkit.createInventory(null, 18, "Color Name Tag selection");
    /**
     * Current format index for the selection inventory, shared by every viewer: onCommand resets
     * it and slot 17 clicks advance it. The Inventory above is likewise a single instance opened
     * for every player, and its title is what onInventoryClick matches.
     */
    int fi = 0;
    /**
     * Fills the slots from 0 upward with one tag per color in format fi, then puts the two buttons
     * in slots 16 and 17; the parameter shadows the field of the same name. It writes only these
     * slots.
     */
    public boolean colorTagGuiUpdate( int fi ){
        int ci;
        for ( ci = 0; ci < colorNames.size(); ci++){
            colorTagGui.setItem(ci, new ItemStack(colorTagItemStack( ci, fi, 1 )));
        }
        colorTagGui.setItem(16, new ItemStack( btnGetAllColors() ));
        colorTagGui.setItem(17, new ItemStack( btnCycleTagFormats() ));
        return true;
    }
    /**
     * A stack counts as a tag only when it is a name tag whose meta has the dark green lore line,
     * the DURABILITY enchantment and the HIDE_ENCHANTS flag, which are exactly the markers
     * colorTagItemStack sets. Restyling a tag in the anvil keeps them, while an ordinary name tag
     * fails the lore check.
     */
    public boolean isColortag(ItemStack itemStack) {
        if (itemStack.getType() != null) {
            if (itemStack.getType() == Material.NAME_TAG) {
                if (itemStack.getItemMeta().hasLore()) {
                    if (itemStack.getItemMeta().getLore().contains(ChatColor.DARK_GREEN + "Color Name Tags")) {
                        if (itemStack.getItemMeta().getEnchants().containsKey(Enchantment.DURABILITY)) {
                            if (itemStack.getItemMeta().getItemFlags().contains(ItemFlag.HIDE_ENCHANTS)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lists every color name in its own color, separated by two spaces, for example "§0BLACK
     * §1DARK_BLUE  ", for the invalid-color reply.
     */
    public String listColoredColorNames(){
        String allColoredNames = "";
        for ( int i = 0; i < colorNames.size(); i++){
            allColoredNames += getColorCode(i) + getColorName(i) + "  ";
        }
        return allColoredNames;
    }
    /**
     * Lists the formats for the invalid-format reply. RESET is shown as "RESET(plain)" without its
     * code, and MAGIC's scrambled rendering is wrapped in a gold "MAGIC(" label and closed after a
     * reset, so the readable word stays visible next to it.
     */
    public String listFormattedFormats(){
        String allFormattedNames = "";
        for ( int i = 0; i < formatNames.size(); i++){
            allFormattedNames += ChatColor.GOLD +
                    "  " +
                    (getFormatCode(i) == ChatColor.RESET ?
                        getFormatName(i) + "(plain)" :
                        (getFormatCode(i) == ChatColor.MAGIC ?
                            (ChatColor.GOLD +
                                "MAGIC(" +
                                getFormatCode(i) +
                                getFormatName(i) +
                                ChatColor.RESET +
                                ChatColor.GOLD +
                                ")") :
                            (getFormatCode(i) + getFormatName(i))));
        }
        return allFormattedNames;
    }

    /**
     * Button for slot 16: a stack of 16 name tags without the lore marker, so it never passes
     * isColortag; clicks on it are matched with isSimilar.
     */
    public ItemStack btnGetAllColors(){
        ItemStack itemStack = new ItemStack(Material.NAME_TAG, 16);
        // create item
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(ChatColor.AQUA + "Get all 16 displayed tags");
        ArrayList<String> lore = new ArrayList<>();
        lore.add(ChatColor.DARK_RED + "Warning:" + ChatColor.RED + " May overfill your");
        lore.add(ChatColor.RED + "  inventory and spill into");
        lore.add(ChatColor.RED + "  the world!");
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }
    /**
     * Button for slot 17, whose lore lists every format entry styled in the same way as
     * listFormattedFormats, with DARK_GRAY in place of gold.
     */
    public ItemStack btnCycleTagFormats(){
        ItemStack itemStack = new ItemStack(Material.KNOWLEDGE_BOOK, 1);
        // create item
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(ChatColor.AQUA + "Change to next Format type");
        ArrayList<String> lore = new ArrayList<>();
        for ( int i = 0; i < formatNames.size(); i++){
            lore.add(ChatColor.DARK_GRAY + "- " +
                    (getFormatCode(i) == ChatColor.RESET ?
                            getFormatName(i) + " (Plain)" + ChatColor.RESET :
                            (getFormatCode(i) == ChatColor.MAGIC ?
                                    (ChatColor.DARK_GRAY +
                                            "MAGIC (" +
                                            getFormatCode(i) +
                                            getFormatName(i) +
                                            ChatColor.RESET +
                                            ChatColor.DARK_GRAY +
                                            ")") :
                                    (getFormatCode(i) + getFormatName(i)))));
        }
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Suggests only the subcommands the sender may use, filtered by the typed prefix and sorted.
     * For give, it offers lower-case colors at the third argument, non-color values (formats and
     * RESET) at the fourth, and the bounds 1 and 64 at the fifth. Returning null, as happens for
     * the player-name argument, leaves completion to the server's default list of player names.
     */
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String args[]) {
        ArrayList<String> ctCommands = new ArrayList<>();
        if(sender.hasPermission("colortags.admin.give")) { ctCommands.add("give"); }
        if(sender.hasPermission("colortags.admin.gui")) { ctCommands.add("gui"); }
        if(sender.hasPermission("colortags.use")) { ctCommands.add("help"); }
        if(cmd.getName().equalsIgnoreCase("colortags")) {
            if(args.length == 1) {
                ArrayList<String> commandArg = new ArrayList<>();
                if(!(args[0].equals(""))){
                    for(String ctc : ctCommands){
                        if(ctc.startsWith((args[0].toLowerCase()))) {
                            commandArg.add(ctc);
                        }
                    }
                } else {
                    for(String ctc : ctCommands){
                        commandArg.add(ctc);
                    }
                }
                Collections.sort(commandArg);
                return commandArg;
            } else if(sender.hasPermission("colortags.admin.give")) {
                // args[0] is compared case-sensitively here, so only a lower-case "give" gets
                // argument suggestions.
                if(args.length == 3 && args[0].equals("give")) {
                    ArrayList<String> commandArg = new ArrayList<>();
                    if(!(args[2].equals(""))) {
                        for (ChatColor color : ChatColor.values()) {
                            if (!(color.isColor())) {
                                continue;
                            }if(color.name().toLowerCase().startsWith(args[2].toLowerCase())){
                                commandArg.add(color.name().toLowerCase());
                            }
                        }
                    } else {
                        for (ChatColor color : ChatColor.values()) {
                            if (!(color.isColor())) {
                                continue;
                            }
                            commandArg.add(color.name().toLowerCase());
                        }

                    }
                    Collections.sort(commandArg);
                    return commandArg;
                } else if (args.length == 4 && args[0].equals("give")) {
                    ArrayList<String> commandArg = new ArrayList<>();
                    if (!(args[3].equals(""))) {
                        for (ChatColor format : ChatColor.values()) {
                            if (format.isColor()) {
                                continue;
                            }if(format.name().toLowerCase().startsWith(args[3].toLowerCase())){
                                commandArg.add(format.name().toLowerCase());
                            }
                        }
                    } else {
                        for (ChatColor format : ChatColor.values()) {
                            if (format.isColor()) {
                                continue;
                            }
                            commandArg.add(format.name().toLowerCase());
                        }

                    }
                    Collections.sort(commandArg);
                    return commandArg;
                } else if (args.length == 5 && args[0].equals("give")) {
                    ArrayList<String> commandArg = new ArrayList<>();
                    commandArg.add("1");
                    commandArg.add("64");
                    Collections.sort(commandArg);
                    return commandArg;
                }
            }
        }
        return null;
    }
}
