/*
 * Holds one static debugMode flag, shared across the JVM and false until some code assigns it.
 */
package xyz.taltefen.horizon.check.aim;

class AimConfig {

    public static boolean debugMode;
}
