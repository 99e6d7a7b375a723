/*
 * Turns plain strings into chat components for the proxy's messaging API.
 */
package xyz.taltefen.horizon.bungee.utils;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

public class StringUtil {

    public static boolean unusedFlag;
    public static boolean compactMode;

    /**
     * Wraps the whole text in one TextComponent and returns it as its BaseComponent supertype.
     */
    public static BaseComponent toComponent(final String text) {
        BaseComponent component = new TextComponent(text);
        return component;
    }
}
