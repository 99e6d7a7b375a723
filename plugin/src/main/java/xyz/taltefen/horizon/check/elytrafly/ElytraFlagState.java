/*
 * Holds a single static boolean flag, which starts false until code sets it.
 */
package xyz.taltefen.horizon.check.elytrafly;

public class ElytraFlagState {

    public static boolean active;

}
