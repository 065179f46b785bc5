// Stand-in for the game server's API: a world that keeps the items dropped in it, by place.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class World {
    private final Map<Location, List<ItemStack>> drops = new HashMap<>();

    public void dropItemNaturally(Location location, ItemStack item) {
        drops.computeIfAbsent(location, place -> new ArrayList<>()).add(item);
    }

    public List<ItemStack> getDropsAt(Location location) {
        return drops.getOrDefault(location, List.of());
    }
}
