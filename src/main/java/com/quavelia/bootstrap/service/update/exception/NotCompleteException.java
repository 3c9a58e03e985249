/*
 * Checked exception that carries, besides its message, the resource left incomplete, so a handler
 * can tell which resource it was through getResource.
 */
package com.quavelia.bootstrap.service.update.exception;

import com.quavelia.bootstrap.service.update.resource.AbstractResource;

public class NotCompleteException extends Exception {

    private final AbstractResource resource;

    public NotCompleteException(AbstractResource resource, String message) {
        super(message);
        this.resource = resource;
    }

    public AbstractResource getResource() {
        return resource;
    }
}
