/*
 * Sits in a player's Netty pipeline and turns each inbound and outbound packet into an Event
 * through NmsUtil, then runs it through CheckManager. A cancelled event stops the packet from
 * being passed on. Outbound packets can also be replaced by a transformed event's data. inject
 * must run once per player connection; it removes any earlier handler under the same name before
 * adding this one.
 */
package xyz.taltefen.horizon.listener;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.command.PlayerCommand;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.ChatEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.StringDecoder;

public class ChannelHandler extends ChannelDuplexHandler {

    /**
     * Set once in the constructor; every event built by this handler is bound to this User.
     */
    private User user;

    ChannelHandler(Player player) {
        user = UserManager.addUser(player);
    }

    /**
     * Inject
     *
     * @param player 玩家
     */
    static void inject(Player player) {
        Object pipeline = NmsUtil.getInstance().getPipeline(player);
        ChannelHandler handler = new ChannelHandler(player);
        boolean count = EventListener.pistonBusy;
        // Removing a handler left under the same name keeps addBefore from failing on a duplicate
        // name, for example when the same player is injected again.
        if (((ChannelPipeline) pipeline).get(strings[0x0]) != null) {
            ((ChannelPipeline) pipeline).remove(strings[0x0]);
        }
        ((ChannelPipeline) pipeline).addBefore(strings[0x1], strings[0x0], handler);
        // The flag is read before the pipeline changes, so the counter reflects the state at the
        // start of injection.
        if (count) Event.eventCount++;
    }

    @Override
    public void channelRead(ChannelHandlerContext context, Object msg) throws Exception {
        // 处理接收消息事件
        boolean cancelled = false;
        boolean count = EventListener.pistonBusy;
        try {
            final Event event = NmsUtil.getInstance().getInboundEvent(user, msg);
            if (event != null) {
                // The first few inbound events skip the checks and only advance ticks. With ticks
                // starting at 0, events 1 to 4 are skipped and event 5 is the first one checked.
                // After that, ticks only grows while the flag read at 48 was true.
                if (user.ticks > 0x3) {
                    CheckManager.handleEvent(event);
                    if (count) {
                        ++user.ticks;
                    }
                } else {
                    ++user.ticks;
                }
                // Chat is dispatched as a player command only after the checks have had the chance
                // to cancel it.
                if (!event.isCancelled()) {
                    if (event instanceof ChatEvent) {
                        PlayerCommand.dispatch(event.getUser(), (ChatEvent) event);
                    }
                }
                // This is set only after every step has succeeded. If anything throws earlier,
                // cancelled stays false and the packet is still forwarded in the finally block.
                cancelled = event.isCancelled();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (!cancelled) {
                super.channelRead(context, msg);
            }
        }
    }

    @Override
    public void write(ChannelHandlerContext context, Object msg, ChannelPromise promise) throws Exception {
        // 处理发送消息事件
        boolean cancelled = false;
        try {
            Event event = NmsUtil.getInstance().getOutboundEvent(user, msg);
            if (event != null) {
                CheckManager.handleEvent(event);
                if (event.isCancelled()) {
                    cancelled = true;
                    // The finally block still runs and sees cancelled as true, so the packet is
                    // never written.
                    return;
                }
            }
            event = NmsUtil.getInstance().getTransformedEvent(user, msg);
            if (event != null) {
                CheckManager.handleEvent(event);
                cancelled = event.isCancelled();
                // A transformed event with no data leaves the original packet unchanged.
                if (!cancelled && event.getData() != null) {
                    msg = event.getData();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (!cancelled) {
                super.write(context, msg, promise);
            }
        }
    }

    /**
     * 字符串
     */
    private static final String[] strings;

    static {
        // 解码字符串表：每段长度由前一段之后的字符给出，按位置轮换异或密钥
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        // The string table is built once, when the class loads. It needs entries 0 and 1: entry 0
        // is this handler's pipeline name and entry 1 is the existing handler it is placed before.
        String source = StringDecoder.decryptString("", -85070973);
        int length = source.length();
        int chunkLength = 22;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = source.substring(Math.min(offset, length), Math.min(offset + chunkLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 0x52;
                        break;
                    case 1:
                        key = 0x49;
                        break;
                    case 2:
                        key = 0x64;
                        break;
                    case 3:
                        key = 0x70;
                        break;
                    case 4:
                        key = 0x26;
                        break;
                    case 5:
                        key = 0x7b;
                        break;
                    default:
                        key = 0x3f;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            // The loop stops once the offset reaches the end of the source. Otherwise the
            // character at the new offset becomes the next chunk's length, and the loop's
            // increment steps past it.
            if ((offset += chunkLength) >= length) {
                strings = decoded;
                break;
            }
            chunkLength = source.charAt(offset);
        }
    }
}
