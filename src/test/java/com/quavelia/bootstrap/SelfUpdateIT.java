/*
 * Runs the packaged jar twice in a child JVM against the local update server, with user.home set
 * to a temporary folder and the HTTP proxy pointed at the server. The first run is served a
 * changed bootstrap.jar, and the test checks the downloaded copy, the updater config written
 * beside it and the updater's log. The second run is served the normal files, and the test waits
 * for the launcher's log.
 */
package com.quavelia.bootstrap;

import com.quavelia.bootstrap.config.UpdaterConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the built jar as a user does, against a server whose bootstrap.jar differs from it.
 */
class SelfUpdateIT {

    @TempDir
    Path home;

    @Test
    void changedBootstrapIsHandedToTheUpdaterAndThenTheLauncherStarts() throws Exception {
        final Path programPath = Paths.get("target/bootstrap.jar").toAbsolutePath();
        final Path bin = home.resolve("blockvale/bin/bootstrap");
        try (StubServer server = StubServer.start("changed")) {
            runBootstrap(programPath, server);

            // Files.mismatch returns -1 only when both files hold the same bytes.
            assertEquals(-1, Files.mismatch(server.folder.resolve("bootstrap.jar"), bin.resolve("bootstrap.jar")));
            final Path configPath;
            // The config file's name isn't fixed, so the first .json file in the bin folder is
            // taken; its name without .json is the key that the updater logs.
            try (Stream<Path> files = Files.list(bin)) {
                configPath = files.filter(path -> path.toString().endsWith(".json")).findFirst().orElseThrow();
            }
            final UpdaterConfig config = new UpdaterConfig(configPath);
            config.readFromDisk();
            assertEquals(bin.resolve("bootstrap.jar"), config.getPathFrom());
            // pathTo has to be the jar this run started from.
            assertEquals(programPath, config.getPathTo());

            final Path log = bin.resolve("updater.log");
            // Waits up to 100 × 100 ms = 10 s, since the updater's log may appear after the
            // bootstrap process has exited.
            for (int i = 0; i < 100 && !Files.exists(log); i++) {
                Thread.sleep(100);
            }
            final String key = configPath.getFileName().toString().replace(".json", "");
            // pathFrom is logged as a file URI, the form that Path.toUri gives.
            assertTrue(Files.readString(log).startsWith("Обновление: configKey=" + key + ", pathFrom=" + bin.resolve("bootstrap.jar").toUri()));
        }
        // Once the server's bootstrap.jar is the running one again, the copy left from the update
        // is no reason to update: the launcher starts.
        try (StubServer server = StubServer.start()) {
            runBootstrap(programPath, server);
            final Path log = bin.resolve("launcher.log");
            for (int i = 0; i < 100 && !Files.exists(log); i++) {
                Thread.sleep(100);
            }
            assertTrue(Files.exists(log));
        }
    }

    private void runBootstrap(Path programPath, StubServer server) throws Exception {
        final Process bootstrap = new ProcessBuilder(StubServer.JAVA, "-Duser.home=" + home,
                "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + server.port, "-jar", programPath.toString())
                .inheritIO().start();
        // waitFor returns false after 120 s, and exit code 0 is the one that Bootstrap's callback
        // passes to System.exit.
        assertTrue(bootstrap.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, bootstrap.exitValue());
    }
}
