/*
 * A package-private class holding one public static boolean field.
 */
package xyz.taltefen.horizon.check.movement;

class CheckToggles {
    public static boolean flag;
}
