/*
 * A checked exception that carries either a message or a wrapped cause.
 */
package com.quavelia.bootstrap.service.bootstrap.exception;

public class BootstrapException extends Exception {
    public BootstrapException(String message) {
        super(message);
    }

    public BootstrapException(Throwable throwable) {
        super(throwable);
    }
}
