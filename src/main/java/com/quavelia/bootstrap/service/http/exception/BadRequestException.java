/*
 * Checked error for a 4xx answer, naming the status and address.
 */
package com.quavelia.bootstrap.service.http.exception;

public class BadRequestException extends Exception {
    public BadRequestException(int status, String address) {
        super("HTTP " + status + " from " + address);
    }
}
