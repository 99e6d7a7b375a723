package xyz.taltefen.horizon.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.config.Settings$Config;

/** The reload branch calls Horizon.loadConfigs, which reads the configuration and language files again. */
class ReloadTest {

    @Test
    void reloadReadsTheFilesAgainUpToTheFirstMissingMessage(@TempDir Path dir) throws Exception {
        Horizon horizon = new TestHost(dir).horizon;
        FileConfiguration config = horizon.config;
        Settings$Config.settings_enable_drag_down = true;

        // The files' names are hidden (blank), so both name the data folder, which reads as empty.
        // The settings are read again from it; then the first message has no text to colour, which
        // stops the reload before Config.reload.
        assertThrows(NullPointerException.class, horizon::loadConfigs);
        assertNotSame(config, horizon.config);
        assertEquals(dir.toFile(), horizon.configFile);
        assertEquals(dir.toFile(), horizon.langFile);
        assertTrue(horizon.config.getKeys(true).isEmpty());
        assertTrue(horizon.langConfig.getKeys(true).isEmpty());
        assertFalse(Settings$Config.settings_enable_drag_down);
    }
}
