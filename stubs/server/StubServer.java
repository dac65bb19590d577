// Stand-in for the app's server (statistics, version data, offers), for runs on this machine.
// Start it from the repository's root with
//   java stubs/server/StubServer.java 8010
// and point the app at it with the system property gn8.server=127.0.0.1:8010.
// Each statistics or click GET gets 200 and its path and query are printed; the version data and
// the offers are the files version.json and offers.json beside this one; other paths get 404.

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StubServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8010;
        Path dir = Path.of("stubs", "server");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int code = 200;
            byte[] body;
            if (path.equals("/version_data/get_version_data.php")) {
                body = Files.readAllBytes(dir.resolve("version.json"));
            } else if (path.equals("/offer/get_offers.php")) {
                body = Files.readAllBytes(dir.resolve("offers.json"));
            } else if (path.startsWith("/user_retention_rates_statistics/") || path.startsWith("/offer_statistical/")
                    || path.equals("/offer/click.php")) {
                System.out.println(path + "?" + exchange.getRequestURI().getRawQuery());
                body = "ok".getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        System.out.println("StubServer on 127.0.0.1:" + port);
    }
}
