/*
 * Deletes files and directory trees, ignoring or logging I/O failures; formats kilobyte or byte
 * counts as short size strings with a unit label; and returns the text after a file name's last
 * dot.
 */
package com.quavelia.bootstrap.util;

import com.quavelia.bootstrap.Bootstrap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class FilesUtils {

    public static void deleteByPath(final Path dir) {
        deleteByPath(dir, filePath -> true);
    }

    /**
     * Children are removed before their parents because reverse ordering puts each longer path
     * after its prefix. A failed delete, such as a directory still holding entries the filter
     * skipped, is ignored and the walk continues.
     */
    public static void deleteByPath(final Path dir, final Predicate<Path> filter) {
        if (!Files.exists(dir)) {
            return;
        }

        try (final var path = Files.walk(dir)) {
            path.filter(filter).sorted(Comparator.reverseOrder()).forEach(currentPath -> {
                try {
                    Files.delete(currentPath);
                } catch (final IOException ignored) {
                    // ignored
                }
            });
        } catch (final IOException ignored) {
            // ignored
        }
    }

    public static void deleteFile(final Path path) {
        try {
            Files.delete(path);
        } catch (final IOException ex) {
            Bootstrap.getLogger().error("Failed to remove " + path + ":", ex);
        }
    }

    public static String transformToHumanSize(final int kilobytes) {
        // Thresholds are strict: 1024 stays in kilobytes, 2048 gives "2.0" megabytes, and 1572864
        // gives "1.50" gigabytes; the decimal separator follows the default locale.
        if (kilobytes > 1024 * 1024) {
            return String.format("%.2f", (float) kilobytes / (1024 * 1024)) + " ГБ";
        }
        if (kilobytes > 1024) {
            return String.format("%.1f", ((float) kilobytes / 1024)) + " МБ";
        }
        return (kilobytes) + " КБ";
    }

    public static String transformToHumanSize(final long bytes) {
        // Integer division truncates, so 1536 bytes becomes 1 kilobyte.
        return transformToHumanSize((int) (bytes / 1024));
    }

    public static String fileType(final Path path) {
        if (path == null) return "";
        final var name = path.getFileName().toString();
        if (!name.contains(".")) return "";

        // For "archive.tar.gz" only "gz" is returned.
        final var split = name.split("\\.");
        return split[split.length - 1];
    }

}
