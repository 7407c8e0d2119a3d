package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the channel config server: serves the files under root over HTTP on 127.0.0.1:8765,
 * the address stubs/res gives config_url.
 */
public class ConfigServer {

    public static HttpServer start(String root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        });
        server.start();
        return server;
    }
}
