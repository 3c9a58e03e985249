/*
 * Hashes a file's contents with MD5, giving text that can be compared with the hash strings in the
 * update list.
 */
package com.quavelia.bootstrap.util;

import com.quavelia.bootstrap.Bootstrap;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class CryptUtils {

    /**
     * Lower-case hex MD5 of the file; an unreadable file gives an empty string, which matches no
     * hash.
     */
    public static String md5(final Path path) {
        // The digest stream updates MD5 as transferTo drains the file into a null sink, so the
        // whole file is read once and not held in memory.
        try (final DigestInputStream input = new DigestInputStream(Files.newInputStream(path), MessageDigest.getInstance("MD5"))) {
            input.transferTo(OutputStream.nullOutputStream());
            return HexFormat.of().formatHex(input.getMessageDigest().digest());
        } catch (final IOException | NoSuchAlgorithmException e) {
            // The error is logged and swallowed, so callers see only the empty result.
            Bootstrap.getLogger().error("Failed to hash " + path + ":", e);
            return "";
        }
    }
}
