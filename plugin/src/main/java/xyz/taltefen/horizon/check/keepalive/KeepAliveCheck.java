/*
 * Matches keep-alive replies from the client against the ids the server has sent, and reports a
 * reply whose id is not recorded. Each outgoing keep-alive adds its id to the user's
 * BadPacketsData set. An incoming reply with a recorded id removes that id; any other reply makes
 * the host payload check record a failure that asks for the event to be cancelled.
 */
package xyz.taltefen.horizon.check.keepalive;

import xyz.taltefen.horizon.check.badpackets.CustomPayloadCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.ClientKeepAliveEvent;
import xyz.taltefen.horizon.event.out.ServerKeepAliveEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;

public class KeepAliveCheck {

    /**
     * Label for the failure report, decoded once by the static block.
     */
    private static final String checkName;
    public static boolean flowFlag;
    private final CustomPayloadCheck host;

    static {
        // XOR-decode the check name with a rotating seven-entry mask
        char[] chars = StringDecoder.xorWithKey("", -497277648).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 83;
                    break;
            }
            // The mask is XORed with 51 before use, so the key actually applied at each position
            // differs from the listed mask.
            chars[i] = (char) (chars[i] ^ (51 ^ mask));
        }
        checkName = new String(chars).intern();
    }

    public KeepAliveCheck(CustomPayloadCheck host) {
        this.host = host;
    }

    public void handle(Event event$) {
        boolean flag = flowFlag;
        boolean serverKeepAlive = event$ instanceof ServerKeepAliveEvent;
        if (serverKeepAlive && !flag) {
            ServerKeepAliveEvent event = (ServerKeepAliveEvent) event$;
            User user = event.getUser();
            // Ids are recorded only when they are sent, so a reply can be paired with them later.
            user.getBadPacketsData().keepAliveIds.add(event.getId());
            return;
        }
        if (flag ? !serverKeepAlive : !(event$ instanceof ClientKeepAliveEvent)) {
            return;
        }
        ClientKeepAliveEvent event = (ClientKeepAliveEvent) event$;
        User user = event.getUser();
        // Removing the id lets a sent id be answered once; a repeated reply with that id fails
        // unless the id was recorded again.
        if (user.getBadPacketsData().keepAliveIds.contains(event.getId())) {
            user.getBadPacketsData().keepAliveIds.remove(event.getId());
            return;
        }
        // The failure has weight 1 and no details, and asks for the reply event to be cancelled.
        host.fail(event, user, checkName, CancelAction.CANCEL_EVENT, 1.0F, new String[0]);
    }
}
