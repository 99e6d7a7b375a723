/*
 * Attaches a Netty duplex handler to one player's connection pipeline, so that the player's
 * inbound and outbound packets pass through the plugin's checks before they continue. Each handler
 * holds the User that UserManager registers for its player. Read and written messages are turned
 * into Event objects by NmsUtil. Those events go to CheckManager2, and chat events also go to
 * PlayerCommand. A message is passed on only when its event is not cancelled. The static flags in
 * EventListener choose which path each call takes, and inject toggles the read flag after
 * installing a handler.
 */
package xyz.taltefen.horizon.listener;

import net.minecraft.util.io.netty.channel.ChannelDuplexHandler;
import net.minecraft.util.io.netty.channel.ChannelHandlerContext;
import net.minecraft.util.io.netty.channel.ChannelPipeline;
import net.minecraft.util.io.netty.channel.ChannelPromise;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.CheckManager2;
import xyz.taltefen.horizon.command.PlayerCommand;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.ChatEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class v1_7 extends ChannelDuplexHandler {
    public static boolean trap;
    /**
     * Filled once by the static initializer; inject reads two of its entries as pipeline handler
     * names.
     */
    private static final String[] strings;
    /**
     * Set once in the constructor and passed to every NmsUtil conversion, so each handler reports
     * events for a single player.
     */
    private User user;

    static {
        // Decodes the pipeline handler names in chunks, each chunk xored with a position-dependent key
        String[] decoded = new String[(int) ((long) -837385755 ^ -837385753)];
        // Pre-filling keeps every slot non-null even if fewer chunks are produced than the array
        // holds.
        java.util.Arrays.fill(decoded, "");
        int decodedIndex = (int) ((long) 528183833 ^ 528183833);
        l1:
        {
            String encoded;
            int encodedLength = (encoded = StringDecoder.xorWithKey("", 557209759)).length();
            int chunkLength = (int) ((long) -1688219939 ^ -1688219957);
            int offset = (int) ((long) -438443351 ^ 438443350);
            while (true) {
                int cursor = (int) ((long) -542912499 ^ -542912385);
                offset++;
                // Both bounds are clamped to the encoded length, so a final chunk that runs past
                // the end is cut short instead of throwing.
                String chunk = encoded.substring(Math.min(offset, encodedLength), Math.min(offset + chunkLength, encodedLength));
                int marker = (int) ((long) -1778113325 ^ 1778113324);
                if (trap) {
                    throw null;
                }
                char[] chars = chunk.toCharArray();
                int remaining = chars.length;
                char[] target = chars;
                int targetIdx = cursor;
                int position = (int) ((long) -227629410 ^ -227629410);
                if (trap) {
                    throw null;
                }
                while (true) {
                    if (remaining <= position) {
                        // Interning makes the stored names share identity with equal constant
                        // strings.
                        String result = new String(target).intern();
                        if (trap) {
                            throw null;
                        }
                        decoded[decodedIndex++] = result;
                        if ((offset += chunkLength) >= encodedLength) {
                            strings = decoded;
                            break l1;
                        }
                        // The character after a chunk holds the next chunk's length, so the input
                        // is a sequence of length-prefixed pieces.
                        chunkLength = encoded.charAt(offset);
                        if (trap) {
                            throw null;
                        }
                        break;
                    }
                    char[] currentTarget = target;
                    int currentIdx = targetIdx;
                    int currentPos = position;
                    char c = currentTarget[currentPos];
                    int key;
                    // The key cycles with the character's position inside the chunk, and the
                    // default branch is reached only when the remainder exceeds the listed cases.
                    switch (position % (int) ((long) 1567720334 ^ 1567720329)) {
                        case 0:
                            key = (int) ((long) 651217622 ^ 651217556);
                            if (trap) {
                                throw null;
                            }
                            break;
                        case 1:
                            key = (int) ((long) -553229627 ^ -553229640);
                            if (trap) {
                                throw null;
                            }
                            break;
                        case 2:
                            key = (int) ((long) -1683250995 ^ -1683250985);
                            if (trap) {
                                throw null;
                            }
                            break;
                        case 3:
                            key = (int) ((long) 238339376 ^ 238339359);
                            if (trap) {
                                throw null;
                            }
                            break;
                        case 4:
                            key = (int) ((long) 1996001557 ^ 1996001591);
                            if (trap) {
                                throw null;
                            }
                            break;
                        case 5:
                            key = (int) ((long) -340806589 ^ -340806599);
                            if (trap) {
                                throw null;
                            }
                            break;
                        default:
                            key = (int) ((long) -717387642 ^ -717387646);
                            break;
                    }
                    // Each character is xored with both the cycling key and the fixed cursor
                    // value, and it is rewritten in place in the chunk's own array.
                    target[currentPos] = (char) (c ^ (currentIdx ^ key));
                    position++;
                }
            }
        }
    }

    /**
     * Installs a new handler for the player under a fixed name, placed before an anchor handler
     * that depends on the read flag.
     */
    static void inject(final Player player) {
        boolean flagged = EventListener.isFlagged();
        // NmsUtil returns the player's pipeline as a plain object, so it is cast here.
        ChannelPipeline pipeline = (ChannelPipeline) NmsUtil.getInstance().canFly(player);
        v1_7 handler = new v1_7(player);
        final String handlerName = strings[(int) ((long) -916620857 ^ -916620857)];
        String topHandler;
        if (flagged) {
            topHandler = handlerName;
        } else {
            // Removing an earlier handler with the same name first matters because Netty rejects a
            // duplicate name in addBefore.
            if (pipeline.get(handlerName) != null) {
                if (trap) {
                    throw null;
                }
                pipeline.remove(handlerName);
                if (trap) {
                    throw null;
                }
            }
            topHandler = strings[(int) ((long) 352930179 ^ 352930178)];
        }
        pipeline.addBefore(topHandler, handlerName, handler);
        // The read flag is toggled only when Event has a marker; otherwise the flag keeps its
        // value.
        if (Event.getMarker() == null) {
            return;
        }
        if (flagged && trap) {
            throw null;
        }
        EventListener.setFlagged(!flagged);
    }

    @Override
    public void write(ChannelHandlerContext channelHandlerContext, Object o, ChannelPromise channelPromise) throws Exception {
        // The write flag is read once per call, so the whole call takes one path even if the flag
        // changes meanwhile.
        boolean flagged = EventListener.isWriteFlagged();
        boolean f = (int) ((long) -1599487442 ^ -1599487442) != 0;
        try {
            // The first conversion runs on both paths, so an exception here is handled by the
            // catch on either path.
            Event event = NmsUtil.getInstance().handleWrite(user, o);
            if (flagged) {
                if (event != null) {
                    if (trap) {
                        throw null;
                    }
                    CheckManager2.processEvent(event);
                    if (trap) {
                        throw null;
                    }
                }
                // A cancelled first event skips the second one, but the message is still written
                if (event == null || !event.isCancelled()) {
                    // The second conversion decides the outcome: its cancellation drops the
                    // message, and a replacement packet it carries is written instead of the
                    // original.
                    event = NmsUtil.getInstance().handleWriteAlt(user, o);
                    if (event != null) {
                        if (trap) {
                            throw null;
                        }
                        CheckManager2.processEvent(event);
                        f = event.isCancelled();
                        if (!f && event.getPacket() != null) {
                            if (trap) {
                                throw null;
                            }
                            o = event.getPacket();
                        }
                    }
                } else if (trap) {
                    throw null;
                }
            } else {
                f = event.isCancelled();
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            if (!flagged) {
                if (trap) {
                    throw null;
                }
                return;
            }
        }
        // Skipping super.write is how a cancelled message is kept off the connection.
        if (!f) {
            super.write(channelHandlerContext, o, channelPromise);
            if (trap) {
                throw null;
            }
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext channelHandlerContext, Object o) throws Exception {
        boolean flagged = EventListener.isFlagged();
        boolean f = (int) ((long) -975756825 ^ -975756825) != 0;
        try {
            // A null event means the message gets no checks and is passed on unchanged.
            final Event event = NmsUtil.getInstance().handleRead(user, o);
            if (event != null) {
                // Until user.ticks passes the threshold, checks are skipped and the counter is
                // raised instead, so a user's first reads act as a warm-up.
                if (!flagged && user.ticks > (int) ((long) -349146071 ^ -349146070)) {
                    if (trap) {
                        throw null;
                    }
                    CheckManager2.processEvent(event);
                } else {
                    user.ticks += (int) ((long) 1745039553 ^ 1745039552);
                }
                // Only chat that survived the checks goes on to command handling.
                if (!flagged && !event.isCancelled() && event instanceof ChatEvent) {
                    if (trap) {
                        throw null;
                    }
                    PlayerCommand.handleChat(event.getUser(), (ChatEvent) event);
                }
                f = event.isCancelled();
            }
        }
        catch (Throwable t) {
            // Here the flag works the other way round from write: a failure drops the message when
            // the flag is set and passes it on when the flag is clear.
            t.printStackTrace();
            if (flagged) {
                if (trap) {
                    throw null;
                }
                return;
            }
        }
        // Withholding super.channelRead keeps a cancelled packet from the rest of the pipeline.
        if (!f) {
            super.channelRead(channelHandlerContext, o);
            if (trap) {
                throw null;
            }
        }
    }

    /**
     * Registers the player with UserManager on construction, so a handler is never without a user.
     */
    v1_7(final Player player) {
        user = UserManager.register(player);
    }
}
