/*
 * Holds one static switch shared through the package.
 */
package xyz.taltefen.horizon.check.flag;

class FlagHolder {

    public static boolean enabled;
}
