/*
 * Serves, over local HTTP, a token endpoint, an account list and a report endpoint shaped like
 * Google's OAuth2 and Analytics v3 services, with all answers built from a JSON data file.
 */
package com.ralvaza.stubs.googleanalytics;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google's services that the Google Analytics connector calls: the OAuth2 token endpoint
 * (refresh-token grant), the Management API's accountSummaries and the Core Reporting API's data/ga
 * (v3), served over plain HTTP on 127.0.0.1.
 *
 * Everything comes from a JSON data file the run gives it:
 * <pre>
 * {"clients": {"clientId": "clientSecret"},
 *  "refreshTokens": {"refreshToken": "clientId"},
 *  "accounts": [{"id": "1", "name": "Acme", "webProperties": [{"id": "UA-1-1", "name": "acme.example",
 *     "profiles": [{"id": "101", "name": "All Web Site Data",
 *        "rows": [{"ga:date": "20240101", "ga:country": "France", "ga:sessions": 3, "ga:users": 2}]}]}]}]}
 * </pre>
 * A report groups a profile's rows of the date range by the requested dimensions (in ascending order of
 * their values), sums the requested metrics and pages the result by start-index and max-results.
 * A row without a dimension has "(not set)" for it, without a metric 0.
 *
 * Start: GoogleAnalyticsStub dataFile [port]; the connector is pointed at the printed address by the
 * setting ralvaza.googleApiUrl (or RALVAZA_GOOGLE_API_URL).
 */
public class GoogleAnalyticsStub {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final DateTimeFormatter REQUEST_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter ROW_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final int MAX_DIMENSIONS = 7;
    private static final int MAX_METRICS = 10;
    private static final int MAX_RESULTS = 10000;

    private final JsonNode data;
    private final HttpServer server;
    /**
     * Issued tokens stay valid for the whole run; Google's access tokens stop working after the
     * expires_in seconds.
     */
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    public GoogleAnalyticsStub(Path dataFile, int port) throws IOException {
        this.data = MAPPER.readTree(dataFile.toFile());
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/token", this::token);
        server.createContext("/analytics/v3/management/accountSummaries", exchange -> api(exchange, this::accountSummaries));
        server.createContext("/analytics/v3/data/ga", exchange -> api(exchange, this::dataGa));
        server.start();
    }

    /** The address the setting ralvaza.googleApiUrl takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: GoogleAnalyticsStub dataFile [port]");
            System.exit(1);
        }
        GoogleAnalyticsStub stub = new GoogleAnalyticsStub(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Google Analytics stand-in listening on " + stub.url());
    }

    /** A failure answered with an HTTP status and a JSON body. */
    private static class Reply extends Exception {
        final int status;
        final JsonNode body;

        Reply(int status, JsonNode body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    private interface Handler {
        JsonNode handle(HttpExchange exchange, Map<String, String> params) throws Reply;
    }

    // POST /token: grant_type=refresh_token with client_id, client_secret and refresh_token
    private void token(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String clientId = form.getOrDefault("client_id", "");
            JsonNode secret = data.path("clients").get(clientId);
            if (secret == null || !secret.asText().equals(form.get("client_secret"))) {
                throw new Reply(401, tokenError("invalid_client", "The OAuth client was not found."));
            }
            if (!"refresh_token".equals(form.get("grant_type"))) {
                throw new Reply(400, tokenError("unsupported_grant_type", "Invalid grant_type: " + form.get("grant_type")));
            }
            JsonNode owner = data.path("refreshTokens").get(form.getOrDefault("refresh_token", ""));
            if (owner == null || !owner.asText().equals(clientId)) {
                throw new Reply(400, tokenError("invalid_grant", "Bad Request"));
            }
            String accessToken = UUID.randomUUID().toString();
            accessTokens.add(accessToken);
            ObjectNode body = MAPPER.createObjectNode();
            body.put("access_token", accessToken);
            body.put("expires_in", 3599);
            body.put("token_type", "Bearer");
            send(exchange, 200, body);
        } catch (Reply reply) {
            send(exchange, reply.status, reply.body);
        }
    }

    // Requests of the APIs need an access token the token endpoint handed out
    private void api(HttpExchange exchange, Handler handler) throws IOException {
        try {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ")
                    || !accessTokens.contains(authorization.substring("Bearer ".length()))) {
                throw new Reply(401, apiError(401, "Invalid Credentials"));
            }
            send(exchange, 200, handler.handle(exchange, parseQuery(exchange.getRequestURI().getRawQuery())));
        } catch (Reply reply) {
            send(exchange, reply.status, reply.body);
        } catch (RuntimeException e) {
            send(exchange, 500, apiError(500, String.valueOf(e)));
        }
    }

    /**
     * The query parameters are ignored and all accounts come back on one page, while the real
     * accountSummaries list honours max-results and start-index; every profile is given type WEB.
     */
    private JsonNode accountSummaries(HttpExchange exchange, Map<String, String> params) {
        ArrayNode items = MAPPER.createArrayNode();
        for (JsonNode account : data.path("accounts")) {
            ObjectNode item = items.addObject();
            item.put("kind", "analytics#accountSummary");
            item.put("id", account.path("id").asText());
            item.put("name", account.path("name").asText());
            ArrayNode webProperties = item.putArray("webProperties");
            for (JsonNode webProperty : account.path("webProperties")) {
                ObjectNode wp = webProperties.addObject();
                wp.put("kind", "analytics#webPropertySummary");
                wp.put("id", webProperty.path("id").asText());
                wp.put("name", webProperty.path("name").asText());
                ArrayNode profiles = wp.putArray("profiles");
                for (JsonNode profile : webProperty.path("profiles")) {
                    ObjectNode p = profiles.addObject();
                    p.put("kind", "analytics#profileSummary");
                    p.put("id", profile.path("id").asText());
                    p.put("name", profile.path("name").asText());
                    p.put("type", "WEB");
                }
            }
        }
        ObjectNode body = MAPPER.createObjectNode();
        body.put("kind", "analytics#accountSummaries");
        body.put("totalResults", items.size());
        body.put("startIndex", 1);
        body.put("itemsPerPage", items.size());
        body.set("items", items);
        return body;
    }

    private JsonNode dataGa(HttpExchange exchange, Map<String, String> params) throws Reply {
        // filters, segment and sort are answered with a 400 here, while the real Core Reporting
        // API accepts them.
        for (String unsupported : List.of("filters", "segment", "sort")) {
            if (params.containsKey(unsupported)) {
                throw new Reply(400, apiError(400, "The stand-in does not support the parameter " + unsupported + "."));
            }
        }
        String ids = required(params, "ids");
        JsonNode profile = findProfile(ids.startsWith("ga:") ? ids.substring(3) : ids);
        if (profile == null) {
            throw new Reply(403, apiError(403, "User does not have sufficient permissions for this profile."));
        }
        LocalDate startDate = date(params, "start-date");
        LocalDate endDate = date(params, "end-date");
        if (startDate.isAfter(endDate)) {
            throw new Reply(400, apiError(400, "Invalid value '" + params.get("start-date") + "'. The start-date must precede the end-date."));
        }
        List<String> metrics = split(required(params, "metrics"));
        List<String> dimensions = split(params.getOrDefault("dimensions", ""));
        if (metrics.size() > MAX_METRICS || dimensions.size() > MAX_DIMENSIONS) {
            throw new Reply(400, apiError(400, "Requested " + dimensions.size() + " dimensions and " + metrics.size()
                    + " metrics; the limits are " + MAX_DIMENSIONS + " and " + MAX_METRICS + "."));
        }
        int startIndex = number(params, "start-index", 1);
        int maxResults = Math.min(number(params, "max-results", 1000), MAX_RESULTS);

        // Group the rows of the date range by the requested dimensions, summing the metrics
        TreeMap<List<String>, BigDecimal[]> groups = new TreeMap<>(GoogleAnalyticsStub::compareKeys);
        for (JsonNode row : profile.path("rows")) {
            LocalDate day = LocalDate.parse(row.path("ga:date").asText(), ROW_DATE);
            if (day.isBefore(startDate) || day.isAfter(endDate)) continue;
            List<String> key = new ArrayList<>();
            for (String dimension : dimensions) key.add(row.has(dimension) ? row.get(dimension).asText() : "(not set)");
            BigDecimal[] sums = groups.computeIfAbsent(key, k -> zeros(metrics.size()));
            for (int i = 0; i < metrics.size(); i++) sums[i] = sums[i].add(row.path(metrics.get(i)).decimalValue());
        }
        // Without dimensions the report is one row of totals
        if (dimensions.isEmpty() && groups.isEmpty()) groups.put(List.of(), zeros(metrics.size()));

        ObjectNode body = MAPPER.createObjectNode();
        body.put("kind", "analytics#gaData");
        String self = url() + exchange.getRequestURI();
        body.put("selfLink", self);
        ObjectNode query = body.putObject("query");
        query.put("start-date", params.get("start-date"));
        query.put("end-date", params.get("end-date"));
        query.put("ids", ids);
        if (!dimensions.isEmpty()) query.put("dimensions", String.join(",", dimensions));
        query.putArray("metrics").addAll(metrics.stream().map(MAPPER.getNodeFactory()::textNode).toList());
        query.put("start-index", startIndex);
        query.put("max-results", maxResults);
        body.put("itemsPerPage", maxResults);
        body.put("totalResults", groups.size());
        if (startIndex - 1 + maxResults < groups.size()) {
            body.put("nextLink", link(exchange, params, startIndex + maxResults));
        }
        if (startIndex > 1) {
            body.put("previousLink", link(exchange, params, Math.max(1, startIndex - maxResults)));
        }
        // Always false here; the real API sets it to true when a report is sampled.
        body.put("containsSampledData", false);
        ArrayNode headers = body.putArray("columnHeaders");
        for (String dimension : dimensions) {
            headers.addObject().put("name", dimension).put("columnType", "DIMENSION").put("dataType", "STRING");
        }
        for (String metric : metrics) {
            // Every metric is declared INTEGER here, while the real API gives some metrics other
            // types, such as PERCENT or FLOAT.
            headers.addObject().put("name", metric).put("columnType", "METRIC").put("dataType", "INTEGER");
        }
        BigDecimal[] totals = zeros(metrics.size());
        ArrayNode rows = MAPPER.createArrayNode();
        int index = 0;
        for (Map.Entry<List<String>, BigDecimal[]> group : groups.entrySet()) {
            for (int i = 0; i < metrics.size(); i++) totals[i] = totals[i].add(group.getValue()[i]);
            index++;
            if (index < startIndex || index >= startIndex + maxResults) continue;
            ArrayNode row = rows.addArray();
            group.getKey().forEach(row::add);
            for (BigDecimal value : group.getValue()) row.add(value.stripTrailingZeros().toPlainString());
        }
        ObjectNode totalsNode = body.putObject("totalsForAllResults");
        for (int i = 0; i < metrics.size(); i++) totalsNode.put(metrics.get(i), totals[i].stripTrailingZeros().toPlainString());
        // Like Google's API, a page without rows has no "rows" member
        if (rows.size() > 0) body.set("rows", rows);
        return body;
    }

    private JsonNode findProfile(String profileId) {
        for (JsonNode account : data.path("accounts"))
            for (JsonNode webProperty : account.path("webProperties"))
                for (JsonNode profile : webProperty.path("profiles"))
                    if (profile.path("id").asText().equals(profileId)) return profile;
        return null;
    }

    private String link(HttpExchange exchange, Map<String, String> params, int startIndex) {
        Map<String, String> next = new LinkedHashMap<>(params);
        next.put("start-index", String.valueOf(startIndex));
        StringJoiner query = new StringJoiner("&");
        next.forEach((k, v) -> query.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
        return url() + exchange.getRequestURI().getPath() + "?" + query;
    }

    private static int compareKeys(List<String> a, List<String> b) {
        for (int i = 0; i < a.size(); i++) {
            int c = a.get(i).compareTo(b.get(i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static BigDecimal[] zeros(int n) {
        BigDecimal[] values = new BigDecimal[n];
        Arrays.fill(values, BigDecimal.ZERO);
        return values;
    }

    private static List<String> split(String list) {
        List<String> names = new ArrayList<>();
        for (String name : list.split(",")) if (!name.isBlank()) names.add(name.trim());
        return names;
    }

    private static String required(Map<String, String> params, String name) throws Reply {
        String value = params.get(name);
        if (value == null || value.isEmpty()) throw new Reply(400, apiError(400, "Required parameter: " + name));
        return value;
    }

    private static LocalDate date(Map<String, String> params, String name) throws Reply {
        String value = required(params, name);
        try {
            return LocalDate.parse(value, REQUEST_DATE);
        } catch (RuntimeException e) {
            throw new Reply(400, apiError(400, "Invalid value '" + value + "' for " + name + " parameter."));
        }
    }

    private static int number(Map<String, String> params, String name, int defaultValue) throws Reply {
        String value = params.get(name);
        try {
            int n = value == null ? defaultValue : Integer.parseInt(value);
            if (n < 1) throw new NumberFormatException();
            return n;
        } catch (NumberFormatException e) {
            throw new Reply(400, apiError(400, "Invalid value '" + value + "' for " + name + " parameter."));
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    private static JsonNode tokenError(String error, String description) {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("error", error);
        body.put("error_description", description);
        return body;
    }

    private static JsonNode apiError(int code, String message) {
        ObjectNode body = MAPPER.createObjectNode();
        ObjectNode error = body.putObject("error");
        error.put("code", code);
        error.put("message", message);
        error.putArray("errors").addObject().put("domain", "global").put("message", message);
        return body;
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status
                + (body.has("rows") ? " (" + body.get("rows").size() + " rows)" : ""));
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
