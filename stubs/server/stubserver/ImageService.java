/*
 * Stub server, stand-in for the panorama image and tile folders.
 * Answers a GET of any of the given paths (below the service's own path,
 * as the server decodes it) with the one placeholder image, and any other path with 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public class ImageService implements HttpHandler {

    private final Set<String> paths;
    private final byte[] image;

    public ImageService(Set<String> paths, Path image) throws IOException {
        this.paths = paths;
        this.image = Files.readAllBytes(image);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        if (!paths.contains(path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }
}
