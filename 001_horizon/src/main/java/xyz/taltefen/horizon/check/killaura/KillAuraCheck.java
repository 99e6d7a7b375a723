package xyz.taltefen.horizon.check.killaura;

import java.util.UUID;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.fastuse.EntityHitCheck;
import xyz.taltefen.horizon.check.fastuse.EntityInteractCheck;
import xyz.taltefen.horizon.check.fastuse.ControlFlags;
import xyz.taltefen.horizon.check.fastuse.AttackCheck;
import xyz.taltefen.horizon.check.fastuse.SwingCheck;
import xyz.taltefen.horizon.check.fastuse.UserTracker;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.UseEntityEvent;
import xyz.taltefen.horizon.user.data.FastUseData;

public class KillAuraCheck extends Check {
    private static final String[] strings;
    private final AttackCheck attackCheck;
    private final SwingCheck swingCheck;
    private final EntityHitCheck hitCheck;
    private final EntityInteractCheck interactCheck;
    private final UserTracker userTracker;
    private final ControlFlags useItemCheck;

    public KillAuraCheck() {
        super(CheckType.KILLAURA);
        this.register(this.attackCheck = new AttackCheck(this));
        this.register(this.userTracker = new UserTracker(this));
        this.register(this.interactCheck = new EntityInteractCheck(this));
        this.register(this.swingCheck = new SwingCheck(this));
        this.register(this.hitCheck = new EntityHitCheck(this));
        this.register(this.useItemCheck = new ControlFlags(this));
    }

    @Override
    public void onEvent(final Event event) {
        if (this.matches(event.getUser(), strings[5])) {
            this.userTracker.track(event);
        }
        if (this.matches(event.getUser(), strings[4])) {
            this.useItemCheck.handle(event);
        }
        if (this.matches(event.getUser(), strings[0])) {
            this.swingCheck.handle(event);
        }
        if (event instanceof UseEntityEvent) {
            if (this.matches(event.getUser(), strings[1])) {
                this.attackCheck.onUseEntity((UseEntityEvent)event);
            }
            if (this.matches(event.getUser(), strings[3])) {
                this.interactCheck.onEntityInteract((UseEntityEvent)event);
            }
            if (this.matches(event.getUser(), strings[2])) {
                this.hitCheck.onEntityHit((UseEntityEvent)event);
            }
        }
    }

    @Override
    public void onUserRemove(final UUID uuid) {
        this.attackCheck.removeUser(uuid);
        this.userTracker.removeUser(uuid);
    }

    // decodes the packed string table, which is stored in two parts
    static {
        final int[] keys = {96, 11, 121, 88, 105, 75, 11};
        final String[] decoded = new String[6];
        int count = 0;
        String packed = FastUseData.ThreadManager.decode("", 1838594415);
        int length = packed.length();
        int chunkLength = 10;
        int index = -1;
        boolean secondPart = false;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ keys[i % 7]);
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = FastUseData.ThreadManager.decode("", 1609811031);
            length = packed.length();
            chunkLength = 14;
            index = -1;
        }
        strings = decoded;
    }
}
