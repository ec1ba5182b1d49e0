/*
 * Stub server: a small JDK-only stand-in for the municipality's servers that the app talks to
 * (pharmacy feature service, feedback SOAP service, panorama point service, panorama images and
 * tiles). It listens on 127.0.0.1 only; tests start it in-process and point the app's URL settings
 * at it.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {

    /** Folder of the data files beside this program. */
    public static final Path DATA = Paths.get("stubs", "server", "data");

    private final HttpServer server;
    public final FeedbackService feedback;

    /** Starts the server on 127.0.0.1 and the given port (0 picks a free one). */
    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        feedback = new FeedbackService();
        server.createContext("/arcgis/rest/services/", new FeatureService(DATA.resolve("pharmacies.json")));
        server.createContext("/geribildirim/Service1.asmx", feedback);
        PanoramaService panorama = new PanoramaService(DATA.resolve("panorama.json"));
        server.createContext("/panaromikyk/php/test.php", panorama);
        server.createContext("/resimleryk/", new ImageService(panorama.images(), DATA.resolve("pano.jpg")));
        server.createContext("/cbsp/", new ImageService(panorama.tiles(), DATA.resolve("tile.jpg")));
        server.start();
    }

    /** Base URL of the server, e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on " + stub.url());
    }
}
