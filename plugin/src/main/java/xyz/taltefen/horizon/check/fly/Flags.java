/*
 * Holds one mutable static flag shared across the program, false until set.
 */
package xyz.taltefen.horizon.check.fly;

public class Flags {
    public static boolean disabled;
}
