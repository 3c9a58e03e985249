/*
 * Stands for a launcher file at the descriptor's path, with "%bootstrap-path%" replaced by the
 * bootstrap directory.
 */
package com.quavelia.bootstrap.service.update.resource;

import com.quavelia.bootstrap.service.http.responce.Resource;
import com.quavelia.bootstrap.util.CryptUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class LauncherResource extends AbstractResource {

    public LauncherResource(Resource resourceDTO, Path path) {
        super(resourceDTO, Paths.get(resourceDTO.getPath().replace("%bootstrap-path%", path.toString())));
    }

    @Override
    public boolean isInvalid() {
        // Invalid if the file is missing or its MD5 differs from the advertised hash; the
        // existence check runs first, so no hash is computed for a missing file.
        return !Files.exists(path) || !hash.equals(CryptUtils.md5(path));
    }
}
