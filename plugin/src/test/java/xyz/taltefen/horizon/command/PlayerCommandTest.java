package xyz.taltefen.horizon.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.v1_8_R3.PacketPlayInChat;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.TestHost;

/** A chat line from the player's connection reaches CommandHandler.dispatch through PlayerCommand. */
class PlayerCommandTest {
    static final String PREFIX = "\u00a77[\u00a7bHorizon\u00a77] ";

    @TempDir
    Path dir;

    @Test
    void chatLineWithTheCommandLabelIsHeldBackAndDispatched() throws Exception {
        TestHost host = new TestHost(dir);
        CraftPlayer player = host.join("Steve");
        // The label and the separator are hidden (blank): a line whose first part is blank matches the
        // label and is dispatched with no arguments, which sends the version.
        player.channel.writeInbound(new PacketPlayInChat(""));
        assertEquals(List.of(PREFIX + "1.0"), player.messages);
        assertNull(player.channel.readInbound());
    }

    @Test
    void lineStartingWithAListedPrefixIsDispatchedAndOtherLinesPassOn() throws Exception {
        TestHost host = new TestHost(dir);
        // Behind the message-list check at the top of onEnable: the list onEnable fills from the
        // description (each entry behind a blank hidden prefix), here holding "/".
        host.horizon.messages = List.of("/");
        CraftPlayer player = host.join("Steve");

        // Split on the blank separator the line falls into characters: "/" starts with the listed
        // prefix, and the rest, "x", names no branch.
        player.channel.writeInbound(new PacketPlayInChat("/x"));
        assertNull(player.channel.readInbound());
        assertEquals(List.of(PREFIX + "\u00a7cUnknown command."), player.messages);

        PacketPlayInChat chat = new PacketPlayInChat("hello");
        player.channel.writeInbound(chat);
        assertSame(chat, player.channel.readInbound());
        assertEquals(1, player.messages.size());
    }
}
