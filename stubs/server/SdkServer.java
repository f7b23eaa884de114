/*
 * Stand-in for the operations server (the real one is not known). Run it with
 *   java stubs/server/SdkServer.java [port] [data folder]
 * (port 0 takes a free one; the data folder defaults to stubs/server). It makes the SDK key at its
 * start and serves it, answers the SDK's init with config.json, serves the two consent texts and
 * the download addresses from the files beside it, and prints each log record it receives.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

public class SdkServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        String key = UUID.randomUUID().toString().replace("-", "");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sdk/getFK", exchange -> reply(exchange, 200, key));
        server.createContext("/sdk/init", exchange -> {
            TreeMap<String, String> form = form(exchange);
            if (!key.equals(form.get("pubKey"))) {
                reply(exchange, 403, "unknown key");
                return;
            }
            System.out.println("init " + form);
            String config = Files.readString(data.resolve("config.json"));
            String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
            reply(exchange, 200, "{\"server\":\"" + self + "\",\"config\":" + config + "}");
        });
        server.createContext("/sdk/yhxy", exchange -> reply(exchange, 200, Files.readString(data.resolve("yhxy.txt"))));
        server.createContext("/sdk/yszc", exchange -> reply(exchange, 200, Files.readString(data.resolve("yszc.txt"))));
        server.createContext("/sdk/download", exchange -> {
            Properties addresses = new Properties();
            try (Reader reader = Files.newBufferedReader(data.resolve("downloads.properties"))) {
                addresses.load(reader);
            }
            String query = exchange.getRequestURI().getQuery();
            String address = addresses.getProperty(query == null ? "" : query.replace("id=", ""));
            reply(exchange, address == null ? 404 : 200, address == null ? "no address" : address);
        });
        server.createContext("/sdk/log", exchange -> {
            System.out.println("log " + form(exchange));
            reply(exchange, 200, "ok");
        });
        server.start();
        System.out.println("SdkServer listening on http://localhost:" + server.getAddress().getPort());
    }

    private static TreeMap<String, String> form(HttpExchange exchange) throws IOException {
        TreeMap<String, String> form = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
