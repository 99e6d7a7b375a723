/*
 * Runs a set of combat sub-checks on each incoming event, each one gated by a per-user action name
 * taken from a decoded string table. The user tracker, the item-use check and the swing check see
 * every event that passes its gate. The attack, reach and entity-hit checks see only entity-use
 * events. Every sub-check is built with this instance as its host, and onUuid drops per-player
 * state from the attack check and the user tracker.
 */
package xyz.taltefen.horizon.check.killaura;

import java.util.UUID;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.combat.MoveCheck;
import xyz.taltefen.horizon.check.fastuse.AttackCheck;
import xyz.taltefen.horizon.check.fastuse.UserTracker;
import xyz.taltefen.horizon.check.interact.EntityHitCheck;
import xyz.taltefen.horizon.check.interact.ReachCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.UseEntityEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class KillAuraCheck extends Check {
    /**
     * Action names; indices 0 to 5 select the gate of each sub-check.
     */
    private static final String[] strings;
    private final AttackCheck attackCheck;
    private final MoveCheck swingCheck;
    private final EntityHitCheck hitCheck;
    private final ReachCheck interactCheck;
    private final UserTracker userTracker;
    /**
     * The name is fully qualified because the class shares this class's simple name.
     */
    private final xyz.taltefen.horizon.check.combat.KillAuraCheck useItemCheck;

    public KillAuraCheck() {
        super(CheckType.KILLAURA, 1.0F);
        this.attackCheck = new AttackCheck(this);
        this.userTracker = new UserTracker(this);
        this.interactCheck = new ReachCheck(this);
        this.swingCheck = new MoveCheck(this);
        this.hitCheck = new EntityHitCheck(this);
        this.useItemCheck = new xyz.taltefen.horizon.check.combat.KillAuraCheck(this);
    }

    @Override
    public void handle(final Event event) {
        // The tracker runs first on each event, before the other sub-checks see it.
        if (this.isActionEnabled(event.getUser(), strings[5])) {
            this.userTracker.track(event);
        }
        if (this.isActionEnabled(event.getUser(), strings[4])) {
            this.useItemCheck.onEvent(event);
        }
        if (this.isActionEnabled(event.getUser(), strings[0])) {
            this.swingCheck.onEvent(event);
        }
        // Only entity-use events reach these three, and each gate is tested on its own, so any
        // subset of them can be enabled.
        if (event instanceof UseEntityEvent) {
            if (this.isActionEnabled(event.getUser(), strings[1])) {
                this.attackCheck.onUseEntity((UseEntityEvent)event);
            }
            if (this.isActionEnabled(event.getUser(), strings[3])) {
                this.interactCheck.onUseEntity((UseEntityEvent)event);
            }
            if (this.isActionEnabled(event.getUser(), strings[2])) {
                this.hitCheck.handleUseEntity((UseEntityEvent)event);
            }
        }
    }

    @Override
    public void onUuid(final UUID uuid) {
        this.attackCheck.removeUser(uuid);
        this.userTracker.removeUser(uuid);
    }

    // decodes the packed string table, which is stored in two parts
    static {
        // Each char of a chunk is XORed with keys[i % 7], and i restarts at 0 for every chunk.
        final int[] keys = {96, 11, 121, 88, 105, 75, 11};
        // The table has room for six entries, so both parts together must yield no more than six
        // chunks.
        final String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = StringDecoder.decryptString("", 1838594415);
        int length = packed.length();
        // The first chunk of each part has a fixed length (10, then 14); each later chunk is
        // preceded by a char holding its length.
        int chunkLength = 10;
        int index = -1;
        boolean secondPart = false;
        while (true) {
            index++;
            final char[] chars = packed.substring(Math.min(index, length), Math.min(index + chunkLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ keys[i % 7]);
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = packed.charAt(index);
                continue;
            }
            // When the first source runs out, the loop switches once to the second source and
            // resets index and chunk length; when that source runs out too, the loop ends.
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = StringDecoder.decryptString("", 1609811031);
            length = packed.length();
            chunkLength = 14;
            index = -1;
        }
        strings = decoded;
    }
}
