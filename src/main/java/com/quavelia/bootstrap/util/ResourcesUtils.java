/*
 * Two static concurrent maps back the lookups. A load that throws leaves no entry behind, because
 * the exception escapes computeIfAbsent, so a later call tries the load again.
 */
package com.quavelia.bootstrap.util;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Classpath images and fonts, each loaded once and cached after that.
 */
public class ResourcesUtils {

    private static final Map<String, BufferedImage> images = new ConcurrentHashMap<>();
    private static final Map<String, Font> fonts = new ConcurrentHashMap<>();

    public static BufferedImage getOrCreateBufferedImage(final String path) {
        return images.computeIfAbsent(path, key -> {
            try (final InputStream input = ResourcesUtils.class.getResourceAsStream(key)) {
                // ImageIO.read returns null for an unrecognised format, and computeIfAbsent then
                // stores nothing and returns null.
                return ImageIO.read(input);
            } catch (final IOException e) {
                throw new UncheckedIOException("Failed to load image " + key, e);
            }
        });
    }

    /**
     * Name "Montserrat-Medium" loads "/assets/fonts/Montserrat-Medium.ttf"; the cached font is
     * derived to the given size.
     */
    public static Font getOrCreateFont(final String name, final float size) {
        // Only the base font is cached, and deriveFont makes a new Font of the requested size on
        // every call; for example, sizes 14f and 20f share one loaded file.
        return fonts.computeIfAbsent(name, key -> {
            try (final InputStream input = ResourcesUtils.class.getResourceAsStream("/assets/fonts/" + key + ".ttf")) {
                return Font.createFont(Font.TRUETYPE_FONT, input);
            } catch (final IOException | FontFormatException e) {
                throw new IllegalStateException("Failed to load font " + key, e);
            }
        }).deriveFont(size);
    }
}
