/*
 * Stands for the bootstrap program itself; its path is the descriptor's path with
 * "%bootstrap-path%" replaced by the bootstrap directory.
 */
package com.quavelia.bootstrap.service.update.resource;

import com.quavelia.bootstrap.service.http.responce.Resource;
import com.quavelia.bootstrap.util.CryptUtils;
import com.quavelia.bootstrap.util.ProgramUtils;

import java.nio.file.Path;
import java.nio.file.Paths;

public class BootstrapResource extends AbstractResource {

    public BootstrapResource(Resource resource, Path path) {
        super(resource, Paths.get(resource.getPath().replace("%bootstrap-path%", path.toString())));
    }

    @Override
    public boolean isInvalid() {
        // Hashes the running program file rather than the path field, so the resource is invalid
        // whenever the running build's MD5 differs from the advertised hash.
        return !CryptUtils.md5(ProgramUtils.getProgramPath()).equals(hash);
    }
}
