/*
 * Keeps a private copy of a list of vectors for a Tracker and hands the stored list back to
 * package code.
 */
package xyz.taltefen.horizon.check.movement;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.util.Vector;

class VectorHistory {

    public static boolean TRACE_MODE = false;

    /**
     * The owner field.
     */
    final Tracker owner;

    /**
     * The vectors.
     */
    private List<Vector> vectors;

    /**
     * The tag selects this package-visible constructor and is not read; the raw list is passed on
     * unchecked.
     */
    VectorHistory(Tracker owner, List list, AccessTag tag) {
        this(owner, list);
    }

    private VectorHistory(Tracker owner, List<Vector> vectors) {
        this.owner = owner;
        this.vectors = new ArrayList<>();
        // Copying means later changes to the caller's list do not reach the history, and a null
        // list throws NullPointerException here.
        this.vectors.addAll(vectors);
    }

    static List getVectors(VectorHistory history) {
        // Returns the stored list itself, so changes made through it change this history.
        return history.vectors;
    }
}
