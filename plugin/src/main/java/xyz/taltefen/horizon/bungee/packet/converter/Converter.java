package xyz.taltefen.horizon.bungee.packet.converter;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.protocol.DefinedPacket;
import net.md_5.bungee.protocol.PacketWrapper;
import net.md_5.bungee.protocol.packet.Chat;

import xyz.taltefen.horizon.bungee.packet.events.Event;
import xyz.taltefen.horizon.bungee.packet.events.in.ChatEvent;

public class Converter {
    public static Event convert(Object packetWrapper, ProxiedPlayer player) {
        DefinedPacket raw = ((PacketWrapper)packetWrapper).packet;
        if (raw == null) return null;
        if (raw instanceof Chat) {
            Chat chat = (Chat)raw;
            return new ChatEvent(player, chat.getMessage());
        }
        return null;
    }

    public static String decode(String str) {
        int len = str.length();
        char[] result = new char[len];
        // characters are xored from the end, alternating between two keys
        for (int i = len - 1; i >= 0; i--) {
            int key = (len - 1 - i) % 2 == 0 ? 3 : 42;
            result[i] = (char) (str.charAt(i) ^ key);
        }
        return new String(result);
    }
}
