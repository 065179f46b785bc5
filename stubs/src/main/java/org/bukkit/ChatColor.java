// Stand-in for the game server's API: the chat colour and format codes.
package org.bukkit;

public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'),
    RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public boolean isColor() {
        return ordinal() < MAGIC.ordinal();
    }

    public boolean isFormat() {
        return !isColor() && this != RESET;
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    public static ChatColor getByChar(char code) {
        for (ChatColor color : values()) {
            if (color.code == code) {
                return color;
            }
        }
        return null;
    }

    public static String stripColor(String input) {
        // Case-sensitive here, so §C or §K stays; Bukkit's stripColor ignores case and also strips
        // §x.
        return input == null ? null : input.replaceAll(COLOR_CHAR + "[0-9a-fk-or]", "");
    }

    /** The last colour (or reset) code in the text, followed by the format codes that come after it. */
    public static String getLastColors(String input) {
        String result = "";
        for (int i = input.length() - 2; i >= 0; i--) {
            ChatColor color = input.charAt(i) == COLOR_CHAR ? getByChar(input.charAt(i + 1)) : null;
            if (color != null) {
                result = color + result;
                if (!color.isFormat()) {
                    break;
                }
            }
        }
        return result;
    }
}
