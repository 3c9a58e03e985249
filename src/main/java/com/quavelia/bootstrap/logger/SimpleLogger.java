/*
 * Prints one line per message, prefixed with the local time and a level tag; info lines go to
 * standard output and error lines to standard error.
 */
package com.quavelia.bootstrap.logger;

import java.time.LocalTime;

public class SimpleLogger {

    public void info(String message) {
        System.out.println(LocalTime.now() + " [INFO] " + message);
    }

    /**
     * The throwable's stack trace follows the line.
     */
    public void error(String message, Throwable throwable) {
        System.err.println(LocalTime.now() + " [ERROR] " + message);
        throwable.printStackTrace();
    }
}
