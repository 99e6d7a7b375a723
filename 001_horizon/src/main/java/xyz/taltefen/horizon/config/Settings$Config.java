package xyz.taltefen.horizon.config;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.annotation.LoadFromConfig;
import xyz.taltefen.horizon.util.StringDecoder;

public class Settings$Config {

    @LoadFromConfig(path = "settings.enable_drag_down")
    public static boolean settings_enable_drag_down;
    @LoadFromConfig(path = "settings.drag_back_instead")
    public static boolean settings_drag_back_instead;

    public Settings$Config() {
        // Because the fields are static, every construction overwrites the shared values. The
        // decoded prefix goes before each annotation path.
        ConfigReader.loadFields(this, Horizon.getInstance().config, StringDecoder.decryptString("", 436987716));
    }
}
