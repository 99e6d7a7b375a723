/*
 * Holds one global movement switch shared by all code that reads it.
 */
package xyz.taltefen.horizon.check.movement;

public class MoveFlags {

    public static boolean flag;
}
