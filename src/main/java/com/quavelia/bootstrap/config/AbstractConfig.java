/*
 * Wraps the inherited disk read and write of a SimpleConfig so that an IOException is logged
 * rather than thrown to the caller.
 */
package com.quavelia.bootstrap.config;

import com.quavelia.bootstrap.logger.SimpleLogger;

import java.io.IOException;
import java.nio.file.Path;

import ru.simplecode.config.SimpleConfig;

public class AbstractConfig extends SimpleConfig {

    public AbstractConfig(Path configPath) {
        super(configPath);
    }

    /**
     * The caller gets no failure signal; the only trace is a log entry naming the runtime
     * subclass, for example "Failed to read config GameBoostrapConfig:".
     */
    public void readFromDisk(SimpleLogger logger) {
        try {
            readFromDisk();
        } catch (IOException exception) {
            logger.error("Failed to read config " + getClass().getSimpleName() + ":", exception);
        }
    }

    public void writeToDisk(SimpleLogger logger) {
        try {
            writeToDisk();
        } catch (IOException e) {
            logger.error("Failed to write config " + getClass().getSimpleName() + ":", e);
        }
    }

}
