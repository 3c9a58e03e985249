/*
 * Handles an archive placed under the runtimes directory and tracks what its extraction produced.
 * A ResourceMapper named after the archive records the archive's hash and the size of each
 * extracted file. extract fills the mapper after unpacking, and isInvalid later compares the state
 * on disk against it.
 */
package com.quavelia.bootstrap.service.update.resource;

import com.quavelia.bootstrap.service.http.responce.Resource;
import com.quavelia.bootstrap.service.update.ResourceFinder;
import com.quavelia.bootstrap.service.update.exception.CancelledException;
import com.quavelia.bootstrap.service.update.exception.ResourceFileException;
import com.quavelia.bootstrap.service.update.mapper.ResourceMapper;
import com.quavelia.bootstrap.service.update.mapper.ResourceMapperEntry;
import com.quavelia.bootstrap.util.CompressedUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CompressedResource extends AbstractResource {

    private final ResourceMapper mapper;

    public CompressedResource(Resource resource, ResourceFinder resourceFinder) {
        super(resource, Paths.get(resource.getPath().replace("%runtimes-path%", resourceFinder.getRuntimesPath().toString())));
        this.mapper = createMapper();
    }

    private ResourceMapper createMapper() {
        String id = getSimpleName();
        return new ResourceMapper(id);
    }

    private String getSimpleName() {
        // For example, "JRE-Linux.zip" gives the mapper id "jre-linux"; both replacements apply
        // anywhere in the name, not only at its end.
        return name.replace(".zip", "")
                .replace(".tar.gz", "")
                .toLowerCase();
    }

    @Override
    public boolean isInvalid() {
        try {
            // A read failure counts as invalid, and so does a mapper with no entries, as right
            // after its file is first created.
            mapper.readFromDisk();
        } catch (ResourceFileException e) {
            e.printStackTrace();
            return true;
        }
        List<ResourceMapperEntry> entries = mapper.getEntries();
        if (entries.isEmpty()) {
            return true;
        }
        for (ResourceMapperEntry entry : entries) {
            // The archive's own entry is compared by hash only, so the archive's absence after
            // extract deletes it does not make the resource invalid.
            if (entry.getPath().equals(path)) {
                if (!entry.getData().equals(hash)) {
                    return true;
                }
            } else {
                try {
                    // Every other entry must still exist with exactly the recorded byte size; file
                    // contents are not rehashed.
                    if (!Files.exists(entry.getPath()) || !entry.getData().equals(String.valueOf(Files.size(entry.getPath())))) {
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }
        return false;
    }

    public void extract() throws ResourceFileException, CancelledException {
        try {
            // Unpacks beside the archive, waits half a second, then deletes the archive. An
            // interrupt during the wait restores the interrupt flag and surfaces as
            // CancelledException.
            CompressedUtils.extract(path.toFile(), path.getParent().toFile());
            Thread.sleep(500L);
            Files.deleteIfExists(path);
        } catch (IOException e) {
            throw new ResourceFileException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CancelledException();
        }
        // The record is rebuilt from scratch only after a successful extraction, so a failure
        // above leaves the previous record on disk.
        mapper.getEntries().clear();
        mapper.put(path, hash);
        // getExtractedFiles can be overridden, so a subclass changes which files get recorded
        // here.
        for (Path extractedFile : getExtractedFiles()) {
            try {
                mapper.put(extractedFile, Files.size(extractedFile));
            } catch (IOException e) {
                throw new ResourceFileException(e);
            }
        }
        mapper.writeToDisk();
    }

    protected List<Path> getExtractedFiles() throws ResourceFileException {
        // Lists regular files recursively inside a folder beside the archive named after its
        // simple name; if that folder does not exist, Files.find throws and the IOException
        // becomes ResourceFileException.
        try (Stream<Path> stream = Files.find(Paths.get(path.getParent() + "/" + getSimpleName()), Integer.MAX_VALUE, (path, attributes) -> attributes.isRegularFile())) {
            return stream.collect(Collectors.toList());
        } catch (IOException e) {
            throw new ResourceFileException(e);
        }
    }

    public ResourceMapper getMapper() {
        return mapper;
    }
}
