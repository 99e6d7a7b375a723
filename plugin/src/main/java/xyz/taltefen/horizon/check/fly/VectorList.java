/*
 * Keeps the owning context and its own copy of a vector list, built only through a constructor
 * that takes a ConstructorAccess argument and ignores it.
 */
package xyz.taltefen.horizon.check.fly;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.util.Vector;

class VectorList {
    private List<Vector> vectors;
    final CheckContext owner;

    VectorList(CheckContext owner, List<Vector> vectors, ConstructorAccess access) {
        this(owner, vectors);
    }

    private VectorList(CheckContext owner, List<Vector> vectors) {
        this.owner = owner;
        // A fresh ArrayList means later changes to the caller's list leave this copy unchanged.
        this.vectors = new ArrayList<>();
        this.vectors.addAll(vectors);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    static List<Vector> getVectors(VectorList v) {
        return v.vectors;
    }

    public static boolean debugFlag;
}
