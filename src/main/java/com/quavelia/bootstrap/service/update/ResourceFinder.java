/*
 * Builds the list of update resources that the server advertises, and finds a Java executable to
 * run with. buildResources sends a GET to the environment's domain plus "/bootstrap" and turns
 * each JSON descriptor into a concrete resource through the factory. It then drops runtime
 * archives for other platforms and bootstrap files of another file type.
 * setCompressedRuntimeResource must be called before getRuntimePath, which returns null until
 * then; it searches either a downloaded runtime's directory or the home of the current JVM.
 */
package com.quavelia.bootstrap.service.update;

import com.fasterxml.jackson.core.type.TypeReference;
import com.quavelia.bootstrap.Bootstrap;
import com.quavelia.bootstrap.service.http.HttpRequest;
import com.quavelia.bootstrap.service.http.exception.BadRequestException;
import com.quavelia.bootstrap.service.http.exception.ServerException;
import com.quavelia.bootstrap.service.http.responce.Resource;
import com.quavelia.bootstrap.service.update.exception.ResourceFileException;
import com.quavelia.bootstrap.service.update.resource.AbstractResource;
import com.quavelia.bootstrap.service.update.resource.BootstrapResource;
import com.quavelia.bootstrap.service.update.resource.CompressedRuntimeResource;
import com.quavelia.bootstrap.util.FilesUtils;
import com.quavelia.bootstrap.util.OSUtils;
import com.quavelia.bootstrap.util.ProgramUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.simplecode.util.JsonUtils;

public class ResourceFinder {

    /**
     * Root for bootstrap files under the program storage path; runtimesPath nests under it, giving
     * bin/bootstrap/runtime.
     */
    private final Path bootstrapPath = Paths.get(ProgramUtils.getStoragePath() + "/bin/bootstrap");
    private final Path runtimesPath = Paths.get(bootstrapPath + "/runtime");
    private final ResourceFactory factory;
    private Path runtimePath;

    public ResourceFinder(ResourceFactory factory) {
        this.factory = factory;
    }

    /**
     * Nothing is cached, so every call repeats the request; HTTP failures and malformed JSON
     * surface as the declared exceptions.
     */
    public List<AbstractResource> buildResources() throws ServerException, BadRequestException, IOException {
        HttpRequest request = new HttpRequest("GET", "application/json", Bootstrap.getEnvironment().getHttpDomain() + "/bootstrap");
        List<Resource> response = JsonUtils.getMapperDefault().readValue(request.execute(), new TypeReference<List<Resource>>() {
        });
        return response.stream()
                .map(factory::create)
                .filter(resource -> {
                    // A runtime archive is kept only when its name contains the current system id
                    // with architecture, so archives built for other systems or architectures are
                    // dropped.
                    if (resource instanceof CompressedRuntimeResource) {
                        return resource.getName().contains(OSUtils.getSystemIdWithArch());
                    } else if (resource instanceof BootstrapResource) {
                        // A bootstrap resource is kept only when its file type matches that of the
                        // program file now running, so a build in another packaging is skipped.
                        String resourceFileFormat = FilesUtils.fileType(resource.getPath());
                        String appFileFormat = FilesUtils.fileType(ProgramUtils.getProgramPath());
                        return resourceFileFormat.equals(appFileFormat);
                    } else {
                        // Every other kind, including plain compressed resources, passes the
                        // filter unconditionally.
                        return true;
                    }
                })
                .collect(Collectors.toList());
    }

    public void setCompressedRuntimeResource(CompressedRuntimeResource runtimeResource) throws ResourceFileException {
        if (runtimeResource != null) {
            // A downloaded runtime is searched from the archive's parent folder, which is where
            // CompressedResource extracts it.
            runtimePath = findRuntimePath(runtimeResource.getPath().getParent());
        } else {
            // Without a runtime resource, the JVM that runs this process is used.
            runtimePath = findRuntimePath(Paths.get(System.getProperty("java.home")));
        }
    }

    /**
     * Searches the whole tree for a regular file named java or java.exe. If several match, findAny
     * gives no guarantee which one is returned. If none match, it throws ResourceFileException.
     */
    private Path findRuntimePath(Path runtimeDirPath) throws ResourceFileException {
        return findFilesByPredicate(runtimeDirPath, (path, attributes) -> {
                    if (attributes.isRegularFile()) {
                        String fileName = path.getFileName().toString();
                        return fileName.equals("java") || fileName.equals("java.exe");
                    } else {
                        return false;
                    }
                }).stream()
                .findAny()
                .orElseThrow(() -> new ResourceFileException("Runtime executable file not founded!"));
    }

    private List<Path> findFilesByPredicate(Path path, BiPredicate<Path, BasicFileAttributes> predicate) throws ResourceFileException {
        // A missing directory yields an empty list rather than an error, and findRuntimePath turns
        // that into its not-found exception.
        if (!Files.exists(path)) {
            return Collections.emptyList();
        }
        // Depth is unbounded; try-with-resources closes the directory stream that Files.find keeps
        // open.
        try (Stream<Path> stream = Files.find(path, Integer.MAX_VALUE, predicate)) {
            return stream.collect(Collectors.toList());
        } catch (IOException e) {
            throw new ResourceFileException(e);
        }
    }

    public Path getBootstrapPath() {
        return bootstrapPath;
    }

    public Path getRuntimesPath() {
        return runtimesPath;
    }

    public ResourceFactory getFactory() {
        return factory;
    }

    public Path getRuntimePath() {
        return runtimePath;
    }
}
