/*
 * Pairs the keep-alive ids the server sends with the ids the client answers. An outgoing
 * ServerKeepAliveEvent stores its id in the user's keepAliveIds. An incoming ClientKeepAliveEvent
 * consumes a stored id, and a reply carrying an id that was never stored makes the
 * CustomPayloadCheck fail with the event cancelled. Any other event type passes through untouched.
 */
package xyz.taltefen.horizon.check.badpackets.payload;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.ClientKeepAliveEvent;
import xyz.taltefen.horizon.event.out.ServerKeepAliveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.check.badpackets.CustomPayloadCheck;

public class KeepAliveCheck {

    private static final String channel;

    static {
        // XOR-masked string, mask chosen by character position
        final int[] masks = {34, 70, 1, 117, 92, 62, 24};
        final char[] chars = StringDecoder.xorWithKey("", -62336343).toCharArray();
        for (int j = 0; j < chars.length; j++) {
            // Character j is XORed with 124 ^ masks[j % 7], so the seven masks repeat along the
            // string.
            chars[j] = (char) (chars[j] ^ (124 ^ masks[j % 7]));
        }
        channel = new String(chars).intern();
    }

    private final CustomPayloadCheck flagHandler;

    public KeepAliveCheck(final CustomPayloadCheck flagHandler) {
        this.flagHandler = flagHandler;
    }

    public void checkKeepAlive(final Event event) {
        if (event instanceof ServerKeepAliveEvent) {
            final ServerKeepAliveEvent event2 = (ServerKeepAliveEvent) event;
            final User user = event2.getUser();
            user.getBadPacketsData().keepAliveIds.add(event2.getId());
        } else if (event instanceof ClientKeepAliveEvent) {
            final ClientKeepAliveEvent event2 = (ClientKeepAliveEvent) event;
            final User user = event2.getUser();
            // A matched id is removed, so a second reply with the same id fails unless the server
            // stored that id again in between.
            if (user.getBadPacketsData().keepAliveIds.contains(event2.getId())) {
                user.getBadPacketsData().keepAliveIds.remove(event2.getId());
            } else
                flagHandler.fail(event2, user, channel, CancelAction.CANCEL_EVENT, 1.0F, new String[0]);
        }
    }
}
