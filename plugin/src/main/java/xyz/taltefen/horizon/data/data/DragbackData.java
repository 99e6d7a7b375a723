/*
 * Tracks an active flag, initially false, and a creation time in milliseconds that the constructor
 * takes from the system clock and setCreatedAt can overwrite.
 */
package xyz.taltefen.horizon.data.data;

public class DragbackData {

    private long createdAt;
    private boolean active = false;
    public static boolean unusedFlag;

    public void setActive(boolean active) {
        this.active = active;
    }

    public DragbackData() {
        this.createdAt = System.currentTimeMillis();
    }

    public boolean isActive() {
        return active;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
