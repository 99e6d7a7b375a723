package xyz.taltefen.horizon.nms.v1_8_R3;

import net.minecraft.server.v1_8_R3.PacketPlayInBlockDig;
import net.minecraft.server.v1_8_R3.PacketPlayInEntityAction;
import net.minecraft.server.v1_8_R3.PacketPlayInUseEntity;

// Ordinal lookup tables for switches over NMS enums.
class v1_8_R3$1 {
    static final int[] digTypeOrdinals;
    /**
     * When set, each guarded block throws a NullPointerException, which the NoSuchFieldError
     * handlers do not catch, so class initialization fails.
     */
    public static boolean trapFlag;
    static final int[] playerActionOrdinals;
    static final int[] useActionOrdinals;

    /**
     * Each table is sized to the enum's runtime constant count. Unset slots stay 0 and match no
     * case in the switches that read them.
     */
    static
    {
        useActionOrdinals = new int[PacketPlayInUseEntity.EnumEntityUseAction.values().length];
        try
        {
            // Each constant has its own try, so one missing at runtime leaves only its slot at 0
            // while the rest still map.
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
        // Dig types map to 1..6 in the order listed, from START_DESTROY_BLOCK as 1 to
        // RELEASE_USE_ITEM as 6.
        digTypeOrdinals = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = (int)1L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = (int)2L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = (int)3L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = (int)4L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = (int)5L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = (int)6L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError9) {}
        // Only the four sneak and sprint actions are mapped, and any other player action reads
        // back as 0.
        playerActionOrdinals = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = (int)1L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = (int)2L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError11) {}
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = (int)3L;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError12) {}
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = (int)4L;
        }
        catch (NoSuchFieldError noSuchFieldError13) {}
    }
}
