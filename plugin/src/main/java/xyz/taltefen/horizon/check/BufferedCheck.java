/*
 * Keeps a running violation total per user for a wrapped Check. Each reported violation adds the
 * weight stored under a key in the check's actions map. Each decay call multiplies that user's
 * total by a fixed factor, so the total shrinks geometrically between violations. When the static
 * bypass flag is set, totals stay unchanged, but addViolation still reports the failure to the
 * check.
 */
package xyz.taltefen.horizon.check;

import java.util.HashMap;
import java.util.Map;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;

public abstract class BufferedCheck {
    public static boolean bypass, guard4;
    private final Check check;
    private final float decay;
    /**
     * Entries are keyed by User in a HashMap, so User equality decides which entry is shared. A
     * user with no entry has no buffered violations yet.
     */
    private final Map<User, Float> violations;

    public BufferedCheck(final Check check, final float decay) {
        this.check = check;
        this.violations = new HashMap<>();
        this.decay = decay;
    }

    /**
     * Users with no entry stay absent, so decay never creates an entry. With a factor of 0.999, a
     * total of 2.0 becomes 1.998.
     */
    protected void decay(final User user) {
        final boolean bypassed = BufferedCheck.bypass;
        final Float current = this.violations.get(user);
        if (bypassed || current == null) {
            return;
        }
        if (BufferedCheck.guard4) {
            throw null;
        }
        this.violations.put(user, current * this.decay);
        if (BufferedCheck.guard4) {
            throw null;
        }
    }

    protected void addViolation(final Event event, final User user, final String key, final CancelAction cancelAction, final String... info) {
        final boolean bypassed = BufferedCheck.bypass;
        final Map.Entry entry = this.getCheck().actions.get(key);
        if (!bypassed) {
            if (entry == null) {
                return;
            }
            if (BufferedCheck.guard4) {
                throw null;
            }
            // An absent user starts at 0.0, so a first violation of weight 0.5 sets the total to
            // 0.5, and a second one raises it to 1.0.
            this.violations.put(user, this.violations.getOrDefault(user, 0.0f) + (Float) entry.getValue());
            if (BufferedCheck.guard4) {
                throw null;
            }
        }
        final Check check = this.getCheck();
        final float amount = (Float) entry.getValue();
        check.fail(event, user, key, cancelAction, amount, info);
    }

    public float getDecay() {
        return this.decay;
    }

    public Map<User, Float> getViolations() {
        return this.violations;
    }

    public Check getCheck() {
        return this.check;
    }
}
