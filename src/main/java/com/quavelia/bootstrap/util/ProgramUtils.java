package com.quavelia.bootstrap.util;

import com.quavelia.bootstrap.Bootstrap;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ProgramUtils {

    /**
     * The launcher folder under the user's home, e.g. ~/blockvale.
     */
    public static Path getStoragePath() {
        return Paths.get(System.getProperty("user.home"), Bootstrap.getEnvironment().getLauncherDirName());
    }

    /**
     * The jar, or the classes folder, that this code runs from.
     */
    public static Path getProgramPath() {
        try {
            return Paths.get(ProgramUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (final URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the running JVM is a runtime that the bootstrap unpacked into the storage folder.
     */
    public static boolean isStartedByPackagedJre() {
        return Paths.get(System.getProperty("java.home")).startsWith(getStoragePath());
    }

    public static void haltProgram() {
        Runtime.getRuntime().halt(0);
    }
}
