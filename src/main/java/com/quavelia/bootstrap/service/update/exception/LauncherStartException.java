/*
 * Checked exception for a launcher that could not be started, built from either a message or a
 * cause.
 */
package com.quavelia.bootstrap.service.update.exception;

public class LauncherStartException extends Exception {
    public LauncherStartException(String message) {
        super(message);
    }

    public LauncherStartException(Throwable throwable) {
        super(throwable);
    }
}
