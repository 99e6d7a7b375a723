package xyz.taltefen.horizon.check.scaffold;

import xyz.taltefen.horizon.check.base.Check;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.BlockPlaceEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;

public class ScaffoldCheck {

    private static final String[] STRINGS;
    public static boolean guard;

    private final Check check;

    static {
        String[] strings = new String[2];
        unpack(StringDecoder.decode("", 1405258237), 2, strings, 0);
        STRINGS = strings;
    }

    public ScaffoldCheck(Check check) {
        this.check = check;
    }

    // Splits the packed pool into segments (each one after the first is preceded by its length as a char)
    // and XORs every segment with a cycle of seven keys
    private static void unpack(String packed, int firstLength, String[] out, int index) {
        int length = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 5;
                        break;
                    case 4:
                        key = 89;
                        break;
                    case 5:
                        key = 88;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            out[index++] = new String(chars).intern();
            if ((offset += length) >= packed.length()) {
                return;
            }
            length = packed.charAt(offset);
        }
    }

    public void onEvent(Event event) {
        if (event instanceof MoveEvent) {
            MoveEvent e = (MoveEvent) event;
            if (e.hasRotation()) {
                User user = e.getUser();
                RotationSample s = new RotationSample(e.getTo().getYaw(), e.getTo().getPitch());
                if (s.getTime() - user.getData().samples.getLast().getTime() < 55) {
                    user.getData().samples.getLast().update(s);
                } else {
                    user.getData().samples.addLast(s);
                    if (xyz.taltefen.horizon.check.scaffold.ScaffoldCheck.guard) throw null;
                }
                while (user.getData().samples.size() > 20) {
                    user.getData().samples.removeFirst();
                }
            }
        } else if (event instanceof BlockPlaceEvent) {
            if (xyz.taltefen.horizon.check.scaffold.ScaffoldCheck.guard) throw null;
            BlockPlaceEvent e = (BlockPlaceEvent) event;
            User user = e.getUser();
            if (!user.isExempt() && BlockUtil.HORIZONTAL_FACES.contains(e.getFace())) {
                user.refresh();
                float[] deltas = user.getData().getDeltas();
                String suspicious = StringDecoder.decode("", -749877159);

                if (deltas[0] > 7) {
                    suspicious = StringDecoder.decode("", -412258321);
                }

                if (deltas[1] > 5.2) {
                    suspicious = StringDecoder.decode("", 1814802648);
                }

                if (!suspicious.equals(StringDecoder.decode("", -377410509))) {
                    user.getData().buffer += 1;
                    if (user.getData().buffer > 6) {
                        if (xyz.taltefen.horizon.check.scaffold.ScaffoldCheck.guard) throw null;
                        this.check.fail(e, user, STRINGS[1], CancelAction.NOTHING, 1.5F, new String[]{STRINGS[0] + suspicious});
                    }
                } else if (user.getData().buffer > 0) {
                    user.getData().buffer -= 1;
                }
            }
        }
    }
}
