/*
 * Holds a signed difference between two doubles: second minus first.
 */
package xyz.taltefen.horizon.check.movement;

class Delta {

    double delta;

    Delta(double one, double two) {
        this.delta = two - one;
    }
}
