/*
 * Copies a list of vectors into its own ArrayList when built, so later adds or removes on the
 * caller's list do not reach it, though the Vector objects are shared. The three-argument
 * constructor ignores its last argument.
 */
package xyz.taltefen.horizon.check.a;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.util.Vector;

class VectorHistory {
    final IiIIIiIIii owner;
    public static boolean enabled;
    private List<Vector> vectors;

    // Accessor used by the enclosing check.
    static List<Vector> getVectors(VectorHistory history) {
        return history.vectors;
    }

    private VectorHistory(IiIIIiIIii owner, List<Vector> vectors) {
        this.owner = owner;
        this.vectors = new ArrayList<>();
        this.vectors.addAll(vectors);
    }

    VectorHistory(IiIIIiIIii owner, List<Vector> vectors, iiiIiiIiiI marker) {
        this(owner, vectors);
    }
}
