/*
 * Starts a second server JVM with this one's agent and classpath plus a folder declaring a mod
 * named canary, feeds it console lines and reads its whole log, expecting the optimization mixins
 * to stay off while TNT and verify still work.
 */
package io.github.daltario.bettertnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mixin config plugin, as the agent applies the mixins when a server JVM starts. */
class MixinPluginTest {
    @Test
    void conflictingModTurnsTheOptimizationMixinsOff(@TempDir Path dir) throws Exception {
        Path canary = dir.resolve("canary");
        Files.createDirectories(canary.resolve("META-INF"));
        Files.writeString(canary.resolve("META-INF/mods.toml"), "[[mods]]\nmodId = \"canary\"\n");
        // The child needs the same -javaagent argument for mixins to apply at all; orElseThrow
        // fails the test if this JVM has none.
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
            .filter(argument -> argument.startsWith("-javaagent:")).findFirst().orElseThrow();
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            agent, "-Dbettertnt.verify=true",
            "-cp", canary + File.pathSeparator + System.getProperty("java.class.path"),
            "net.minecraft.server.Main", dir.resolve("world").toString()).redirectErrorStream(true).start();
        try (OutputStream console = server.getOutputStream()) {
            // Closing the stream sends the lines; the final stop ends the child's console loop, so
            // its output ends and readAllBytes returns.
            console.write("tnt 1\ntick 80\nbettertnt\nstop\n".getBytes(StandardCharsets.UTF_8));
        }
        String log = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertTrue(log.contains("canary is installed"), log);
        assertTrue(log.contains("1 explosions so far"), log);
        assertTrue(log.contains("verify (checks/mismatches):"), log);
        // The verify line is present but holds no rayBlock entry, so no fast ray check ran.
        assertFalse(log.contains("rayBlock"), log);
    }
}
