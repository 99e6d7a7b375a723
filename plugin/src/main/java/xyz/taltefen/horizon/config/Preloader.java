package xyz.taltefen.horizon.config;

public class Preloader {

    public static boolean warmedUp;

    // Instantiates the config holder classes so they are loaded up front.
    public static void warmUp() {
        // Constructing each holder forces its class to load and initialise now.
        new DragSettings();
        new Messages();
    }
}
