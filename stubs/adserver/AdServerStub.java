/*
 * Stand-in for the offerwall ad server: NOT the real service, none of its logic is rebuilt. It only
 * lets the SDK's code run on this machine (tests, README example) by answering every path the SDK
 * calls on 127.0.0.1 (port chosen at start) with the JSON keys of the SDK's Gson data classes.
 *
 * Answers come from stubs/adserver-data.json (classpath /adserver-data.json) but follow the
 * request: a fresh session id per Session/Get; offer and history pages from OfferIndexStart
 * (inclusive) to OfferIndexStop (exclusive: ItemManager asks for size()..size()+batchSize); offers
 * sorted by SortOrder, with the data's optional OfferMessages/OfferViolations; CTA offers filtered
 * by the parent OfferId; clicks looked up by OfferId.
 * Relative "...Url" values (e.g. "icons/1.png") are made absolute with baseUrl(). Also served:
 * icons/<n>.png (2x2 PNG), redirect/<n>?id=<package> (302 chain redirect/2 -> /redirect/1, a
 * relative Location, -> market://details?id=<package>), action/<id>, MaapApi/GetFeaturedOffer.aspx
 * (banner HTML), Afpp?SessionId= / Maap?SessionId= (web offerwall pages). Anything else: 404. Every
 * request is recorded. Optional data: "SlowReplies" {path part: milliseconds} holds matching
 * answers back; "MalformedReplies" [path] answers those paths 200 with a body that is not JSON.
 *
 * Built on java.net.ServerSocket, not com.sun.net.httpserver.HttpServer: HttpServer sends the header
 * name as "Content-type", and MAAPManager looks for exactly "Content-Type", so no banner would load.
 * JDK and Gson only; one request per connection ("Connection: close").
 */
package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AdServerStub {

    private static final String SESSION = "/PublicServices/MobileTrackingApiRestV1.svc/";
    private static final String AFPP = "/PublicServices/AfppApiRestV1.svc/";
    private static final String CTA = "/PublicServices/CtaApiRestV1.svc/";
    private static final String MAAP = "/PublicServices/MaapApiRestV1.svc/";
    private static final Pattern ICON = Pattern.compile("/icons/(\\d+)\\.png");
    private static final Pattern REDIRECT = Pattern.compile("/redirect/(\\d+)");
    private static final Pattern ACTION = Pattern.compile("/action/[^/]+");
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    /** One received request. path is the request target with its query, e.g. "/Afpp?SessionId=1001". */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final String body;

        Recorded(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** The body parsed as a JSON object; an empty object when the body is empty. */
        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    private record Reply(int status, String type, byte[] body, String location) {
    }

    private final ServerSocket socket;
    private final ExecutorService workers;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong sessionIds;
    private volatile JsonObject data;

    private AdServerStub(JsonObject data) throws IOException {
        this.data = data;
        sessionIds = new AtomicLong(data.has("FirstSessionId") ? data.get("FirstSessionId").getAsLong() : 1);
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adserver-stub");
            t.setDaemon(true);
            return t;
        });
        workers.execute(this::acceptLoop);
    }

    /** Starts the stand-in on 127.0.0.1 with a free port and the data of /adserver-data.json. */
    public static AdServerStub start() throws IOException {
        try (InputStream in = AdServerStub.class.getResourceAsStream("/adserver-data.json")) {
            if (in == null) {
                throw new IOException("/adserver-data.json is not on the classpath (stubs/adserver-data.json)");
            }
            return new AdServerStub(JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** "http://127.0.0.1:PORT/", the value for ServerConfig.setServerUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        workers.shutdownNow();
    }

    /** A copy of the data in use; change it and hand it back through setData. */
    public JsonObject data() {
        return data.deepCopy();
    }

    /**
     * Replaces the data. Examples: no balances = empty "Balances" (and "BalanceMessages"), no
     * featured offer = remove "FeaturedOffer", no CTA offers = empty "CtaOffers", a non-HTML banner
     * = "Banner" "ContentType" set to "text/plain".
     */
    public void setData(JsonObject newData) {
        data = newData.deepCopy();
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<String> requestPaths() {
        return requests().stream().map(r -> r.path).toList();
    }

    public void clearRequests() {
        requests.clear();
    }

    // ---- HTTP ----

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                workers.execute(() -> serve(s));
            } catch (Exception e) {
                return; // socket closed by stop()
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            if (requestLine.length < 2) {
                return;
            }
            int length = 0;
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                if (h.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(h.substring("content-length:".length()).trim());
                }
            }
            byte[] body = in.readNBytes(length);
            Recorded r = new Recorded(requestLine[0], requestLine[1], new String(body, StandardCharsets.UTF_8));
            requests.add(r);
            Reply reply;
            try {
                reply = answer(r);
            } catch (RuntimeException e) {
                reply = text(500, e.toString());
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status()).append(' ')
                    .append(reply.status() == 200 ? "OK" : reply.status() == 302 ? "Found"
                            : reply.status() == 404 ? "Not Found" : "Server Error").append("\r\n");
            if (reply.location() != null) {
                head.append("Location: ").append(reply.location()).append("\r\n");
            }
            head.append("Content-Type: ").append(reply.type()).append("\r\n")
                    .append("Content-Length: ").append(reply.body().length).append("\r\n")
                    .append("Connection: close\r\n\r\n");
            OutputStream out = s.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(r.method)) {
                out.write(reply.body());
            }
            out.flush();
        } catch (IOException e) {
            // the client went away; nothing to answer
        }
    }

    /** One header line without its CR LF; "" at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    // ---- answers ----

    private Reply answer(Recorded r) throws IOException {
        String path = r.path;
        Map<String, String> params = new HashMap<>();
        int q = path.indexOf('?');
        if (q >= 0) {
            for (String pair : path.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            path = path.substring(0, q);
        }
        JsonObject d = data;
        JsonObject slow = d.has("SlowReplies") ? d.getAsJsonObject("SlowReplies") : new JsonObject();
        for (String part : slow.keySet()) {
            if (r.path.contains(part)) {
                try {
                    Thread.sleep(slow.get(part).getAsLong());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (array(d, "MalformedReplies").contains(new JsonPrimitive(path))) {
            return new Reply(200, JSON, "<html>busy</html>".getBytes(StandardCharsets.UTF_8), null);
        }
        JsonObject body = r.method.equals("POST") ? r.json() : new JsonObject();
        JsonObject out = new JsonObject();
        switch (path) {
            case SESSION + "Session/Get":
                JsonObject session = new JsonObject();
                session.addProperty("SessionId", sessionIds.getAndIncrement());
                out.add("Session", session);
                copy(d, out, "W3iDeviceId");
                copy(d, out, "IsAfppOfferwallEnabled");
                out.add("Log", new JsonArray());
                return json(lists(out));
            case SESSION + "Session/End/Put":
                return json(out);
            case AFPP + "Device/Balance/Available/Get":
                out.add("Balances", array(d, "Balances"));
                out.add("Messages", array(d, "BalanceMessages"));
                return json(lists(out));
            case AFPP + "Device/Balance/Redeem/Put":
                copy(d, out, "ReceiptId");
                return json(lists(out));
            case AFPP + "Offer/Featured/Get":
                return json(lists(featured(d, "FeaturedOffer")));
            case MAAP + "Offer/Featured/Get":
                return json(lists(featured(d, "MaapFeaturedOffer")));
            case AFPP + "Offer/Qualified/Get":
                List<JsonObject> offers = objects(array(d, "Offers"));
                Comparator<JsonObject> order = sortOrder(body.has("SortOrder") ? body.get("SortOrder").getAsInt() : 0);
                if (order != null) {
                    offers.sort(order);
                }
                out.add("Offers", page(offers, body));
                out.addProperty("TotalOfferCount", String.valueOf(offers.size()));
                copyAs(d, "OfferMessages", out, "Messages");
                copyAs(d, "OfferViolations", out, "Violations");
                return json(lists(out));
            case AFPP + "Device/Offer/History/Get":
                List<JsonObject> history = objects(array(d, "History"));
                out.add("OfferHistories", page(history, body));
                out.addProperty("TotalOfferCount", history.size());
                return json(out);
            case AFPP + "Device/Offer/Click/Put":
            case MAAP + "Device/Offer/Click/Put":
                return json(lists(click(d, body, path.startsWith(AFPP))));
            case CTA + "Offer/Qualified/Get":
                JsonArray cta = new JsonArray();
                for (JsonObject o : objects(array(d, "CtaOffers"))) {
                    if (o.get("ParentOfferId").getAsLong() == longOf(body, "OfferId")) {
                        o.remove("RedirectUrl");
                        cta.add(o);
                    }
                }
                out.add("Offers", cta);
                return json(out);
            case CTA + "Device/Offer/Click/Put":
                for (JsonObject o : objects(array(d, "CtaOffers"))) {
                    if (o.get("OfferId").getAsLong() == longOf(body, "OfferId")
                            && (!body.has("ParentOfferId") || o.get("ParentOfferId").getAsLong() == longOf(body, "ParentOfferId"))) {
                        copy(o, out, "RedirectUrl");
                        return json(lists(out));
                    }
                }
                return json(lists(violation(out, "Unknown CTA offer " + longOf(body, "OfferId"))));
            case "/MaapApi/GetFeaturedOffer.aspx":
                if (!d.has("Banner")) {
                    return text(404, "No banner");
                }
                JsonObject banner = d.getAsJsonObject("Banner");
                return new Reply(200, banner.get("ContentType").getAsString(),
                        fill(banner.get("Html").getAsString(), params), null);
            case "/Afpp":
            case "/Maap":
                JsonObject walls = d.has("WebOfferwalls") ? d.getAsJsonObject("WebOfferwalls") : new JsonObject();
                return !walls.has(path.substring(1)) ? text(404, "No web offerwall")
                        : new Reply(200, HTML, fill(walls.get(path.substring(1)).getAsString(), params), null);
            default:
                break;
        }
        Matcher m = ICON.matcher(path);
        if (m.matches()) {
            return new Reply(200, "image/png", png(Integer.parseInt(m.group(1))), null);
        }
        m = REDIRECT.matcher(path);
        if (m.matches() && params.containsKey("id")) {
            int hop = Integer.parseInt(m.group(1));
            String next = hop <= 1 ? "market://details?id=" + params.get("id")
                    : "/redirect/" + (hop - 1) + "?id=" + URLEncoder.encode(params.get("id"), StandardCharsets.UTF_8);
            return new Reply(302, "text/plain; charset=utf-8", new byte[0], next);
        }
        if (ACTION.matcher(path).matches()) {
            return json(out);
        }
        return text(404, "Not found: " + r.path);
    }

    /** The featured block of the data without the click-only RedirectUrl; no OfferFull when absent. */
    private static JsonObject featured(JsonObject d, String key) {
        JsonObject f = d.has(key) ? d.getAsJsonObject(key).deepCopy() : new JsonObject();
        if (f.has("OfferFull")) {
            f.getAsJsonObject("OfferFull").remove("RedirectUrl");
        }
        return f;
    }

    /** SaveOfferClick answer for the OfferId of the body; the video offer also gets VideoUrl/ActionUrl. */
    private static JsonObject click(JsonObject d, JsonObject body, boolean afpp) {
        long id = longOf(body, "OfferId");
        List<JsonObject> candidates = objects(array(d, "Offers"));
        for (String key : new String[] {"FeaturedOffer", "MaapFeaturedOffer"}) {
            if (d.has(key) && d.getAsJsonObject(key).has("OfferFull")) {
                candidates.add(d.getAsJsonObject(key).getAsJsonObject("OfferFull"));
            }
        }
        JsonObject out = new JsonObject();
        for (JsonObject offer : candidates) {
            if (offer.get("Id").getAsLong() != id) {
                continue;
            }
            copy(offer, out, "RedirectUrl");
            if (afpp) {
                copy(offer, out, "ShortConversionActionMessage");
                copy(offer, out, "FullConversionActionMessage");
                JsonObject video = d.getAsJsonObject("VideoOffer");
                if (video != null && video.get("OfferId").getAsLong() == id) {
                    copy(video, out, "VideoUrl");
                    copy(video, out, "ActionUrl");
                }
            }
            return out;
        }
        return violation(out, "Unknown offer " + id);
    }

    /** null keeps the data order (0 = default); 1 name, 2 price (cheapest first), 3 default-currency payout (highest first). */
    private static Comparator<JsonObject> sortOrder(int sortOrder) {
        return switch (sortOrder) {
            case 1 -> Comparator.comparing(o -> o.get("DisplayName").getAsString(), String.CASE_INSENSITIVE_ORDER);
            case 2 -> Comparator.comparingDouble(o -> Double.parseDouble(o.get("PurchasePrice").getAsString()));
            case 3 -> Comparator.comparingDouble(AdServerStub::defaultPayout).reversed();
            default -> null;
        };
    }

    private static double defaultPayout(JsonObject offer) {
        JsonObject chosen = null;
        for (JsonObject c : objects(array(offer, "PublisherCurrencies"))) {
            if (chosen == null || (c.has("IsDefault") && c.get("IsDefault").getAsBoolean())) {
                chosen = c;
            }
        }
        return chosen == null ? 0 : Double.parseDouble(chosen.get("Amount").getAsString());
    }

    /** Items OfferIndexStart (inclusive) to OfferIndexStop (exclusive), without RedirectUrl. */
    private static JsonArray page(List<JsonObject> items, JsonObject body) {
        int start = body.has("OfferIndexStart") ? body.get("OfferIndexStart").getAsInt() : 0;
        int stop = body.has("OfferIndexStop") ? body.get("OfferIndexStop").getAsInt() : items.size();
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < Math.min(stop, items.size()); i++) {
            JsonObject item = items.get(i).deepCopy();
            item.remove("RedirectUrl");
            page.add(item);
        }
        return page;
    }

    // ---- helpers ----

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static void copy(JsonObject from, JsonObject to, String key) {
        if (from.has(key)) {
            to.add(key, from.get(key).deepCopy());
        }
    }

    /** Optional data keys (e.g. "OfferMessages") answered under the SDK's key (e.g. "Messages"). */
    private static void copyAs(JsonObject from, String key, JsonObject to, String asKey) {
        if (from.has(key)) {
            to.add(asKey, from.get(key).deepCopy());
        }
    }

    private static long longOf(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsLong() : -1;
    }

    /** Adds the empty Messages/Violations lists the SDK iterates without null checks. */
    private static JsonObject lists(JsonObject o) {
        for (String key : new String[] {"Messages", "Violations"}) {
            if (!o.has(key)) {
                o.add(key, new JsonArray());
            }
        }
        return o;
    }

    private static JsonObject violation(JsonObject o, String message) {
        JsonObject v = new JsonObject();
        v.addProperty("Entity", "Offer");
        v.addProperty("Message", message);
        o.add("Violations", new JsonArray());
        o.getAsJsonArray("Violations").add(v);
        return o;
    }

    private Reply json(JsonObject o) {
        absolutize(o);
        return new Reply(200, JSON, o.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    /** Turns relative "...Url" values (no scheme, e.g. "icons/1.png") into baseUrl() + value. */
    private void absolutize(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                absolutize(item);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (entry.getKey().endsWith("Url") && v.isJsonPrimitive() && !v.getAsString().contains(":")) {
                    entry.setValue(new JsonPrimitive(baseUrl() + v.getAsString().replaceFirst("^/", "")));
                } else {
                    absolutize(v);
                }
            }
        }
    }

    /** Fills {base}, {SessionId}, {AdUnitId} and {ThemeId} of an HTML template from the request. */
    private byte[] fill(String template, Map<String, String> params) {
        String html = template.replace("{base}", baseUrl());
        for (String key : new String[] {"SessionId", "AdUnitId", "ThemeId"}) {
            html = html.replace("{" + key + "}", params.getOrDefault(key, ""));
        }
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** A valid 2x2 PNG in one colour that depends on n. */
    private static byte[] png(int n) throws IOException {
        int rgb = 0x3366CC ^ ((n * 0x2F4B1D) & 0xFFFFFF);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < 2; y++) {
            pixels.write(0); // filter type of the row
            for (int x = 0; x < 2; x++) {
                pixels.write(rgb >> 16);
                pixels.write(rgb >> 8);
                pixels.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            pixels.writeTo(z);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(2).putInt(2).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        png.write(ByteBuffer.allocate(4).putInt(content.length).array());
        png.write(typeBytes);
        png.write(content);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
