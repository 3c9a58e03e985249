/*
 * A runtime archive whose extracted files are recorded and, on macOS, made executable. It reuses
 * CompressedResource's placement and mapper, but widens the tracked files to everything under the
 * archive's parent directory.
 */
package com.quavelia.bootstrap.service.update.resource;

import com.quavelia.bootstrap.service.http.responce.Resource;
import com.quavelia.bootstrap.service.update.ResourceFinder;
import com.quavelia.bootstrap.service.update.exception.CancelledException;
import com.quavelia.bootstrap.service.update.exception.ResourceFileException;
import com.quavelia.bootstrap.util.OSUtils;
import com.quavelia.bootstrap.util.ProgramUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CompressedRuntimeResource extends CompressedResource {

    public CompressedRuntimeResource(Resource resourceDTO, ResourceFinder resourceFinder) {
        super(resourceDTO, resourceFinder);
    }

    @Override
    public void extract() throws ResourceFileException, CancelledException {
        // super.extract calls the overridden getExtractedFiles, so the mapper records every
        // regular file under the archive's parent directory.
        super.extract();
        if (OSUtils.isMacOS()) {
            // Sets exactly owner read, write and execute, which removes any group and other
            // permissions. A failure on one file is printed, and the remaining files are still
            // processed.
            Set<PosixFilePermission> permissionSet = new HashSet<>();
            permissionSet.add(PosixFilePermission.OWNER_READ);
            permissionSet.add(PosixFilePermission.OWNER_WRITE);
            permissionSet.add(PosixFilePermission.OWNER_EXECUTE);
            getExtractedFiles().forEach(path -> {
                try {
                    Files.setPosixFilePermissions(path, permissionSet);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    protected List<Path> getExtractedFiles() throws ResourceFileException {
        // Walks the archive's whole parent directory instead of a subfolder named after the
        // archive.
        try (Stream<Path> stream = Files.find(path.getParent(), Integer.MAX_VALUE, (path, attributes) -> attributes.isRegularFile())) {
            return stream.collect(Collectors.toList());
        } catch (IOException e) {
            throw new ResourceFileException(e);
        }
    }

    public boolean isApplicableForCurrentProcess() {
        // True only when the process was not started by the packaged JRE.
        return !ProgramUtils.isStartedByPackagedJre();
    }
}
