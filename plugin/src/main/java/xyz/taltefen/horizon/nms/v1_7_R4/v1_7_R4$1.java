/*
 * Builds one table, indexed by EnumEntityUseAction ordinal, when the class initializes: ATTACK
 * maps to 1, INTERACT to 2, and any other constant keeps 0.
 */
package xyz.taltefen.horizon.nms.v1_7_R4;

import net.minecraft.server.v1_7_R4.EnumEntityUseAction;

// Ordinal lookup table for switches over EnumEntityUseAction.
class v1_7_R4$1 {
    public static boolean trapFlag;
    static final int[] useActionOrdinals;

    static
    {
        // Sized from the enum's runtime constant count so every ordinal is a valid index.
        useActionOrdinals = new int[EnumEntityUseAction.values().length];
        try
        {
            useActionOrdinals[EnumEntityUseAction.ATTACK.ordinal()] = (int)1L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try
        {
            // If INTERACT is missing at runtime, the NoSuchFieldError is caught and its slot stays
            // 0.
            useActionOrdinals[EnumEntityUseAction.INTERACT.ordinal()] = (int)2L;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
    }
}
