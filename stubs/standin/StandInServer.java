/*
 * Stand-in server for the two servers the app cannot reach: the feedback form (POST formResponse,
 * setting feedback.url) and the wallpaper service (GET wallpapers?page=N and the images it names,
 * setting wallpaper.url). JDK only. Run: java stubs/standin/StandInServer.java PORT [RECORDS_FILE]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StandInServer {
    static final int PAGES = 3;
    static final int PAGE_SIZE = 10;
    static final Pattern IMAGE = Pattern.compile(".*images/(\\d{1,6})\\.png");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path records = args.length > 1 ? Path.of(args[1]) : null;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, records);
            }
        });
        server.start();
        System.out.println("listening on " + port);
    }

    static void handle(HttpExchange exchange, Path records) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Matcher image = IMAGE.matcher(path);
        if (method.equals("POST") && path.endsWith("formResponse")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder("formResponse");
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                line.append(' ').append(URLDecoder.decode(kv[0], StandardCharsets.UTF_8))
                        .append('=').append(value.replaceAll("\\R", "\\\\n"));
            }
            System.out.println(line);
            if (records != null) {
                Files.writeString(records, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            exchange.sendResponseHeaders(200, -1);
        } else if (method.equals("GET") && path.endsWith("wallpapers")) {
            int page = page(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            StringBuilder json = new StringBuilder("[");
            if (page >= 1 && page <= PAGES) {
                for (int k = (page - 1) * PAGE_SIZE + 1; k <= page * PAGE_SIZE; k++) {
                    if (json.length() > 1) json.append(',');
                    json.append("{\"imageUrl\":\"http://").append(host).append("/images/").append(k).append(".png\"}");
                }
            }
            send(exchange, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && image.matches()) {
            int k = Integer.parseInt(image.group(1));
            BufferedImage png = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((k * 0.13f) % 1f, 0.6f, 0.85f);
            for (int y = 0; y < png.getHeight(); y++) {
                for (int x = 0; x < png.getWidth(); x++) png.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(png, "png", out);
            send(exchange, "image/png", out.toByteArray());
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    /** The query's page number, or 0 when it is missing or not a number. */
    static int page(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("page=")) {
                try {
                    return Integer.parseInt(pair.substring(5));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
