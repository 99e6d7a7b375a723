package xyz.taltefen.horizon.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.thread.ThreadManager;

/** /horizon through the executor that onEnable sets: ConsoleCommand hands the arguments to CommandHandler. */
class ConsoleCommandTest {
    static final String PREFIX = "\u00a77[\u00a7bHorizon\u00a77] ";

    @TempDir
    Path dir;
    TestHost host;

    @BeforeEach
    void start() throws Exception {
        host = new TestHost(dir);
    }

    private List<String> run(String line) {
        assertTrue(host.server.dispatchCommand(host.server.getConsoleSender(), line));
        return host.server.consoleMessages;
    }

    @Test
    void noArgumentSendsTheVersionToTheSender() {
        // The text around the version is hidden (blank): the prefix from lang.yml, then plugin.yml's version.
        assertEquals(List.of(PREFIX + "1.0"), run("horizon"));
    }

    @Test
    void anArgumentNamesNoBranchAndGetsTheUnknownCommandReply() {
        // The sub-command names are hidden (blank): an argument whose hash selects a case still fails
        // the name comparison, so every argument takes the default branch.
        assertEquals(List.of(PREFIX + "\u00a7cUnknown command."), run("horizon help"));
    }

    @Test
    void updateCheckReportsThatItCouldNotCheck() throws Exception {
        // The address is hidden (blank): no URL can be made, so nothing is fetched and the sender is
        // told (in the hidden, blank text) that the check failed.
        host.horizon.checkUpdateAsync(host.server.getConsoleSender());
        ThreadManager.EXECUTOR.submit(() -> { }).get();
        assertEquals(List.of(""), host.server.consoleMessages);
    }
}
