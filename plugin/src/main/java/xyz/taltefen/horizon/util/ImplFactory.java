/*
 * Picks the version-specific NmsProvider once from the version found by VersionResolver and
 * exposes it through a Lombok-generated static getter. Until init runs, and for any version other
 * than the four listed, getProvider returns null.
 */
package xyz.taltefen.horizon.util;

import lombok.Getter;

import xyz.taltefen.horizon.compat.NmsProvider;

public class ImplFactory {

    @Getter
    private static NmsProvider provider;

    public static void init() {
        switch (VersionResolver.getVersion()) {
            case v1_8_R3: {
                provider = new xyz.taltefen.horizon.compat.v1_8.NmsImpl();
                break;
            }
            case v1_12_R1: {
                provider = new xyz.taltefen.horizon.compat.v1_12.NmsImpl();
                break;
            }
            case v1_13_R2: {
                provider = new xyz.taltefen.horizon.compat.v1_13.NmsImpl();
                break;
            }
            case v1_14_R1: {
                provider = new xyz.taltefen.horizon.compat.v1_14.NmsImpl();
                break;
            }
            default: {
                provider = null;
                break;
            }
        }
    }


}
