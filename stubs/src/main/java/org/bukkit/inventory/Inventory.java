// Stand-in for the game server's API: an inventory of a fixed size and a title. Its items are the
// live stacks: a stack whose amount drops to 0 leaves its slot empty.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {
    private static final int MAX_STACK = 64;
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        if (slot >= items.length || items[slot] == null || items[slot].getAmount() <= 0) {
            return null;
        }
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    /** Tops up similar stacks, then fills empty slots; answers what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int k = 0; k < add.length; k++) {
            int amount = add[k].getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                ItemStack stack = getItem(slot);
                if (stack != null && stack.isSimilar(add[k]) && stack.getAmount() < MAX_STACK) {
                    int moved = Math.min(amount, MAX_STACK - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (getItem(slot) == null) {
                    items[slot] = add[k].clone();
                    items[slot].setAmount(Math.min(amount, MAX_STACK));
                    amount -= items[slot].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = add[k].clone();
                rest.setAmount(amount);
                left.put(k, rest);
            }
        }
        return left;
    }
}
