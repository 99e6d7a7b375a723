/*
 * Maps the ordinals of four Version constants to the indexes 1 to 4 and leaves every other slot at
 * 0. Each assignment is guarded by NoSuchFieldError, so a constant that does not exist leaves its
 * slot at 0 instead of stopping class initialisation.
 */
package xyz.taltefen.horizon.listener;

import xyz.taltefen.horizon.util.VersionUtil.Version;

class VersionIndexMap {
    static final int[] versionIndex;

    static {
        versionIndex = new int[Version.values().length];
        try {
            VersionIndexMap.versionIndex[Version.v1_8_R3.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            VersionIndexMap.versionIndex[Version.v1_12_R1.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            VersionIndexMap.versionIndex[Version.v1_13_R2.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            VersionIndexMap.versionIndex[Version.v1_14_R1.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
    }
}
