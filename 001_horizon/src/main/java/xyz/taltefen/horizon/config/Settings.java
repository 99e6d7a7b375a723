package xyz.taltefen.horizon.config;

public class Settings {

    /**
     * Each constructor fills its class's static fields, and the created instances are not kept.
     */
    public static void initialize() {
        new Settings$Config();
        new Settings$Message();
    }
}
