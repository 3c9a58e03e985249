/*
 * Maps each entry of the server's list to a local resource object by its type. Bootstrap, updater
 * and launcher entries are given the bootstrap folder path from the factory's single
 * ResourceFinder, while runtime and compressed entries are given the finder itself. The finder is
 * built with a reference back to this factory.
 */
package com.quavelia.bootstrap.service.update;

import com.quavelia.bootstrap.service.http.responce.Resource;
import com.quavelia.bootstrap.service.update.resource.AbstractResource;
import com.quavelia.bootstrap.service.update.resource.BootstrapResource;
import com.quavelia.bootstrap.service.update.resource.CompressedResource;
import com.quavelia.bootstrap.service.update.resource.CompressedRuntimeResource;
import com.quavelia.bootstrap.service.update.resource.LauncherResource;
import com.quavelia.bootstrap.service.update.resource.UpdaterResource;

public class ResourceFactory {

    private final ResourceFinder resourceFinder = new ResourceFinder(this);

    public AbstractResource create(Resource resource) {
        switch (resource.getType()) {
            case BOOTSTRAP:
                return new BootstrapResource(resource, resourceFinder.getBootstrapPath());
            case UPDATER:
                return new UpdaterResource(resource, resourceFinder.getBootstrapPath());
            case LAUNCHER:
                return new LauncherResource(resource, resourceFinder.getBootstrapPath());
            case RUNTIME:
                return new CompressedRuntimeResource(resource, resourceFinder);
            // Only COMPRESSED is left for this branch; a null type throws NullPointerException at
            // the switch.
            default:
                return new CompressedResource(resource, resourceFinder);
        }
    }

    public ResourceFinder getResourceFinder() {
        return resourceFinder;
    }
}
