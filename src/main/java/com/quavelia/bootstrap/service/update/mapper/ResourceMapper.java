/*
 * Keeps a per-id record of file paths, each paired with a string datum, stored as a JSON array at
 * store/mapper/<id>.json under the program storage path. The stored state lets a later run check
 * that files on disk still match what was recorded.
 */
package com.quavelia.bootstrap.service.update.mapper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.quavelia.bootstrap.service.update.exception.ResourceFileException;
import com.quavelia.bootstrap.util.ProgramUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ru.simplecode.util.JsonUtils;

public class ResourceMapper {

    private final Path path;
    private final String id;
    /**
     * readFromDisk replaces this list wholesale, so a reference taken earlier through getEntries
     * goes stale after a read.
     */
    private List<ResourceMapperEntry> entries = new ArrayList<>();

    public ResourceMapper(String id) {
        this.id = id;
        this.path = Paths.get(ProgramUtils.getStoragePath() + "/store/mapper/" + id + ".json");
    }

    /**
     * Appends without checking for an existing entry with the same path, which is why extract
     * clears the list first. Data is stored as its string form, so a long 1024 becomes "1024".
     */
    public void put(Path path, Object data) {
        entries.add(ResourceMapperEntry.builder()
                .path(path)
                .data(String.valueOf(data))
                .build());
    }

    /**
     * True if any entry with an equal path has data equal to String.valueOf(data).
     */
    public boolean contains(Path path, Object data) {
        return entries.stream()
                .filter(entry -> entry.getPath().equals(path))
                .anyMatch(entry -> entry.getData().equals(String.valueOf(data)));
    }

    public void writeToDisk() throws ResourceFileException {
        // Parent directories are created first, because writeValue does not create them.
        if (!Files.exists(this.path.getParent())) {
            try {
                Files.createDirectories(this.path.getParent());
            } catch (IOException e) {
                throw new ResourceFileException(e);
            }
        }
        try {
            JsonUtils.getMapperDefault().writeValue(this.path.toFile(), entries);
        } catch (IOException e) {
            throw new ResourceFileException(e);
        }

    }

    public void readFromDisk() throws ResourceFileException {
        // A missing file is created from the current entries, which are empty for a new mapper,
        // and those entries are left as they are.
        if (!Files.exists(path)) {
            writeToDisk();
            return;
        }
        try {
            entries = JsonUtils.getMapperDefault().readValue(path.toFile(), new TypeReference<ArrayList<ResourceMapperEntry>>() {
            });
        } catch (IOException e) {
            throw new ResourceFileException(e);
        }
    }

    public Path getPath() {
        return path;
    }

    public String getId() {
        return id;
    }

    public List<ResourceMapperEntry> getEntries() {
        return entries;
    }
}
