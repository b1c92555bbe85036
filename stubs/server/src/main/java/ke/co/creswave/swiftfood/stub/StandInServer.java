// Stand-in for the SwiftFood app's REST backend, which can't be had here. It serves the endpoints
// that the app's Retrofit services call under /api/ on 127.0.0.1 from in-memory state seeded from
// seed.json, using only the JDK's HTTP server and Gson. This file: start-up, routing, bearer auth,
// request logging.
package ke.co.creswave.swiftfood.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One endpoint: caller (null when the route takes no auth), decoded path values, JSON body. */
    interface Handler {
        Reply handle(Backend.User caller, List<String> params, JsonObject body);
    }

    record Reply(int status, JsonElement body) {
    }

    private record Route(String method, String[] pattern, boolean auth, Handler handler) {
    }

    private final Backend backend;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();

    private StandInServer(Backend backend) {
        this.backend = backend;
        Backend b = backend;
        // "{}" is a path value.
        route("POST", "login", false, b::login);
        route("POST", "external/create/user", false, b::createUser);
        route("GET", "forgot/passwordappuser/{}", false, b::forgotPassword);
        route("POST", "forgot/passwordappuser/reset", false, b::resetPassword);
        route("GET", "menu/get/activemenucategories", true, b::activeCategories);
        route("GET", "menu/get/getmenucategoryitemsandchargesanddesignation/{}/{}", true, b::categoryItems);
        route("GET", "menu/get/searchcategoryitemsbysearchterms/{}", true, b::searchItems);
        route("GET", "menu/update/availability/item/{}/{}", true, b::updateAvailability);
        route("GET", "restraurant/get/getoptionsandcharges/{}", true, b::optionsAndCharges);
        route("GET", "restraurant/get/publicdesignations", true, b::publicDesignations);
        route("GET", "appuser/get/userdesignation", true, b::userDesignation);
        route("GET", "restraurant/get/restaurantfacilicationfee", true, b::facilitationFee);
        route("GET", "restraurant/get/activedeliverystations", true, b::activeStations);
        route("POST", "restraurant/accept/userorder", true, b::acceptOrder);
        route("POST", "restraurant/confirm/payment", true, b::confirmPayment);
        route("GET", "appuser/get/getrecentorders", true, b::recentOrders);
        route("GET", "appuser/get/orderitems/{}", true, b::orderItems);
        route("GET", "appuser/cancel/cancelorder/{}", true, b::cancelOrder);
        route("GET", "appuser/print/receipt/{}", true, b::printReceipt);
        route("GET", "restraurant/get/getordersbypaymentstatus/{}/{}/{}/{}", true, b::ordersByPaymentStatus);
        route("GET", "restraurant/get/getordertotalsbypaymentstatus/{}/{}/{}/{}", true, b::orderTotals);
        route("POST", "restraurant/accept/cash/payment", true, b::acceptCash);
        route("GET", "appuser/get/user", true, b::getUser);
        route("POST", "appuser/update/user/profile", true, b::updateProfile);
        route("POST", "appuser/update/user/password", true, b::updatePassword);
        route("GET", "appuser/get/user/walletandmpesaconfig", true, b::walletAndMpesa);
        route("GET", "appuser/get/user/wallethistory", true, b::walletHistory);
        route("GET", "appuser/creditaccount/lipanampesaonline/{}", true, b::lipaNaMpesaOnline);
        route("GET", "appuser/update/verify/payment/{}", true, b::verifyByReference);
        route("GET", "appuser/update/firebasetoken/{}", true, b::firebaseToken);
        route("GET", "appuser/get/getpaymentpendingallocation/{}", true, b::pendingPayments);
        route("POST", "appuser/update/verify/payment", true, b::verifyTransaction);
        // The M-Pesa stand-in's entry: a payment made from a phone's SIM toolkit (see Outside.Mpesa).
        route("POST", "mpesa/confirmation", false, b::mpesaConfirmation);
    }

    private void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path.split("/", -1), auth, handler));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 && !args[0].isBlank() ? Integer.parseInt(args[0].trim()) : 8089;
        Backend backend = Backend.fromSeed();
        StandInServer standIn = new StandInServer(backend);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", standIn::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("SwiftFood stand-in listening on http://127.0.0.1:" + port + "/api/");
        new CountDownLatch(1).await();
    }

    private void serve(HttpExchange exchange) {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        int status = 500;
        try {
            Reply reply;
            try {
                reply = dispatch(exchange, method, rawPath);
            } catch (BadRequest | IllegalArgumentException | IllegalStateException | ClassCastException
                     | UnsupportedOperationException | JsonParseException e) {
                reply = Backend.httpError(400, "Bad request: " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
                reply = Backend.httpError(500, "Stand-in error: " + e);
            }
            status = reply.status();
            byte[] bytes = gson.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException e) {
            System.out.println("write failed: " + e);
        } finally {
            System.out.println(method + " " + rawPath + " " + status);
            exchange.close();
        }
    }

    private Reply dispatch(HttpExchange exchange, String method, String rawPath) throws IOException {
        if (!rawPath.startsWith("/api/")) {
            return Backend.httpError(404, "Not found");
        }
        String[] segments = rawPath.substring("/api/".length()).split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = percentDecode(segments[i]);
        }
        Route match = null;
        boolean pathKnown = false;
        List<String> params = new ArrayList<>();
        for (Route route : routes) {
            List<String> values = matchPath(route.pattern(), segments);
            if (values == null) {
                continue;
            }
            pathKnown = true;
            if (route.method().equals(method)) {
                match = route;
                params = values;
                break;
            }
        }
        if (match == null) {
            return pathKnown ? Backend.httpError(405, "Method not allowed") : Backend.httpError(404, "Not found");
        }
        Backend.User caller = null;
        if (match.auth()) {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            String token = header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()).trim() : null;
            caller = backend.userForToken(token);
            if (caller == null) {
                return Backend.httpError(401, "Unauthorized");
            }
        }
        JsonObject body = null;
        if (method.equals("POST")) {
            String text = readBody(exchange.getRequestBody());
            JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
            if (parsed == null || !parsed.isJsonObject()) {
                return Backend.httpError(400, "A JSON object body is required");
            }
            body = parsed.getAsJsonObject();
        }
        synchronized (backend) {
            return match.handler().handle(caller, params, body);
        }
    }

    private static List<String> matchPath(String[] pattern, String[] segments) {
        if (pattern.length != segments.length) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("{}")) {
                values.add(segments[i]);
            } else if (!pattern[i].equals(segments[i])) {
                return null;
            }
        }
        return values;
    }

    /** Decodes %XX escapes as UTF-8; unlike URLDecoder, '+' stays a plus. */
    static String percentDecode(String segment) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < segment.length(); i++) {
            char c = segment.charAt(i);
            if (c == '%') {
                if (i + 2 >= segment.length()) {
                    throw new BadRequest("bad percent escape in " + segment);
                }
                int hi = Character.digit(segment.charAt(i + 1), 16);
                int lo = Character.digit(segment.charAt(i + 2), 16);
                if (hi < 0 || lo < 0) {
                    throw new BadRequest("bad percent escape in " + segment);
                }
                bytes.write(hi * 16 + lo);
                i += 2;
            } else {
                int codePoint = segment.codePointAt(i);
                byte[] encoded = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8);
                bytes.write(encoded, 0, encoded.length);
                i += Character.charCount(codePoint) - 1;
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static String readBody(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A malformed request: answered with HTTP 400. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }
}
