/*
 * Sends inventory click events to a ChestStealerProcessor that this check builds for itself, after
 * deciding per event whether the check applies to the event's user. handle keeps only
 * PlayerInvClickEvent and, unless InteractItemEvent.InteractType.hasFlowMarker() is true, also
 * requires isActionEnabled with checkName before forwarding.
 */
package xyz.taltefen.horizon.check.inventory;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.inventory.mapping.ChestStealerProcessor;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerInvClickEvent;
import xyz.taltefen.horizon.event.in.InteractItemEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class ChestStealerCheck extends Check {
    public static boolean tamperFlag = false;
    private final ChestStealerProcessor processor;
    /**
     * Computed once at class load by passing the StringDecoder result through unmask; it is the
     * key handed to isActionEnabled.
     */
    public static final String checkName = unmask(StringDecoder.xorWithKey("", -2103764518));

    // Second XOR pass over the decoded name, keyed by position.
    private static String unmask(final String encoded) {
        // Each char is XORed with 94 combined with one of seven keys picked by index modulo 7, so
        // the pattern repeats every seven characters; index 8, for example, uses the case 1 key,
        // 118; empty input returns an empty string.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 7) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 72;
                    break;
                case 4:
                    key = 2;
                    break;
                case 5:
                    key = 45;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (94 ^ key));
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(final Event event) {
        // When the marker is true the enabled lookup is skipped and matches stays the plain
        // instanceof result.
        final boolean skipEnabledCheck = InteractItemEvent.InteractType.hasFlowMarker();
        boolean matches = event instanceof PlayerInvClickEvent;
        if (!skipEnabledCheck) {
            if (!matches) return;
            if (tamperFlag) throw null;
            matches = isActionEnabled(event.getUser(), ChestStealerCheck.checkName);
            if (tamperFlag) throw null;
        }
        // The cast holds on both paths, because matches can only be true once the event is a
        // PlayerInvClickEvent.
        if (matches) processor.handleInvClick((PlayerInvClickEvent) event);
    }

    public ChestStealerCheck() {
        super(CheckType.CHESTSTEALER, 1.0f);
        final boolean flowFlag = InteractItemEvent.InteractType.hasFlowState();
        processor = new ChestStealerProcessor(this);
        if (!flowFlag) Event.setFlags(new String[3]);
    }
}
