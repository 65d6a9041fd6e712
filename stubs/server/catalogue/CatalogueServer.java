/*
 * Stand-in for the catalogue host, which can't be had here: serves the files of one folder
 * (stubs/catalogue for the start) on 127.0.0.1, with ${base} in them replaced by the server's own
 * address. The start and the tests point MyConfig.URL_CONTENT_JSON and URL_OTHER_APPS_JSON at it.
 */
package catalogue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class CatalogueServer {
    private final HttpServer server;
    private final String base;

    public CatalogueServer(final Path folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = new byte[0];
            int status = 404;
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
            // No kept-alive connections, so a stopped server is at once a server that can't be reached.
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String name) {
        return base + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }
}
