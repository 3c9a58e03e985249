/*
 * Starts a local update server for tests. First serve.sh fills target/serve-test, receiving any
 * extra arguments, and then a single-file Java program serves that folder on a free port. start
 * blocks until the port accepts connections and then points this JVM's http proxy properties at
 * it. close destroys the server process and leaves those properties set.
 */
package com.quavelia.bootstrap;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The stand-in update server of stubs/ on a free port of 127.0.0.1, serving a folder that
 * stubs/serve.sh fills; the JVM's HTTP proxy points at it while it runs.
 */
public class StubServer implements AutoCloseable {
    /**
     * The java launcher of the JVM running the tests, so child programs run on the same Java.
     */
    public static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();

    public final Path folder;
    public final int port;
    private final Process process;

    private StubServer(Path folder, int port, Process process) {
        this.folder = folder;
        this.port = port;
        this.process = process;
    }

    public static StubServer start(String... serveArgs) throws Exception {
        final Path folder = Paths.get("target/serve-test").toAbsolutePath();
        final List<String> serve = new ArrayList<>(List.of("bash", "stubs/serve.sh", folder.toString()));
        serve.addAll(List.of(serveArgs));
        // A nonzero exit from serve.sh fails the test before any server starts.
        assertEquals(0, new ProcessBuilder(serve).inheritIO().start().waitFor());
        final int port = freePort();
        final Process process = new ProcessBuilder(JAVA, "stubs/server/UpdateServer.java", folder.toString(), String.valueOf(port))
                .inheritIO().start();
        // Polls every 200 ms, with no time limit, until the server accepts a connection.
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException notYet) {
                Thread.sleep(200);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return new StubServer(folder, port, process);
    }

    public static int freePort() throws IOException {
        // Port 0 lets the system pick a free port, and closing the socket releases that port for
        // the server.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
