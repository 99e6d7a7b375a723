/*
 * Netty duplex handler placed in a player's channel pipeline that turns each outbound and inbound
 * packet into an Event2 through the ImplFactory provider, passes it to EntityRegistry, and drops
 * the packet when the event ends up cancelled. inject builds one handler per player, which creates
 * its PlayerData through UserManager, and adds it ahead of a named handler, replacing any earlier
 * copy. Outbound packets may get a second fallback event that can swap in a replacement packet.
 * Inbound chat events that are not cancelled also go to CommandFilter.
 */
package xyz.taltefen.horizon.listener;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.EntityRegistry;
import xyz.taltefen.horizon.command.CommandFilter;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.event.combat.ChatEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.tracking.UserManager;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.ImplFactory;

public class PacketInterceptor extends ChannelDuplexHandler {
    private static final String[] names;

    static {
        final String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        final String packed = StringDecoder.decryptString("", -241835566);
        final int length = packed.length();
        int chunkLength = 22;
        int offset = -1;
        // Each chunk after the first is prefixed by its length; chunk characters are XOR-masked with a repeating 7-key cycle
        while (true) {
            offset++;
            final char[] chars = packed.substring(Math.min(offset, length), Math.min(offset + chunkLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 0x61;
                        break;
                    case 1:
                        key = 0x61;
                        break;
                    case 2:
                        key = 0x4f;
                        break;
                    case 3:
                        key = 0x7b;
                        break;
                    case 4:
                        key = 0x19;
                        break;
                    case 5:
                        key = 0x25;
                        break;
                    default:
                        key = 0x2c;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= length) {
                break;
            }
            // The character after each chunk holds the next chunk's length, and the increment at
            // the top of the loop steps past it.
            chunkLength = packed.charAt(offset);
        }
        names = decoded;
    }

    /**
     * The per-connection tracking record that every event built by this handler receives; it is
     * set once in the constructor.
     */
    private PlayerData playerData;

    PacketInterceptor(final Player p) {
        this.playerData = UserManager.createUser(p);
    }

    @Override
    public void write(final ChannelHandlerContext ctx, Object msg, final ChannelPromise promise) throws Exception {
        boolean hasEx = true;
        boolean ex = false;
        try {
            Event2 ev = ImplFactory.getProvider().writeEvent(this.playerData, msg);
            if (ev != null) {
                EntityRegistry.handleEvent(ev);
            }
            else {
                hasEx = false;
            }
            ex = hasEx && ev.isCancelled();
            if (!hasEx || !ev.isCancelled()) {
                ev = ImplFactory.getProvider().writeEventFallback(this.playerData, msg);
                if (ev != null) {
                    EntityRegistry.handleEvent(ev);
                    ex = ev.isCancelled();
                    if (!ex && ev.getPacket() != null) {
                        msg = ev.getPacket();
                    }
                }
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        finally {
            if (!ex) {
                super.write(ctx, msg, promise);
            }
        }
    }

    @Override
    public void channelRead(final ChannelHandlerContext ctx, final Object msg) throws Exception {
        boolean hasEx = true;
        boolean ex = false;
        try {
            final Event2 ev = ImplFactory.getProvider().readEvent(this.playerData, msg);
            if (ev != null) {
                // Until ticksAlive exceeds 3, read events only bump the counter and skip
                // EntityRegistry. With counts 0 to 3, the first four events are skipped, and
                // checks begin from the fifth.
                if (this.playerData.ticksAlive > 3) {
                    EntityRegistry.handleEvent(ev);
                }
                else {
                    final PlayerData playerData = this.playerData;
                    playerData.ticksAlive++;
                }
                // Chat still reaches CommandFilter during that warm-up, because only cancellation
                // is tested here.
                if (!ev.isCancelled() && ev instanceof ChatEvent) {
                    CommandFilter.handle(ev.getData(), (ChatEvent)ev);
                }
            }
            else {
                hasEx = false;
            }
            if (hasEx) {
                ex = ev.isCancelled();
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        finally {
            if (!ex) {
                super.channelRead(ctx, msg);
            }
        }
    }

    static void inject(final Player p) {
        final int piston2 = PlayerEventListener.pistonCount;
        final ChannelPipeline pipeline = (ChannelPipeline)ImplFactory.getProvider().getPipeline(p);
        final PacketInterceptor packetHandler = new PacketInterceptor(p);
        final String name = PacketInterceptor.names[0];
        // Removing a same-named handler lets re-injection succeed, since Netty's addBefore rejects
        // a name already present in the pipeline.
        if (pipeline.get(name) != null) {
            pipeline.remove(name);
        }
        pipeline.addBefore(PacketInterceptor.names[1], name, packetHandler);
        if (piston2 != 0) {
            ++Event2.count;
        }
    }
}
