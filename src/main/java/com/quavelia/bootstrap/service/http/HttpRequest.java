/*
 * Opens a plain HTTP connection to a scheme-less address and sends the method, the environment's
 * user agent and the content type. It then turns the response status into either the body stream
 * or a checked exception.
 */
package com.quavelia.bootstrap.service.http;

import com.quavelia.bootstrap.Bootstrap;
import com.quavelia.bootstrap.service.http.exception.BadRequestException;
import com.quavelia.bootstrap.service.http.exception.ServerException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request to an address without a scheme, e.g. "updates.blockvale.example/bootstrap".
 */
public class HttpRequest {

    private final String method;
    private final String contentType;
    private final String address;

    public HttpRequest(String method, String contentType, String address) {
        this.method = method;
        this.contentType = contentType;
        this.address = address;
    }

    /**
     * Returns the body of a successful answer; a 4xx answer throws BadRequestException, a 5xx
     * ServerException.
     */
    public InputStream execute() throws ServerException, BadRequestException, IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("User-Agent", Bootstrap.getEnvironment().getHttpUserAgent());
        connection.setRequestProperty("Content-Type", contentType);
        // getResponseCode sends the request, and the 5xx check must come first because any status
        // of 500 or more also passes the 400 check; for example, 503 gives ServerException and 404
        // gives BadRequestException.
        final int status = connection.getResponseCode();
        if (status >= 500) {
            throw new ServerException(status, address);
        }
        if (status >= 400) {
            throw new BadRequestException(status, address);
        }
        // The caller owns this stream and has to close it.
        return connection.getInputStream();
    }
}
