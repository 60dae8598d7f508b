// Stand-in for the app's API server (the gateway behind SoundBoxConfig's URLs), which cannot be
// reached from here: a JDK HttpServer on 127.0.0.1. The privacy-policy path answers with the policy
// list read from a data file (privacy-policy-list.json beside this file); every other path echoes the
// method, query and body parameters and headers it received. Each answer sets the session cookie
// authId (kept when the request already carries one).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final String PRIVACY_POLICY_PATH = "privacy/queryPrivacyPolicyInfo.do";
    public static final File DEFAULT_DATA_FILE = new File("stubs/apiserver/privacy-policy-list.json");

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    private final File dataFile;

    public ApiServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1000);
        answer.addProperty("msg", "");
        if (exchange.getRequestURI().getPath().endsWith(PRIVACY_POLICY_PATH)) {
            JsonObject data = new JsonObject();
            String list = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
            data.add("privacyPolicyList", JsonParser.parseString(list));
            answer.add("data", data);
        } else {
            answer.add("data", echo(exchange));
        }
        String authId = requestCookie(exchange, "authId");
        if (authId == null) {
            authId = UUID.randomUUID().toString().replace("-", "");
        }
        exchange.getResponseHeaders().add("Set-Cookie", "authId=" + authId + "; Max-Age=86400; Path=/");
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject echo(HttpExchange exchange) throws IOException {
        Gson gson = new Gson();
        JsonObject data = new JsonObject();
        data.addProperty("method", exchange.getRequestMethod());
        data.addProperty("path", exchange.getRequestURI().getPath());
        data.add("query", gson.toJsonTree(parseForm(exchange.getRequestURI().getRawQuery())));
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonElement bodyJson;
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            bodyJson = JsonParser.parseString(body);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            bodyJson = gson.toJsonTree(parseMultipart(body, type.substring(type.indexOf("boundary=") + 9)));
        } else {
            bodyJson = gson.toJsonTree(parseForm(body));
        }
        data.add("body", bodyJson);
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey(), header.getValue().get(0));
        }
        data.add("headers", gson.toJsonTree(headers));
        return data;
    }

    private static Map<String, String> parseForm(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** Each part's name and its content as text. */
    private static Map<String, String> parseMultipart(String body, String boundary) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int contentStart = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (contentStart >= 0 && name.find() && name.start() < contentStart) {
                params.put(name.group(1), part.substring(contentStart + 4, part.length() - 2));
            }
        }
        return params;
    }

    private static String requestCookie(HttpExchange exchange, String name) {
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }
}
