/*
 * Base type for downloadable resources. It copies name, hash and size from the server descriptor
 * and builds an absolute download URL. The local path comes from the subclass, which substitutes a
 * placeholder in the descriptor's path. Each subclass decides through isInvalid whether the local
 * copy differs from the descriptor.
 */
package com.quavelia.bootstrap.service.update.resource;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quavelia.bootstrap.Bootstrap;
import com.quavelia.bootstrap.service.http.responce.Resource;

import java.nio.file.Path;

public abstract class AbstractResource {

    @JsonProperty
    protected final String url;
    // short resource name
    @JsonProperty
    protected final String name;
    @JsonProperty
    protected final String hash;
    @JsonProperty
    protected final long size;
    // resource path on the file system
    @JsonProperty
    protected final Path path;

    public AbstractResource(Resource resource, Path path) {
        this.url = createUrl(resource);
        this.name = resource.getName();
        this.hash = resource.getHash();
        this.size = resource.getSize();
        this.path = path;
    }

    /**
     * Removes every "%domain%" token, strips one leading slash and prefixes the configured domain.
     * For example, "%domain%/files/a.zip" becomes the domain followed by "/files/a.zip".
     */
    protected String createUrl(Resource resource) {
        String pre = Bootstrap.getEnvironment().getHttpDomain();
        String url = resource.getUrl().replace("%domain%", "");
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        return pre + "/" + url;
    }

    /**
     * True when the local state does not match this descriptor.
     */
    public abstract boolean isInvalid();

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getHash() {
        return hash;
    }

    public long getSize() {
        return size;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "AbstractResource(url=" + this.getUrl() + ", name=" + this.getName() + ", hash=" + this.getHash() + ", size=" + this.getSize() + ", path=" + this.getPath() + ")";
    }
}
