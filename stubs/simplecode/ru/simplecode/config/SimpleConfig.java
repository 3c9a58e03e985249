// Stand-in for the outside ru.simplecode config library, which no registry serves: a JSON file
// read into and written from the subclass's @JsonProperty members.
package ru.simplecode.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import ru.simplecode.util.JsonUtils;

public class SimpleConfig {

    private final Path configPath;

    public SimpleConfig(Path configPath) {
        this.configPath = configPath;
    }

    public SimpleConfig() {
        this(null);
    }

    public void readFromDisk() throws IOException {
        JsonUtils.getMapperDefault().readerForUpdating(this).readValue(configPath.toFile());
    }

    public void writeToDisk() throws IOException {
        Files.createDirectories(configPath.toAbsolutePath().getParent());
        JsonUtils.getMapperDefault().writeValue(configPath.toFile(), this);
    }
}
