/*
 * Checked failure whose cause is attached as suppressed, not as getCause().
 */
package com.quavelia.bootstrap.util.process;

public class ProcessException extends Exception {

    public ProcessException(String message, Throwable cause) {
        super(message);
        addSuppressed(cause);
    }

}
