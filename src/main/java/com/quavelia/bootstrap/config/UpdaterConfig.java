/*
 * Carries a source path and a target path as JSON-bound fields of a SimpleConfig whose file
 * location the caller supplies. It extends SimpleConfig directly, so its disk reads and writes
 * throw IOException instead of logging it.
 */
package com.quavelia.bootstrap.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.nio.file.Path;

import ru.simplecode.config.SimpleConfig;

public class UpdaterConfig extends SimpleConfig {
    @JsonProperty
    private Path pathFrom;
    @JsonProperty
    private Path pathTo;

    public UpdaterConfig(Path configPath) {
        super(configPath);
    }

    public Path getPathFrom() {
        return pathFrom;
    }

    public Path getPathTo() {
        return pathTo;
    }

    @JsonProperty
    public void setPathFrom(Path pathFrom) {
        this.pathFrom = pathFrom;
    }

    @JsonProperty
    public void setPathTo(Path pathTo) {
        this.pathTo = pathTo;
    }

    /**
     * Calls the superclass's no-argument constructor implicitly, so no config path is passed in.
     */
    public UpdaterConfig() {
    }
}
