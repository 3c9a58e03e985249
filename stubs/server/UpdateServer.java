// Stand-in for the update server at BaseEnvironment.httpDomain, which cannot be reached here.
// Run: java stubs/server/UpdateServer.java FOLDER PORT, then start the bootstrap with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. GET /bootstrap lists the files of FOLDER with
// their MD5 and size, GET /files/NAME serves one of them, anything else answers 404.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.StringJoiner;
import java.util.stream.Stream;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        final Path folder = Paths.get(args[0]);
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            final Path file = folder.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (path.equals("/bootstrap")) {
                send(exchange, list(folder).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && Files.isRegularFile(file)) {
                send(exchange, Files.readAllBytes(file));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        System.out.println("Сервер обновлений слушает 127.0.0.1:" + args[1] + ", папка " + folder.toAbsolutePath());
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    private static String list(Path folder) throws IOException {
        final StringJoiner json = new StringJoiner(",", "[", "]");
        try (Stream<Path> files = Files.list(folder).sorted()) {
            for (Path file : (Iterable<Path>) files::iterator) {
                final String name = file.getFileName().toString();
                final String type = type(name);
                if (type == null || !Files.isRegularFile(file)) {
                    continue;
                }
                final String place = type.equals("RUNTIME") || type.equals("COMPRESSED") ? "%runtimes-path%" : "%bootstrap-path%";
                json.add(String.format("{\"type\":\"%s\",\"name\":\"%s\",\"hash\":\"%s\",\"size\":%d,\"url\":\"%%domain%%/files/%s\",\"path\":\"%s/%s\"}",
                        type, name, md5(file), Files.size(file), name, place, name));
            }
        }
        return json.toString();
    }

    private static String type(String name) {
        if (name.equals("bootstrap.jar") || name.equals("updater.jar") || name.equals("launcher.jar")) {
            return name.replace(".jar", "").toUpperCase();
        }
        if (name.endsWith(".zip") || name.endsWith(".tar.gz")) {
            return name.startsWith("runtime-") ? "RUNTIME" : "COMPRESSED";
        }
        return null;
    }

    private static String md5(Path file) throws IOException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
