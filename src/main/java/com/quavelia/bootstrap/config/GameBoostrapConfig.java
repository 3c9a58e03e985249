/*
 * Holds a list of process entries that Jackson binds to and from a JSON file at
 * store/game-bootstrap.json under the program's storage path. Before any read, the list is empty
 * rather than null.
 */
package com.quavelia.bootstrap.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quavelia.bootstrap.service.bootstrap.process.ProcessData;
import com.quavelia.bootstrap.util.ProgramUtils;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GameBoostrapConfig extends AbstractConfig {
    @JsonProperty
    private List<ProcessData> processes = new ArrayList<>();

    public GameBoostrapConfig() {
        super(Paths.get(ProgramUtils.getStoragePath() + "/store/game-bootstrap.json"));
    }

    public List<ProcessData> getProcesses() {
        return processes;
    }

    /**
     * Stores the given list as it is, so a JSON null replaces the empty default with null.
     */
    @JsonProperty
    public void setProcesses(List<ProcessData> processes) {
        this.processes = processes;
    }
}
