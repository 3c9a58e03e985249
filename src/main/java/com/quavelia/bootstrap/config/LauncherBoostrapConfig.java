/*
 * Persists the launcher's bootstrap state as JSON at store/launcher-bootstrap.json under the
 * storage path. The state is a single flag and a list of process entries, both bound through
 * Jackson-annotated fields and setters. Until a read from disk replaces them, the defaults are
 * false and an empty list.
 */
package com.quavelia.bootstrap.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quavelia.bootstrap.service.bootstrap.process.ProcessData;
import com.quavelia.bootstrap.util.ProgramUtils;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class LauncherBoostrapConfig extends AbstractConfig {
    /**
     * Setting this only changes the value in memory; it reaches the file only when writeToDisk
     * from the base class runs.
     */
    @JsonProperty
    private boolean alreadyUpdated = false;

    @JsonProperty
    private List<ProcessData> processes = new ArrayList<>();

    public LauncherBoostrapConfig() {
        super(Paths.get(ProgramUtils.getStoragePath() + "/store/launcher-bootstrap.json"));
    }

    public boolean isAlreadyUpdated() {
        return alreadyUpdated;
    }

    public List<ProcessData> getProcesses() {
        return processes;
    }

    @JsonProperty
    public void setAlreadyUpdated(boolean alreadyUpdated) {
        this.alreadyUpdated = alreadyUpdated;
    }

    @JsonProperty
    public void setProcesses(List<ProcessData> processes) {
        this.processes = processes;
    }

}
