// Stand-in for the game server's API: an item's display name, lore, enchantments and flags.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lines) {
        lore = lines == null ? null : new ArrayList<>(lines);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    /**
     * This stub stores any level and always returns true. Bukkit refuses a level above the
     * enchantment's maximum unless ignoreLevelRestriction is set, and returns whether the meta
     * changed.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
        return true;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants = getEnchants();
        copy.flags = getItemFlags();
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && Objects.equals(displayName, meta.displayName)
                && Objects.equals(lore, meta.lore) && enchants.equals(meta.enchants) && flags.equals(meta.flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, flags);
    }

    @Override
    public String toString() {
        return "name=" + displayName + ", lore=" + lore + ", enchants=" + enchants + ", flags=" + flags;
    }
}
