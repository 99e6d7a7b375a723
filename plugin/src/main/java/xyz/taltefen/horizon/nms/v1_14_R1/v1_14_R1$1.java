/*
 * Builds four int tables when the class initializes, each indexed by the ordinal of an NMS enum
 * constant: entity use action, direction, dig type and player action. The listed constants get 1,
 * 2, 3 and so on, in the order they are written. Any constant not listed keeps the default 0. Each
 * assignment sits in its own try block catching NoSuchFieldError, so if a constant is absent from
 * the running server's enum, only its slot stays 0 and the other entries still fill.
 */
package xyz.taltefen.horizon.nms.v1_14_R1;

import net.minecraft.server.v1_14_R1.EnumDirection;
import net.minecraft.server.v1_14_R1.PacketPlayInBlockDig;
import net.minecraft.server.v1_14_R1.PacketPlayInEntityAction;
import net.minecraft.server.v1_14_R1.PacketPlayInUseEntity;

// Ordinal lookup tables for switches over NMS enums.
class v1_14_R1$1 {
    public static boolean trapFlag;
    /**
     * Indexed by EnumPlayerAction ordinal: START_SNEAKING, STOP_SNEAKING, START_SPRINTING and
     * STOP_SPRINTING hold 1 to 4, and every other constant holds 0.
     */
    static final int[] playerActionOrdinals;
    /**
     * Indexed by EnumDirection ordinal: DOWN, UP, NORTH, SOUTH, WEST and EAST hold 1 to 6.
     */
    static final int[] directionOrdinals;
    /**
     * Indexed by EnumEntityUseAction ordinal: ATTACK, INTERACT and INTERACT_AT hold 1 to 3.
     */
    static final int[] useActionOrdinals;
    /**
     * Indexed by EnumPlayerDigType ordinal: the six dig types assigned below hold 1 to 6, and any
     * other constant holds 0.
     */
    static final int[] digTypeOrdinals;

    static
    {
        // Sized from values().length, so every ordinal the running enum has is a valid index,
        // including constants that get no assignment below.
        useActionOrdinals = new int[PacketPlayInUseEntity.EnumEntityUseAction.values().length];
        try
        {
            // ATTACK maps to 1 whatever its runtime ordinal is. A lookup of
            // useActionOrdinals[action.ordinal()] that returns 1 means ATTACK, and 0 means none of
            // the three listed actions.
            useActionOrdinals[PacketPlayInUseEntity.EnumEntityUseAction.ATTACK.ordinal()] = (int)1L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try
        {
            useActionOrdinals[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT.ordinal()] = (int)2L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try
        {
            useActionOrdinals[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT.ordinal()] = (int)3L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        // The values 1 to 6 follow the written order, not the enum's ordinals. If NORTH had
        // ordinal 2, directionOrdinals[2] would be 3.
        directionOrdinals = new int[EnumDirection.values().length];
        try
        {
            directionOrdinals[EnumDirection.DOWN.ordinal()] = (int)1L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try
        {
            directionOrdinals[EnumDirection.UP.ordinal()] = (int)2L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try
        {
            directionOrdinals[EnumDirection.NORTH.ordinal()] = (int)3L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try
        {
            directionOrdinals[EnumDirection.SOUTH.ordinal()] = (int)4L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        try
        {
            directionOrdinals[EnumDirection.WEST.ordinal()] = (int)5L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
        try
        {
            directionOrdinals[EnumDirection.EAST.ordinal()] = (int)6L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError9) {}
        // Separate table for dig types, filled the same way. The stored numbers restart at 1 for
        // each table.
        digTypeOrdinals = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = (int)1L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = (int)2L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError11) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = (int)3L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError12) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = (int)4L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError13) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = (int)5L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError14) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = (int)6L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError15) {}
        // Last table. Its four entries give 1 to 4 regardless of where the constants fall in the
        // enum.
        playerActionOrdinals = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = (int)1L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError16) {}
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = (int)2L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError17) {}
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = (int)3L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError18) {}
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = (int)4L;
        }
        catch (NoSuchFieldError noSuchFieldError19) {}
    }
}
