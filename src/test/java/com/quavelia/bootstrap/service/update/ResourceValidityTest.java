/*
 * Checks when resources that ResourceFactory builds from JSON descriptions count as invalid,
 * inside a throwaway home folder. Each test places or changes files at a resource's path and calls
 * isInvalid again after every change.
 */
package com.quavelia.bootstrap.service.update;

import com.quavelia.bootstrap.service.http.responce.Resource;
import com.quavelia.bootstrap.service.update.resource.AbstractResource;
import com.quavelia.bootstrap.service.update.resource.CompressedResource;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.simplecode.util.JsonUtils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ResourceValidityTest {

    /**
     * JUnit makes a new empty folder for each test, so files from one test never reach the other.
     */
    @TempDir
    Path home;
    private ResourceFactory factory;

    /**
     * user.home is set before the factory is built, so any path the factory takes from that
     * property falls in the temp folder.
     */
    @BeforeEach
    void useFreshHome() {
        System.setProperty("user.home", home.toString());
        factory = new ResourceFactory();
    }

    /**
     * The file lands at place/name, and size is fixed at 3 bytes, the length of "one" and "two".
     */
    private AbstractResource create(String type, String name, String hash, String place) throws Exception {
        return factory.create(JsonUtils.getMapperDefault().readValue(String.format(
                "{\"type\":\"%s\",\"name\":\"%s\",\"hash\":\"%s\",\"size\":3,\"url\":\"/files/%s\",\"path\":\"%s/%s\"}",
                type, name, hash, name, place, name), Resource.class));
    }

    @Test
    void jarIsInvalidWhileMissingOrOfAnotherHash() throws Exception {
        // The test only passes if this hash matches the content "one".
        final AbstractResource launcher = create("LAUNCHER", "launcher.jar", "f97c5d29941bfb1b2fdab0874906ab82", "%bootstrap-path%");
        assertTrue(launcher.isInvalid());
        Files.createDirectories(launcher.getPath().getParent());
        Files.writeString(launcher.getPath(), "one");
        assertFalse(launcher.isInvalid());
        Files.writeString(launcher.getPath(), "two");
        assertTrue(launcher.isInvalid());
    }

    @Test
    void archiveIsInvalidUntilUnpackedAndWhenAnUnpackedFileOrItsHashChanges() throws Exception {
        final CompressedResource pack = (CompressedResource) create("COMPRESSED", "pack.zip", "first", "%runtimes-path%");
        Files.createDirectories(pack.getPath().getParent());
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(pack.getPath()))) {
            zip.putNextEntry(new ZipEntry("pack/data.txt"));
            zip.write("abc".getBytes());
        }
        assertTrue(pack.isInvalid());

        // Extraction unpacks pack/data.txt beside the archive and deletes the archive, after which
        // the pack counts as valid.
        pack.extract();
        final Path data = pack.getPath().resolveSibling("pack/data.txt");
        assertFalse(Files.exists(pack.getPath()));
        assertFalse(pack.isInvalid());
        // The same archive described with another hash is invalid, so the check depends on the
        // given hash and not only on the unpacked files.
        assertTrue(create("COMPRESSED", "pack.zip", "second", "%runtimes-path%").isInvalid());
        Files.writeString(data, "abcd");
        assertTrue(pack.isInvalid());
    }
}
