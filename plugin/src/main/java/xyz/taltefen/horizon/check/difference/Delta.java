/*
 * Stores the signed change from one value to another, computed once when built.
 */
package xyz.taltefen.horizon.check.difference;

class Delta {

    double difference;
    public static boolean enabled;

    Delta(double from, double to) {
        // The result is to minus from, so 2 then 5 gives 3, and 5 then 2 gives -3.
        difference = to - from;
    }
}
