// Stand-in for the ad SDK's server, whose address is not in the tree (the app's ad_server_url
// setting, or the JVM property verse.serverUrl, points at it). POST /ad/config?app_id=N answers
// the config stored for app N in the data dir (N.json) in the answer envelope
// {"code":0,"success":true,"adConfigData":...}; an app with no stored config gets code 10004
// (come back later). POST /event/report takes the SDK's signed event reports: it checks the md5
// sign of the envelope with the app's key (data dir, app-keys.properties), keeps the events (in
// memory and in a temp file, printed at start) and answers {"code":0}; a wrong sign gets code
// 40001, and while setReportFailing(true) every report gets code 50001. POST /collect/rules
// answers the ad-creative collection's rules (data dir, collect-rules.json) of the networks the
// request's items name, in the protocol's encoding: each rule's content is sent as Base64 of its
// JSON, in which a name list (a JSON array) is itself Base64 of its JSON. Each request is printed.
// Run: java -cp target/classes server.AdServer [port, default 8089] [data dir, default stubs/server/data]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class AdServer {

    private final HttpServer http;
    private final File dataDir;
    private final List<JsonArray> reports = new ArrayList<>();
    private final Path reportFile;
    private volatile boolean reportFailing;

    /**
     * Port 0 takes a free port; getUrl tells which.
     */
    public AdServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/ad/config", this::config);
        http.createContext("/event/report", this::report);
        http.createContext("/collect/rules", this::rules);
        reportFile = Files.createTempFile("ad-server-reports", ".jsonl");
    }

    /**
     * The data arrays of the reports accepted so far, oldest first.
     */
    public synchronized List<JsonArray> getReports() {
        return new ArrayList<>(reports);
    }

    public Path getReportFile() {
        return reportFile;
    }

    /**
     * While on, every report is answered with an error code.
     */
    public void setReportFailing(boolean failing) {
        reportFailing = failing;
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

    private void rules(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[ad server] " + exchange.getRequestMethod() + " /collect/rules " + body);
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        Set<Integer> asked = new HashSet<>();
        JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("items")
                .forEach(item -> asked.add(item.getAsJsonObject().get("id").getAsInt()));
        JsonArray rules = new JsonArray();
        for (JsonElement stored : JsonParser.parseString(Files.readString(new File(dataDir, "collect-rules.json").toPath()))
                .getAsJsonObject().getAsJsonArray("rules")) {
            JsonObject rule = stored.getAsJsonObject().deepCopy();
            if (!asked.contains(rule.get("platformId").getAsInt())) {
                continue;
            }
            JsonObject content = rule.getAsJsonObject("content");
            for (Map.Entry<String, JsonElement> entry : content.entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    entry.setValue(new JsonPrimitive(base64(entry.getValue().toString())));
                }
            }
            rule.addProperty("content", base64(content.toString()));
            rules.add(rule);
        }
        JsonObject ruleSet = new JsonObject();
        ruleSet.add("rules", rules);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("rules", ruleSet);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private void report(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        JsonObject envelope = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray data = envelope.getAsJsonArray("data");
        List<String> names = new ArrayList<>();
        data.forEach(e -> names.add(e.getAsJsonObject().get("event").getAsString()));
        String answer;
        if (!signOf(envelope).equals(envelope.get("sign").getAsString())) {
            answer = "{\"code\":40001,\"msg\":\"sign mismatch\"}";
        } else if (reportFailing) {
            answer = "{\"code\":50001,\"msg\":\"report store unavailable\"}";
        } else {
            synchronized (this) {
                reports.add(data);
                StringBuilder lines = new StringBuilder();
                data.forEach(e -> lines.append(e).append('\n'));
                Files.writeString(reportFile, lines, StandardOpenOption.APPEND);
            }
            answer = "{\"code\":0}";
        }
        System.out.println("[ad server] POST /event/report app_id=" + envelope.get("app_id").getAsString()
                + " events=" + names + " -> " + answer);
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * md5 of app_id, nonce_str, property ({k=v...} in the sent order), sign_type, source and
     * timestamp (each as key=value, no separators) followed by the app's key; "" for an unknown app.
     */
    private String signOf(JsonObject envelope) throws IOException {
        Properties keys = new Properties();
        try (FileReader reader = new FileReader(new File(dataDir, "app-keys.properties"))) {
            keys.load(reader);
        }
        String appId = envelope.get("app_id").getAsString();
        String appKey = keys.getProperty(appId);
        if (appKey == null) {
            return "";
        }
        StringBuilder property = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : envelope.getAsJsonObject("property").entrySet()) {
            property.append(entry.getKey()).append('=')
                    .append(entry.getValue().isJsonNull() ? "null" : entry.getValue().getAsString());
        }
        String plain = "app_id=" + appId + "nonce_str=" + envelope.get("nonce_str").getAsString()
                + "property={" + property + "}sign_type=" + envelope.get("sign_type").getAsString()
                + "source=" + envelope.get("source").getAsString()
                + "timestamp=" + envelope.get("timestamp").getAsString() + appKey;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        AdServer server = new AdServer(port, dataDir).start();
        System.out.println("[ad server] serving " + dataDir + " at " + server.getUrl() + ", reports kept in " + server.getReportFile());
    }
}
