/*
 * Wraps a plain string in a BungeeCord TextComponent for places that expect a BaseComponent.
 */
package xyz.taltefen.horizon.bungee.util;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

public class StringUtil {
    public static boolean textFlag = false;

    public static BaseComponent toComponent(final String string) {
        return new TextComponent(string);
    }
}
