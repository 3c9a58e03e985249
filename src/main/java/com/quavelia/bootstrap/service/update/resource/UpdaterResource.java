/*
 * Stands for an updater file whose path is the descriptor's path with "%bootstrap-path%" replaced
 * by the bootstrap directory.
 */
package com.quavelia.bootstrap.service.update.resource;

import com.quavelia.bootstrap.service.http.responce.Resource;
import com.quavelia.bootstrap.util.CryptUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdaterResource extends AbstractResource {

    public UpdaterResource(Resource resource, Path path) {
        super(resource, Paths.get(resource.getPath().replace("%bootstrap-path%", path.toString())));
    }

    @Override
    public boolean isInvalid() {
        // The short-circuit skips hashing when the file is absent; otherwise any MD5 mismatch
        // marks it invalid.
        return !Files.exists(path) || !hash.equals(CryptUtils.md5(path));
    }
}
