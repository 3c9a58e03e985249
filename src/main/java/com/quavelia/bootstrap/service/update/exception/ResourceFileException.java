/*
 * Checked exception for resource file problems, built either from a wrapped IOException or from a
 * message such as a missing runtime executable.
 */
package com.quavelia.bootstrap.service.update.exception;

public class ResourceFileException extends Exception {
    public ResourceFileException(String message) {
        super(message);
    }

    public ResourceFileException(Throwable throwable) {
        super(throwable);
    }
}
