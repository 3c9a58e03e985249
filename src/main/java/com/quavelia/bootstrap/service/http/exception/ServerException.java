/*
 * Checked error for a 5xx answer, naming the status and address.
 */
package com.quavelia.bootstrap.service.http.exception;

public class ServerException extends Exception {
    public ServerException(int status, String address) {
        super("HTTP " + status + " from " + address);
    }
}
