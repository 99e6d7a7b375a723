/*
 * Holds two drag-related boolean switches as static fields. Building an instance fills them from
 * the plugin's main config through ConfigReader, and until then they keep the boolean default
 * false.
 */
package xyz.taltefen.horizon.config;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.annotation.LoadFromConfig;
import xyz.taltefen.horizon.util.StringDecoder;

public class DragSettings {

    public static boolean unusedFlag19 = false;
    @LoadFromConfig(path = "settings.drag_back_instead")
    public static boolean settings_drag_back_instead;
    @LoadFromConfig(path = "settings.enable_drag_down")
    public static boolean settings_enable_drag_down;

    public DragSettings() {
        // Hands this instance, the main config and a decoded string to ConfigReader, which fills
        // the fields marked with @LoadFromConfig.
        ConfigReader.loadFields(this,
                Horizon.getInstance().config,
                StringDecoder.decryptString("", -1954833846));
    }

}
