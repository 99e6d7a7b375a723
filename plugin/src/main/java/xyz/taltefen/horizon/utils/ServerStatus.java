package xyz.taltefen.horizon.utils;

import xyz.taltefen.horizon.nms.NMS;

public class ServerStatus {
    public static boolean throwFlag;

    /**
     * The cache of the status
     */
    private ServerStatus$Status status = ServerStatus$Status.Ultimate;

    /**
     * Update the status
     */
    public void update() {
        // The bands are checked from high to low, so each TPS falls into exactly one, e.g. 19.0
        // passes 18.8 but not 19.6 and gives Fine.
        final double tps = getTps();
        if (tps > 19.6) {
            status = ServerStatus$Status.Ultimate;
        } else if (tps > 18.8) {
            status = ServerStatus$Status.Fine;
        } else if (tps > 18.0) {
            status = ServerStatus$Status.Normal;
        } else if (tps > 17.2) {
            status = ServerStatus$Status.Low;
        } else {
            status = ServerStatus$Status.Bad;
        }
    }

    /**
     * Get current status of the server
     *
     * @return the status
     */
    public ServerStatus$Status getStatus() {
        return status;
    }

    /**
     * Get the tps
     *
     * @return the tps
     */
    public double getTps() {
        return NMS.getServer().getTps();
    }
}
