/*
 * Unpacks an archive file into a folder, entry by entry, reading it as zip when the name ends in
 * .zip and as gzip-compressed tar otherwise.
 */
package com.quavelia.bootstrap.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class CompressedUtils {

    /**
     * Unpacks a ".zip" or ".tar.gz" archive into dir. A tar entry with an execute bit stays
     * executable, so an unpacked runtime's bin/java runs.
     */
    public static void extract(final File archive, final File dir) throws IOException {
        // The format comes from the name alone, so a file not ending in .zip is always handed to
        // the gzip reader, which throws IOException on data that isn't gzip.
        try (final InputStream file = new BufferedInputStream(Files.newInputStream(archive.toPath()));
             final ArchiveInputStream<?> input = archive.getName().endsWith(".zip")
                     ? new ZipArchiveInputStream(file)
                     : new TarArchiveInputStream(new GzipCompressorInputStream(file))) {
            ArchiveEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                // Entry names resolve against dir as given; for example, "jdk/bin/java" under dir
                // "runtime" becomes runtime/jdk/bin/java.
                final Path target = dir.toPath().resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                // Parents are created here as well, because an archive may list a file before its
                // folder entry, or without one.
                Files.createDirectories(target.getParent());
                // The archive stream ends at the current entry's boundary, so only this entry's
                // bytes are copied; an existing file is overwritten.
                Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING);
                // 0100 is octal for the owner-execute bit; mode 0755 & 0100 = 0100, so the file
                // becomes executable for every user (ownerOnly is false). Zip entries never take
                // this branch.
                if (entry instanceof TarArchiveEntry && (((TarArchiveEntry) entry).getMode() & 0100) != 0) {
                    target.toFile().setExecutable(true, false);
                }
            }
        }
    }
}
