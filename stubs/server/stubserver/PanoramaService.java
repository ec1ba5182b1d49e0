/*
 * Stub server, stand-in for the panorama point service.
 * Answers GET ...?latlon=LAT,LON&radius=R with {"pano":[...]}, the points
 * of the data file within R metres of LAT,LON, nearest first, each with its distance "dist" in
 * metres. The file holds the points in that shape without "dist", one a line. It also lists the
 * image paths that the app asks for each point, for the image services.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PanoramaService implements HttpHandler {

    private final List<String> points = new ArrayList<>();

    public PanoramaService(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.startsWith("{\"gid\""))
                points.add(line.replaceFirst(",$", ""));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] latlon = {};
        double radius = 0;
        for (String parameter : exchange.getRequestURI().getQuery().split("&")) {
            if (parameter.startsWith("latlon="))
                latlon = parameter.substring(7).split(",");
            else if (parameter.startsWith("radius="))
                radius = Double.parseDouble(parameter.substring(7));
        }
        List<Map.Entry<Double, String>> near = new ArrayList<>();
        for (String point : points) {
            String[] at = field(point, "latlon").split(" ");
            double dist = distance(Double.parseDouble(latlon[0]), Double.parseDouble(latlon[1]),
                    Double.parseDouble(at[0]), Double.parseDouble(at[1]));
            if (dist <= radius)
                near.add(Map.entry(dist, point));
        }
        near.sort(Map.Entry.comparingByKey());
        StringJoiner answer = new StringJoiner(",\n", "{\"pano\":[", "]}");
        for (Map.Entry<Double, String> point : near)
            answer.add("{\"dist\":" + point.getKey() + "," + point.getValue().substring(1));
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Paths of each point's 512x256 and 4096x2048 image: parent + dirname + "/512x256/" + img. */
    public Set<String> images() {
        Set<String> paths = new HashSet<>();
        for (String point : points) {
            String folder = field(point, "parent") + field(point, "dirname");
            paths.add(folder + "/512x256/" + field(point, "img"));
            paths.add(folder + "/4096x2048/" + field(point, "img"));
        }
        return paths;
    }

    /** Paths of each point's tiles: parent/dirname/4096X2048/pano_N/y_x_0.jpg, y 0..7, x 0..15. */
    public Set<String> tiles() {
        Set<String> paths = new HashSet<>();
        for (String point : points) {
            String folder = field(point, "parent") + "/" + field(point, "dirname") + "/4096X2048/"
                    + field(point, "img").replace(".jpg", "") + "/";
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 16; x++)
                    paths.add(folder + y + "_" + x + "_0.jpg");
            }
        }
        return paths;
    }

    private static String field(String point, String name) {
        Matcher value = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(point);
        value.find();
        return value.group(1);
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }
}
