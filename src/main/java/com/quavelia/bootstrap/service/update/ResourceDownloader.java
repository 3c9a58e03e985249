/*
 * Downloads one resource: it sends a GET to the resource's URL, creates the parent folders of its
 * path, then copies the body into that file in 8192-byte chunks. The size of each chunk goes to
 * the shared animator, and the update service's cancel flag is checked before every write. Request
 * failures become ConnectionException, and disk or stream failures become ResourceFileException.
 */
package com.quavelia.bootstrap.service.update;

import com.quavelia.bootstrap.service.UpdateService;
import com.quavelia.bootstrap.service.http.HttpRequest;
import com.quavelia.bootstrap.service.http.exception.BadRequestException;
import com.quavelia.bootstrap.service.http.exception.ServerException;
import com.quavelia.bootstrap.service.update.exception.CancelledException;
import com.quavelia.bootstrap.service.update.exception.ConnectionException;
import com.quavelia.bootstrap.service.update.exception.ResourceFileException;
import com.quavelia.bootstrap.service.update.resource.AbstractResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Streams one resource from its URL to its path, telling the animator of every chunk.
 */
public class ResourceDownloader {

    private final ResourceDownloadAnimator animator;
    private final AbstractResource resource;
    private final UpdateService updateService;

    public ResourceDownloader(ResourceDownloadAnimator animator, AbstractResource resource, UpdateService updateService) {
        this.animator = animator;
        this.resource = resource;
        this.updateService = updateService;
    }

    public void process() throws CancelledException, ResourceFileException, ConnectionException {
        final InputStream input;
        try {
            input = new HttpRequest("GET", "application/octet-stream", resource.getUrl()).execute();
        } catch (ServerException | BadRequestException | IOException e) {
            // Any failure to get an answer, including a 4xx or 5xx status, is reported as a
            // connection problem.
            throw new ConnectionException(e);
        }
        // try (input) closes the response stream on every way out, cancellation included.
        try (input) {
            Files.createDirectories(resource.getPath().getParent());
            try (OutputStream output = Files.newOutputStream(resource.getPath())) {
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // Checked before each write, so a cancel stops the copy within one chunk.
                    if (updateService.isCancelled()) {
                        throw new CancelledException();
                    }
                    output.write(buffer, 0, read);
                    animator.addDownloadedBytes(read);
                }
            }
        } catch (IOException e) {
            // IOExceptions from creating folders, reading the body or writing become
            // ResourceFileException; CancelledException is not an IOException here and passes
            // through unwrapped.
            throw new ResourceFileException(e);
        }
    }
}
