/*
 * Loads and initialises every compiled class of the plug-in after creating a CraftServer, so every
 * static initializer runs; failures are collected, and the test asserts that there are none,
 * listing them all in the message.
 */
package xyz.taltefen.horizon;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.Test;

/** Every class in the build loads, inside the stand-in server, although the encoded strings in its static block are blank. */
class ClassLoadingTest {

    @Test
    void everyClassInitialises() throws Exception {
        // Created before any class loads, since initializers such as Logger's call
        // Bukkit.getConsoleSender.
        new CraftServer();
        Path root = Paths.get(Horizon.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> failures = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                // A path such as xyz/taltefen/horizon/util/Logger.class becomes the binary name
                // xyz.taltefen.horizon.util.Logger.
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    // Passing true forces initialisation, so static blocks run and do not wait
                    // until first use.
                    Class.forName(name, true, getClass().getClassLoader());
                } catch (Throwable e) {
                    failures.add(name + ": " + e);
                }
            }
        }
        assertTrue(failures.isEmpty(), String.join("\n", failures));
    }
}
