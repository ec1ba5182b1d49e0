/*
 * Stub server, stand-in for the pharmacy feature service.
 * Answers GET .../query?where=...&f=json in Esri JSON from the data
 * file. The file is Esri JSON with one feature a line; a where clause is 1=1 (all) or FIELD=value
 * / FIELD='value' (the attribute equals value as text). Any other clause gets an Esri JSON error.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeatureService implements HttpHandler {

    private static final Pattern EQUALS = Pattern.compile("([A-Za-z_]\\w*)\\s*=\\s*(?:'([^']*)'|(\\S+))");

    /** The file up to the first feature, e.g. {"spatialReference":...,"features":[ */
    private final StringBuilder head = new StringBuilder();
    private final List<String> features = new ArrayList<>();

    public FeatureService(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.startsWith("{\"attributes\""))
                features.add(line.replaceFirst(",$", ""));
            else if (features.isEmpty())
                head.append(line);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String where = "";
        for (String parameter : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            if (parameter.startsWith("where="))
                where = URLDecoder.decode(parameter.substring(6), "UTF-8").trim();
        }
        Matcher equals = EQUALS.matcher(where);
        String answer;
        if (where.equals("1=1")) {
            answer = answer(features);
        } else if (equals.matches()) {
            String value = Pattern.quote(equals.group(2) != null ? equals.group(2) : equals.group(3));
            Pattern attribute = Pattern.compile("\"" + equals.group(1) + "\":(" + value + "|\"" + value + "\")[,}]");
            List<String> found = new ArrayList<>();
            for (String feature : features) {
                if (attribute.matcher(feature).find())
                    found.add(feature);
            }
            answer = answer(found);
        } else {
            answer = "{\"error\":{\"code\":400,\"message\":\"Unsupported where clause\",\"details\":[]}}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(List<String> found) {
        return head + "\n" + String.join(",\n", found) + "\n]}";
    }
}
