package xyz.taltefen.horizon.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.config.Settings;

/** The reload branch calls Horizon.loadConfigs, which reads the configuration and language files again. */
class ReloadTest {

    @Test
    void reloadReadsTheFilesAgainThroughToTheChecks(@TempDir Path dir) throws Exception {
        Horizon horizon = new TestHost(dir).horizon;
        FileConfiguration config = horizon.config;
        Map<?, Check> checks = CheckManager.getChecks();
        Settings.Config.settings_enable_drag_down = true;

        // The files' names are hidden (blank), so both name the data folder, which reads as empty.
        // The settings are read again from it; the messages it lacks are left without text, and
        // the reload goes on to Config.reload and CheckManager.initialize, which finds no check's
        // section in the empty file and so registers none.
        horizon.loadConfigs();
        assertNotSame(checks, CheckManager.getChecks());
        assertTrue(CheckManager.getChecks().isEmpty());
        assertNotSame(config, horizon.config);
        assertEquals(dir.toFile(), horizon.configFile);
        assertEquals(dir.toFile(), horizon.langFile);
        assertTrue(horizon.config.getKeys(true).isEmpty());
        assertTrue(horizon.langConfig.getKeys(true).isEmpty());
        assertFalse(Settings.Config.settings_enable_drag_down);
    }
}
