/*
 * Bundles seven handlers under the SPEED check type and routes incoming events to them. A move
 * event is offered to six handlers in turn, each only when matchesName accepts the event's user
 * against one entry of the names table. Action events go to velocityCheck behind the same kind of
 * test, and velocity events set the user's timer count to zero. The names table is built once at
 * class load by splitting two packed strings into length-prefixed segments and undoing a repeating
 * XOR on each. reset drops per-player state held by four of the handlers.
 */
package xyz.taltefen.horizon.check.speed;

import java.util.UUID;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.difference.CheckState;
import xyz.taltefen.horizon.check.difference.MovementAngleCheck;
import xyz.taltefen.horizon.check.difference.SneakHandler;
import xyz.taltefen.horizon.check.difference.SprintHandler;
import xyz.taltefen.horizon.check.difference.StepHandler;
import xyz.taltefen.horizon.check.difference.VelocityHandler;
import xyz.taltefen.horizon.check.difference.VerticalHandler;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerVelocityEvent;
import xyz.taltefen.horizon.event.in.ActionEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;

public class SpeedCheck extends Check {

    /**
     * Seven entries, filled by the static block, each used once in handleEvent to gate one handler
     * through matchesName.
     */
    private final static String[] names;
    private final CheckState horizontalCheck;
    private final VerticalHandler verticalCheck;
    private final SprintHandler sprintCheck;
    private final StepHandler stepCheck;
    private final VelocityHandler velocityCheck;
    private final SneakHandler sneakCheck;
    private final MovementAngleCheck levitationCheck;

    public SpeedCheck() {
        super(CheckType.SPEED);
        // Each handler is registered with addHandler and also kept in a field, so handleEvent and
        // reset can call it directly.
        addHandler(horizontalCheck = new CheckState(this));
        addHandler(verticalCheck = new VerticalHandler(this));
        addHandler(sprintCheck = new SprintHandler(this));
        addHandler(stepCheck = new StepHandler(this));
        addHandler(velocityCheck = new VelocityHandler(this));
        addHandler(sneakCheck = new SneakHandler(this));
        addHandler(levitationCheck = new MovementAngleCheck(this));
    }

    @Override
    public void handleEvent(Event event) {
        // The six tests are independent, so one move event can reach any number of the handlers,
        // in the order shown.
        if (event instanceof MoveEvent) {
            if (this.matchesName(event.getUser(), names[3]))
                horizontalCheck.handleMove((MoveEvent) event);
            if (this.matchesName(event.getUser(), names[6]))
                verticalCheck.handleMove((MoveEvent) event);
            if (this.matchesName(event.getUser(), names[4]))
                sneakCheck.handleMove((MoveEvent) event);
            if (this.matchesName(event.getUser(), names[2]))
                sprintCheck.handleMove((MoveEvent) event);
            if (this.matchesName(event.getUser(), names[1]))
                levitationCheck.handleMove((MoveEvent) event);
            if (this.matchesName(event.getUser(), names[5]))
                stepCheck.handleMove((MoveEvent) event);
        } else if (event instanceof PlayerVelocityEvent) {
            User u = event.getUser();
            // No handler runs for this event; only the user's timer count is set back.
            u.getTimers().setCount(0);
        } else if (event instanceof ActionEvent && this.matchesName(event.getUser(), names[0]))
            velocityCheck.handleAction((ActionEvent) event);
    }

    @Override
    public void reset(UUID id) {
        // sneakCheck is cleared through reset, the other three through clearPlayer.
        horizontalCheck.clearPlayer(id);
        sprintCheck.clearPlayer(id);
        sneakCheck.reset(id);
        levitationCheck.clearPlayer(id);
    }

    static {
        String[] decoded = new String[7];
        // Filling with empty strings keeps every slot non-null when the two packed strings yield
        // fewer than seven segments.
        java.util.Arrays.fill(decoded, "");
        // The second string is unpacked from the count the first returned, so its segments follow
        // on; together they must yield at most seven, or the array write throws.
        int count = unpack(StringDecoder.decryptString("", 1258611984), decoded, 0);
        unpack(StringDecoder.decryptString("", -140282423), decoded, count);
        names = decoded;
    }

    // The first segment has five chars; each later one is preceded by a char holding its length
    private static int unpack(String packed, String[] out, int count) {
        // pos starts at -1 so the first pass reads indices 0 to 4. For a 12-char input whose index
        // 5 holds 6: the first segment is 0..4, pos becomes 5 and segment 6, then pos 6 gives a
        // second segment 6..11, pos reaches 12 and count+2 is returned.
        int length = packed.length();
        int segment = 5;
        int pos = -1;
        while (true) {
            pos++;
            // Both bounds are clamped to the length, so a length char that overruns the input
            // gives a shorter or empty segment instead of an exception.
            out[count++] = unmask(packed.substring(Math.min(pos, length), Math.min(pos + segment, length)));
            pos += segment;
            if (pos >= length) {
                return count;
            }
            segment = packed.charAt(pos);
        }
    }

    // Reverses the rolling XOR applied to each stored segment
    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        // The key cycles every seven characters by i % 7; XOR with the same key twice cancels,
        // restoring each character.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 77;
                    break;
                case 4:
                    key = 4;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal names share one String object.
        return new String(chars).intern();
    }
}
