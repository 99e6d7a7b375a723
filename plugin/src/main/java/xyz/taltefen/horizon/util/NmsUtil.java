/*
 * Holds the NMS implementation chosen from the server version; getInstance returns null until
 * selectNms runs, and for any version other than v1_8_R3.
 */
package xyz.taltefen.horizon.util;

import xyz.taltefen.horizon.nms.NMS;
import xyz.taltefen.horizon.nms.v1_8_R3.v1_8_R3;

/**
 * Holds the NMS implementation for the server's version.
 */
public class NmsUtil {

    private static NMS instance;

    public static NMS getInstance() {
        return instance;
    }

    public static void selectNms() {
        switch (VersionUtil.getServerVersion()) {
            case v1_8_R3:
                instance = new v1_8_R3();
                break;
        }
    }
}
