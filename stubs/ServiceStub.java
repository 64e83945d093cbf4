// Stand-in for the feedback service (feedback-service.example) and the apps service
// (apps.example), which can't be had here: a small HTTPS server on 127.0.0.1:443 for both names.
// POST /api/v1/feedback appends the request's signing headers and JSON body as one line to a
// file; GET /api/v1/apps answers the app list read from a JSON file, and GET /icons/NAME the
// placeholder icon NAME from the folder icons/ beside that file.
// Run: java stubs/ServiceStub.java KEYSTORE.p12 APPS.json FEEDBACK-LOG
// The app's JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts KEYSTORE.p12.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServiceStub {
    private static final String[] SIGNED_HEADERS = {"Client-Id", "Timestamp", "Authorization"};

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        Path apps = Paths.get(args[1]);
        Path icons = apps.resolveSibling("icons");
        Path feedbackLog = Paths.get(args[2]);
        Files.deleteIfExists(feedbackLog);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/v1/apps", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                answer(exchange, 200, Files.readString(apps));
            } else {
                answer(exchange, 405, "{}");
            }
        });
        server.createContext("/icons/", exchange -> {
            Path icon = icons.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(icon)) {
                answer(exchange, 200, "image/png", Files.readAllBytes(icon));
            } else {
                answer(exchange, 404, "{}");
            }
        });
        server.createContext("/api/v1/feedback", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "{}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!body.startsWith("{")) {
                answer(exchange, 400, "{}");
                return;
            }
            StringBuilder line = new StringBuilder("{\"headers\":{");
            for (int i = 0; i < SIGNED_HEADERS.length; i++) {
                String value = exchange.getRequestHeaders().getFirst(SIGNED_HEADERS[i]);
                line.append(i == 0 ? "" : ",").append('"').append(SIGNED_HEADERS[i]).append("\":")
                        .append(value == null ? "null" : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
            }
            line.append("},\"body\":").append(body.replace('\n', ' ')).append("}\n");
            synchronized (ServiceStub.class) {
                Files.writeString(feedbackLog, line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            answer(exchange, 200, "{}");
        });
        server.start();
        System.out.println("ServiceStub listening on 127.0.0.1:443");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        answer(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
