package com.ralreren.app.bike.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bike backend that http.HttpHelper and http.ApiHelper call (not reachable
 * here). A plain HTTP server on 127.0.0.1 under /api/biu/; BackendStore keeps what the app sends,
 * per user, and the data file. Replies are {"meta": {"code", "error_type", "error_message"},
 * "data": ...}; code 200 is success, 2001 + UrlAuthException an unknown token. The weather paths
 * answer plain JSON.
 *
 * start() picks a free port and points the app at it (system property bike.api.url).
 */
public class BikeBackend implements HttpHandler {

    public static final String PREFIX = "/api/biu/";

    private static final Gson GSON = new Gson();
    private static final BackendStore STORE = new BackendStore();
    private static HttpServer sServer;

    /** Starts on a free port, or on the port last used when it is started again after stop(). */
    public static synchronized int start() throws IOException {
        if (sServer == null) {
            int port = Integer.parseInt(System.getProperty("bike.api.port", "0"));
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            sServer.createContext(PREFIX, new BikeBackend());
            sServer.start();
            port = sServer.getAddress().getPort();
            System.setProperty("bike.api.port", String.valueOf(port));
            System.setProperty("bike.api.url", "http://127.0.0.1:" + port + PREFIX);
        }
        return sServer.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** Lets a signed-in user's sso token in (the login service's stand-in issues the tokens). */
    public static void addToken(String token) {
        STORE.addToken(token);
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("bike.api.port", args[0]);
        }
        for (int i = 1; i < args.length; i++) {
            addToken(args[i]);
        }
        start();
        System.out.println("bike backend on " + System.getProperty("bike.api.url"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        byte[] raw = read(exchange.getRequestBody());
        String body = new String(raw, "UTF-8");
        int status = 200;
        JsonElement reply;
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            JsonObject json = null;
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json")) {
                json = new JsonParser().parse(body).getAsJsonObject();
            } else if (type != null && type.startsWith("multipart/form-data")) {
                // 头像上传: 只有一个文件字段
                params.put("boundary", type.substring(type.indexOf("boundary=") + "boundary=".length()));
            } else {
                params.putAll(parseForm(body));
            }
            if (path.startsWith("weather/")) {
                reply = STORE.weather(path, params);
            } else if (path.startsWith("head/")) {
                byte[] image = STORE.headImage(path.substring("head/".length()));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
                if (image != null) {
                    exchange.getResponseBody().write(image);
                }
                exchange.close();
                return;
            } else if (path.equals("user/head")) {
                BackendStore.User user = STORE.user(exchange.getRequestHeaders().getFirst("token"));
                reply = user == null ? envelope(2001, "UrlAuthException", "unknown token", null)
                        : STORE.uploadHead(user, multipartFile(raw, params.get("boundary")),
                        "http://127.0.0.1:" + sServer.getAddress().getPort() + PREFIX + "head/");
            } else {
                BackendStore.User user = STORE.user(exchange.getRequestHeaders().getFirst("token"));
                if (user == null) {
                    reply = envelope(2001, "UrlAuthException", "unknown token", null);
                } else {
                    reply = STORE.handle(user, path, params, json);
                    if (reply == null) {
                        status = 404;
                        reply = envelope(404, "NotFoundException", "no such path: " + path, null);
                    }
                }
            }
        } catch (BackendStore.NotFound e) {
            reply = envelope(404, "NotFoundException", e.getMessage(), null);
        } catch (RuntimeException e) {
            status = 500;
            reply = envelope(500, "ServerException", String.valueOf(e), null);
        }
        byte[] bytes = GSON.toJson(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static JsonObject envelope(int code, String errorType, String message, JsonElement data) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("error_type", errorType);
        meta.addProperty("error_message", message);
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        reply.add("data", data);
        return reply;
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** The content of the first part of a multipart/form-data body. */
    static byte[] multipartFile(byte[] body, String boundary) throws IOException {
        String text = new String(body, "ISO-8859-1");
        int start = text.indexOf("\r\n\r\n", text.indexOf("--" + boundary)) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        return text.substring(start, end).getBytes("ISO-8859-1");
    }
}
