/*
 * Holds a single static on/off switch shared across the package.
 */
package xyz.taltefen.horizon.check.dragback;

class CheckFlags {
    /**
     * Starts false by Java default until some code assigns it.
     */
    public static boolean enabled;
}
