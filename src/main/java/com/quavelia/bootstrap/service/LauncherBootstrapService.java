/*
 * Starts the launcher as a separate Java process and keeps lists of process ids on disk so
 * launcher and client processes can be killed later. Starting records the new process id in the
 * launcher config file. Destroying reads both the game and the launcher config files, kills each
 * recorded process and empties each list. Both config objects are created once and are shared by
 * these methods and by callers through the getters.
 */
package com.quavelia.bootstrap.service;

import com.quavelia.bootstrap.Bootstrap;
import com.quavelia.bootstrap.config.GameBoostrapConfig;
import com.quavelia.bootstrap.config.LauncherBoostrapConfig;
import com.quavelia.bootstrap.service.bootstrap.exception.BootstrapException;
import com.quavelia.bootstrap.service.bootstrap.process.ProcessData;
import com.quavelia.bootstrap.service.bootstrap.process.ProcessParams;
import com.quavelia.bootstrap.util.ProcessUtils;
import com.quavelia.bootstrap.util.process.ProcessException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

public class LauncherBootstrapService {

    private final GameBoostrapConfig gameBoostrapConfig;
    private final LauncherBoostrapConfig launcherBoostrapConfig;

    public LauncherBootstrapService() {
        this.gameBoostrapConfig = new GameBoostrapConfig();
        this.launcherBoostrapConfig = new LauncherBoostrapConfig();
    }

    /**
     * The command is the runtime executable, a launched system parameter, then -jar and the
     * launcher jar. It runs from the jar's own folder, with error output merged into standard
     * output.
     */
    public void startLauncher(final Path launcherPath, final Path runtimePath) throws BootstrapException {
        try {
            final ProcessBuilder processBuilder = new ProcessBuilder()
                    .command(
                            new ProcessParams()
                                    .put(runtimePath.toString())
                                    .systemParam("launched", true)
                                    .put("-jar")
                                    .put(launcherPath.toString())
                                    .build()
                    )
                    .redirectErrorStream(true)
                    .directory(launcherPath.getParent().toFile());
            // The JVM reads _JAVA_OPTIONS from the environment, so setting it to an empty value
            // keeps options inherited from this process out of the launcher.
            processBuilder.environment().put("_JAVA_OPTIONS", "");
            final Process process = processBuilder.start();
            final ProcessData processData = ProcessData.builder()
                    .processId(ProcessUtils.getProcessId(process))
                    .build();
            // If reading the saved config fails, the file is written out from the current
            // in-memory state, and the new id is then added to that state.
            try {
                launcherBoostrapConfig.readFromDisk();
            } catch (Exception ignored) {
                launcherBoostrapConfig.writeToDisk();
            }
            launcherBoostrapConfig.getProcesses().add(processData);
            launcherBoostrapConfig.writeToDisk(Bootstrap.getLogger());
            // The child's output stream is opened and then closed again after a one-second wait.
            // An interrupt during the wait is only logged, not rethrown.
            try (final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                Thread.sleep(1000);
            } catch (IOException | InterruptedException e) {
                Bootstrap.getLogger().error("Failed to read launcher process input stream", e);
            }
        } catch (IOException | ProcessException e) {
            throw new BootstrapException(e);
        }
    }

    public void destroyLauncherProcesses() {
        gameBoostrapConfig.readFromDisk(Bootstrap.getLogger());
        // The predicate returns true for every entry, so the whole list is emptied even when
        // killing a process fails, which is only logged. The file is rewritten only when the list
        // had at least one entry.
        if (
                gameBoostrapConfig.getProcesses().removeIf(
                        processData -> {
                            try {
                                ProcessUtils.destroyProcessById(processData.getProcessId());
                                Bootstrap.getLogger().info("Client " + processData.getClientName() + " process #" + processData.getProcessId() + " destroyed");
                            } catch (ProcessException e) {
                                Bootstrap.getLogger().error("Failed to destroy client process", e);
                            }
                            return true;
                        }
                )
        ) {
            gameBoostrapConfig.writeToDisk(Bootstrap.getLogger());
        }
        // Launcher processes get the same treatment after the client processes, using the launcher
        // config file.
        launcherBoostrapConfig.readFromDisk(Bootstrap.getLogger());
        if (
                launcherBoostrapConfig.getProcesses().removeIf(
                        processData -> {
                            try {
                                ProcessUtils.destroyProcessById(processData.getProcessId());
                                Bootstrap.getLogger().info("Launcher process #" + processData.getProcessId() + " destroyed");
                            } catch (ProcessException e) {
                                Bootstrap.getLogger().error("Failed to destroy launcher process", e);
                            }
                            return true;
                        }
                )
        ) {
            launcherBoostrapConfig.writeToDisk(Bootstrap.getLogger());
        }
    }

    public GameBoostrapConfig getGameBoostrapConfig() {
        return gameBoostrapConfig;
    }

    public LauncherBoostrapConfig getLauncherBoostrapConfig() {
        return launcherBoostrapConfig;
    }
}
