package com.quavelia.bootstrap.util;

import java.util.Locale;

public class OSUtils {

    private static final String osName = System.getProperty("os.name").toLowerCase(Locale.ROOT);

    public static boolean isWindows() {
        return osName.startsWith("windows");
    }

    public static boolean isMacOS() {
        return osName.startsWith("mac");
    }

    /**
     * The part of a runtime archive's name that fits this machine, e.g. "linux-amd64".
     */
    public static String getSystemIdWithArch() {
        final String system = isWindows() ? "windows" : isMacOS() ? "macos" : "linux";
        return system + "-" + System.getProperty("os.arch");
    }
}
