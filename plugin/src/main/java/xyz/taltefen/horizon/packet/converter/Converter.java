/*
 * Holds a single version-specific converter that turns raw objects into the plugin's Event types,
 * inbound via convertIn and outbound via convertOut, each tied to a player's data. initialize must
 * run before getInstance, which otherwise returns null.
 */
package xyz.taltefen.horizon.packet.converter;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.utils.VersionUtil;

public abstract class Converter {

    private static Converter instance;

    public static Converter getInstance() {
        return instance;
    }

    public abstract Event convertIn(final Object object, final PlayerData data);

    public abstract Event convertOut(final Object object, final PlayerData data);

    public static void initialize() {
        try {
            // The subclass is picked from the server version; for a version not listed here the
            // instance keeps its previous value, null before any match.
            switch (VersionUtil.getVersion()) {
                case v1_8_R3:
                    instance = new Converter_v1_8_R3();
                    break;
                case v1_9_R2:
                    instance = new Converter_v1_9_R2();
                    break;
                case v1_10_R1:
                    instance = new Converter_v1_10_R1();
                    break;
                case v1_11_R1:
                    instance = new Converter_v1_11_R1();
                    break;
                case v1_12_R1:
                    instance = new Converter_v1_12_R1();
                    break;
                case v1_13_R2:
                    instance = new Converter_v1_13_R2();
                    break;
                case v1_14_R1:
                    instance = new Converter_v1_14_R1();
                    break;
            }
        } catch (ClassCastException e) {
            // The exception is rethrown unchanged, so a failed setup reaches the caller.
            throw e;
        }
    }

    public static boolean flag;
    public static boolean flag2;
}
