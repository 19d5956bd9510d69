/*
 * STAND-IN, not the Spense backend: the real one is a banking and sign-in server that is not rebuilt
 * here. This plain stand-in lets the SDK run on this machine. It listens on 127.0.0.1 only and answers
 * JSON worked out from each request:
 *   GET  /api/user/token/{token}               a known token: {"user_id"} and a session cookie; else 401
 *   GET  /api/user/logged_in                   whether the session cookie names one of its users
 *   GET  /api/themes                           {"--color-primary-500": "<r g b>"}
 *   POST /api/device/bind                      logged in: {"device_id", "device_auth"} for the device_uuid sent
 *   PUT  /api/device/bind                      records that device_id's failure
 *   GET  /api/device/binding/status/{uuid}     PENDING, SUCCESS once its SMS came in, or FAILURE
 *   POST /sms                                  the SMS gateway behind 5550100000: {"text": "CGFWT <device_auth>"}
 *   any other /api route                       echoes method, path, query, JSON body and the session's user
 * Errors answer {"type": "danger", "message": ...}.
 *
 * Start: java stubs/SpenseBackendStub.java <port> <token>... [--color "r g b"]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpenseBackendStub {
  public static final String DEFAULT_COLOR = "34 197 94";
  private static final String COOKIE = "spense_session";

  private final HttpServer server;
  private final String themeColor;
  private final List<String> tokens;
  private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
  private final Map<String, Device> devices = new ConcurrentHashMap<>();
  private final AtomicInteger nextDeviceId = new AtomicInteger(1);
  /** The last answer of the echo route, for a caller that gets no answer back. */
  public volatile String lastEcho;

  private static final class Device {
    final int id;
    final String auth;
    volatile String status = "PENDING";

    Device(int id, String auth) {
      this.id = id;
      this.auth = auth;
    }
  }

  /** Port 0 takes a free port; each token is a user, numbered from 1 in the given order. */
  public SpenseBackendStub(int port, String themeColor, List<String> tokens) throws IOException {
    this.themeColor = themeColor;
    this.tokens = new ArrayList<>(tokens);
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  public static void main(String[] args) throws IOException {
    List<String> tokens = new ArrayList<>();
    String color = DEFAULT_COLOR;
    for (int i = 1; i < args.length; i++) {
      if (args[i].equals("--color")) {
        color = args[++i];
      } else {
        tokens.add(args[i]);
      }
    }
    SpenseBackendStub stub = new SpenseBackendStub(Integer.parseInt(args[0]), color, tokens);
    System.out.println("Spense backend stand-in on http://127.0.0.1:" + stub.port());
  }

  private void handle(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    Integer user = sessionUser(exchange);
    try {
      if (method.equals("GET") && path.startsWith("/api/user/token/")) {
        int index = tokens.indexOf(path.substring("/api/user/token/".length()));
        if (index < 0) {
          danger(exchange, 401, "Invalid token");
          return;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, index + 1);
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
        send(exchange, 200, "{\"user_id\": " + (index + 1) + "}");
      } else if (method.equals("GET") && path.equals("/api/user/logged_in")) {
        send(exchange, 200, "{\"logged_in\": " + (user != null) + ", \"user_id\": " + user + "}");
      } else if (method.equals("GET") && path.equals("/api/themes")) {
        send(exchange, 200, "{\"--color-primary-500\": " + quote(themeColor) + "}");
      } else if (method.equals("POST") && path.equals("/api/device/bind")) {
        String uuid = field(body, "device_uuid");
        if (user == null || uuid == null) {
          danger(exchange, 401, user == null ? "Please log in first" : "device_uuid is missing");
          return;
        }
        Device device = new Device(nextDeviceId.getAndIncrement(),
            UUID.randomUUID().toString().substring(0, 8));
        devices.put(uuid, device);
        send(exchange, 200, "{\"device_id\": " + device.id + ", \"device_auth\": " + quote(device.auth) + "}");
      } else if (method.equals("PUT") && path.equals("/api/device/bind")) {
        String id = field(body, "device_id");
        Device device = devices.values().stream()
            .filter(d -> String.valueOf(d.id).equals(id)).findFirst().orElse(null);
        if (device == null) {
          danger(exchange, 404, "Unknown device");
          return;
        }
        device.status = "FAILURE";
        send(exchange, 200, "{\"device_binding_status\": \"FAILURE\"}");
      } else if (method.equals("GET") && path.startsWith("/api/device/binding/status/")) {
        Device device = devices.get(path.substring("/api/device/binding/status/".length()));
        if (device == null) {
          danger(exchange, 404, "Unknown device");
          return;
        }
        send(exchange, 200, "{\"status\": " + quote(device.status) + "}");
      } else if (method.equals("POST") && path.equals("/sms")) {
        String text = String.valueOf(field(body, "text"));
        boolean matched = false;
        for (Device device : devices.values()) {
          if (text.equals("CGFWT " + device.auth) && device.status.equals("PENDING")) {
            device.status = "SUCCESS";
            matched = true;
          }
        }
        send(exchange, 200, "{\"matched\": " + matched + "}");
      } else if (path.startsWith("/api/")) {
        String query = exchange.getRequestURI().getRawQuery();
        lastEcho = "{\"method\": " + quote(method) + ", \"path\": " + quote(path)
            + ", \"query\": " + (query == null ? "null" : quote(query))
            + ", \"body\": " + (body.trim().startsWith("{") ? body : "{}")
            + ", \"user_id\": " + user + "}";
        send(exchange, 200, lastEcho);
      } else {
        danger(exchange, 404, "No route for " + method + " " + path);
      }
    } catch (RuntimeException e) {
      danger(exchange, 500, String.valueOf(e.getMessage()));
    }
  }

  private Integer sessionUser(HttpExchange exchange) {
    for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
      for (String cookie : header.split(";")) {
        String[] pair = cookie.trim().split("=", 2);
        if (pair.length == 2 && pair[0].equals(COOKIE) && sessions.containsKey(pair[1])) {
          return sessions.get(pair[1]);
        }
      }
    }
    return null;
  }

  /** A top-level string or number field of a flat JSON object, or null. */
  private static String field(String json, String key) {
    Matcher m = Pattern.compile("\"" + Pattern.quote(key)
        + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9.]+))").matcher(json);
    if (!m.find()) {
      return null;
    }
    return m.group(1) != null ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(2);
  }

  private static String quote(String value) {
    return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  private static void danger(HttpExchange exchange, int status, String message) throws IOException {
    send(exchange, status, "{\"type\": \"danger\", \"message\": " + quote(message) + "}");
  }

  private static void send(HttpExchange exchange, int status, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
