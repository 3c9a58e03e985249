/*
 * Checked exception that wraps the underlying cause of a connection failure.
 */
package com.quavelia.bootstrap.service.update.exception;

public class ConnectionException extends Exception {
    public ConnectionException(Throwable throwable) {
        super(throwable);
    }
}
