// Stand-in for the ad SDK's server, whose address is not in the tree (the app's ad_server_url
// setting, or the JVM property verse.serverUrl, points at it). POST /ad/config?app_id=N answers
// the config stored for app N in the data dir (N.json) in the answer envelope
// {"code":0,"success":true,"adConfigData":...}; an app with no stored config gets code 10004
// (come back later). Each request is printed.
// Run: java -cp target/classes server.AdServer [port, default 8089] [data dir, default stubs/server/data]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServer {

    private final HttpServer http;
    private final File dataDir;

    /**
     * Port 0 takes a free port; getUrl tells which.
     */
    public AdServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/ad/config", this::config);
    }

    public AdServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void config(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getQuery();
        String appId = query != null && query.matches("app_id=\\d+") ? query.substring("app_id=".length()) : "";
        System.out.println("[ad server] " + exchange.getRequestMethod() + " /ad/config app_id=" + appId + " " + body);
        if (!"POST".equals(exchange.getRequestMethod()) || appId.isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        File stored = new File(dataDir, appId + ".json");
        String answer = stored.isFile()
                ? "{\"code\":0,\"success\":true,\"adConfigData\":" + Files.readString(stored.toPath()) + "}"
                : "{\"code\":10004,\"success\":false,\"msg\":\"no config for app " + appId + " yet\"}";
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        AdServer server = new AdServer(port, dataDir).start();
        System.out.println("[ad server] serving " + dataDir + " at " + server.getUrl());
    }
}
