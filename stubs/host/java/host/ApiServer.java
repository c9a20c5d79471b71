// Stand-in for the app's API server (the real one can't be had here): a loopback HTTP server answering the app's fetches.
package host;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Binds to 127.0.0.1 only. Each endpoint answers at the path given to route(); everything else
 * is a 404 JSON reply, except generated images under /images/NAME.png and the HTML pages under
 * /pages/NAME.html. Request paths and routed URLs are never logged or echoed.
 */
public final class ApiServer {

    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]+");
    private static final String JSON = "application/json; charset=utf-8";

    private final int requestedPort;
    private final ServerData data = new ServerData();
    private final Map<Endpoint, Route> routes = new EnumMap<>(Endpoint.class);
    private final Map<Endpoint, AtomicInteger> counts = new EnumMap<>(Endpoint.class);
    private HttpServer server;
    private ExecutorService executor;

    /**
     * A node may carry a query of its own; it is kept so endpoints sharing one path can still be
     * told apart. Neither part is ever printed.
     */
    private static final class Route {
        final String path;
        final String query;

        Route(String path, String query) {
            this.path = path;
            this.query = query;
        }
    }

    /**
     * @param port the port to bind on 127.0.0.1; 0 picks any free port
     */
    public ApiServer(int port) {
        this.requestedPort = port;
        for (Endpoint e : Endpoint.values()) {
            counts.put(e, new AtomicInteger());
        }
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /**
     * "http://127.0.0.1:PORT/" of the running server.
     */
    public synchronized String baseUrl() {
        if (server == null) {
            throw new IllegalStateException("server not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Makes the path of fullUrl (and its own query, if it has one) answer endpoint e. The URL's
     * host and port are not looked at.
     */
    public synchronized void route(Endpoint e, String fullUrl) {
        URL url;
        try {
            url = new URL(fullUrl);
        } catch (MalformedURLException ex) {
            // the message would hold the URL; keep it out of logs
            throw new IllegalArgumentException("route for " + e + " is not a valid URL");
        }
        String query = url.getQuery();
        routes.put(e, new Route(url.getPath(), query == null || query.isEmpty() ? null : query));
    }

    /**
     * Requests that reached endpoint e since the server was made.
     */
    public int requestCount(Endpoint e) {
        return counts.get(e).get();
    }

    // ---- request handling ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if (!"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method)) {
                sendJson(exchange, 405, ServerData.wrap(405, "Method not allowed", null));
                return;
            }
            String rawPath = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Match match = match(rawPath, rawQuery);
            if (match != null) {
                counts.get(match.endpoint).incrementAndGet();
                sendJson(exchange, 200, answer(match, rawQuery));
                return;
            }
            String image = name(rawPath, "/images/", ".png");
            if (image != null) {
                send(exchange, 200, "image/png", PngImages.render(image), true);
                return;
            }
            String pageName = name(rawPath, "/pages/", ".html");
            byte[] page = pageName == null ? null : page(pageName);
            if (page != null) {
                send(exchange, 200, "text/html; charset=utf-8", page, true);
            } else {
                sendJson(exchange, 404, ServerData.wrap(404, "Not found", null));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, ServerData.wrap(500, "Internal server error", null));
        } finally {
            exchange.close();
        }
    }

    private static final class Match {
        final Endpoint endpoint;
        final String searchText;

        Match(Endpoint endpoint, String searchText) {
            this.endpoint = endpoint;
            this.searchText = searchText;
        }
    }

    /**
     * Exact path matches first (the route's own query, if any, must begin the request's query;
     * the longest such query wins). The city search node gets the typed text appended, so it also
     * matches by prefix: the text is what follows the node in the query or in the path.
     */
    private synchronized Match match(String rawPath, String rawQuery) {
        String query = rawQuery == null ? "" : rawQuery;
        Endpoint best = null;
        int bestLength = -1;
        for (Map.Entry<Endpoint, Route> entry : routes.entrySet()) {
            Route route = entry.getValue();
            if (!route.path.equals(rawPath)) {
                continue;
            }
            int length = route.query == null ? 0 : route.query.length();
            if ((route.query == null || query.startsWith(route.query)) && length > bestLength) {
                best = entry.getKey();
                bestLength = length;
            }
        }
        Route cities = routes.get(Endpoint.CITIES);
        if (best == Endpoint.CITIES) {
            String text = cities.query == null ? lastValue(query) : query.substring(cities.query.length());
            return new Match(Endpoint.CITIES, decode(text));
        }
        if (best != null) {
            return new Match(best, null);
        }
        if (cities != null && cities.query == null && rawPath.startsWith(cities.path)) {
            return new Match(Endpoint.CITIES, decode(rawPath.substring(cities.path.length())));
        }
        return null;
    }

    private JsonObject answer(Match match, String rawQuery) {
        Map<String, String> params = params(rawQuery);
        String base = baseUrl();
        switch (match.endpoint) {
            case INIT_DATA:
                return data.initData(base);
            case BASE_QUESTIONS:
                return data.baseQuestions(params, base);
            case PRACTICE_QUESTIONS:
                return data.practiceQuestions(params, base);
            case EXAM_QUESTIONS:
                return data.examQuestions(params, base);
            case TRAFFIC_SIGNALS:
                return data.trafficSignals(params, base);
            case RTO_INFORMATION:
                return data.rtoInformation();
            case CITIES:
                return data.cities(match.searchText);
            case DRIVING_SCHOOLS:
                return data.drivingSchools(params);
            case APP_LINKS:
                return data.topApps(base);
            default:
                return ServerData.wrap(404, "Not found", null);
        }
    }

    /**
     * Splits on both '&' and '?', since a node's own query may be followed by "?lang=...".
     */
    static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("[&?]")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(key, value);
        }
        return params;
    }

    private static String lastValue(String query) {
        String[] pairs = query.split("[&?]");
        String last = pairs.length == 0 ? "" : pairs[pairs.length - 1];
        int eq = last.indexOf('=');
        return eq < 0 ? last : last.substring(eq + 1);
    }

    private static String decode(String raw) {
        try {
            return URLDecoder.decode(raw, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return raw;
        }
    }

    /**
     * NAME out of prefix + NAME + suffix, or null when the path has another shape or NAME holds
     * anything but letters, digits, '_' and '-'.
     */
    private static String name(String rawPath, String prefix, String suffix) {
        if (!rawPath.startsWith(prefix) || !rawPath.endsWith(suffix) || rawPath.length() <= prefix.length() + suffix.length()) {
            return null;
        }
        String name = rawPath.substring(prefix.length(), rawPath.length() - suffix.length());
        return NAME.matcher(name).matches() ? name : null;
    }

    private static byte[] page(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/server/pages/" + name + ".html")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, JSON, body.toString().getBytes(StandardCharsets.UTF_8), false);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body, boolean cacheable) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // Volley keeps its own HTTP cache; JSON forbids it so every fetch the app makes reaches
        // here and requestCount shows what the app's own caching did.
        exchange.getResponseHeaders().set("Cache-Control", cacheable ? "max-age=3600" : "no-store, no-cache");
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
