/*
 * Checked exception with no message, raised when work is cancelled by a thread interrupt.
 */
package com.quavelia.bootstrap.service.update.exception;

public class CancelledException extends Exception {
}
