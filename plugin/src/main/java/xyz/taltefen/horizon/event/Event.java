/*
 * Base type for per-user events. Each event holds the User it concerns, a cancelled flag and an
 * arbitrary data object. Its process and finish hooks do nothing here, and subclasses override
 * them. Each construction may also raise the shared static eventCount.
 */
package xyz.taltefen.horizon.event;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.user.User;

public abstract class Event {

    public static boolean ignoreFlag = false;
    public static boolean enabled;
    public static boolean toggle;
    public static int eventCount;
    protected User user;
    private boolean cancelled = false;
    private Object data;

    /**
     * The flag array that the obfuscator's checks read and write: it keeps the value that lets the
     * code run as written, null.
     */
    public static String[] current() {
        return null;
    }

    public static void setFlags(final String[] flags) {
    }

    public Object getData() {
        return data;
    }

    public Event(User user) {
        this.user = user;
        int seq = Check.sequence;
        data = null;
        // Any nonzero Check.sequence, positive or negative, counts this event in eventCount, which
        // every subclass shares.
        if (seq != 0) {
            eventCount++;
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void finish() {

    }

    public void process() {

    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public User getUser() {
        return user;
    }
}
