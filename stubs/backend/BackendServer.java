/*
 * Stand-in for the app's REST backend, which can't be had: a small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver) keeping everything in memory. It serves every path the app calls
 * (accounts and passwords, travel requests and their matching, ride proposals, messages, ratings,
 * favourite addresses, picture upload (each uploaded picture is served back at imageUrl() with
 * its file name as the key), push unregistration) and the JSON geocoding API that
 * util/Geocoder calls, answered from the place list backend/places.txt on the class path.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer implements HttpHandler {

    static final String GEOCODE_PATH = "/maps/api/geocode/json";
    static final String IMAGE_PATH = "/user-images/";
    /** Matching: both ends within this distance and start times within this span. */
    static final double NEAR_KM = 5;
    static final long NEAR_MILLIS = 2 * 60 * 60 * 1000L;
    /** Reverse geocoding answers the places within this distance, nearest first. */
    static final double REVERSE_KM = 10;
    static final int RECENT_COUNT = 20;
    /** Keys of a travel request that only the server sets. */
    private static final Set<String> SERVER_RIDE_KEYS = new HashSet<String>(Arrays.asList("id", "user", "status",
            "bookingStatus", "fullfilledPendingId", "fullfilledUserName", "alreadyRated"));

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(final int code, final String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class User {
        long id;
        JSONObject json;
        String password, temp;
        int ratingSum, ratingCount;
        final JSONArray favorites = new JSONArray();

        String name() { return json.optString("userName"); }
    }

    private static final class Ride {
        long id;
        User user;
        JSONObject json = new JSONObject();

        String get(final String key) { return json.optString(key); }
    }

    private static final class Proposal {
        long id;
        String status = "P", msgBy, msgTo;
        User by, to;
        Ride byRide, toRide;
        final JSONArray messages = new JSONArray();

        boolean has(final User u) { return u == by || u == to; }
        boolean has(final Ride r) { return r == byRide || r == toRide; }
    }

    private static final class Place {
        final String name, address;
        final double lat, lng;
        final List<String> words;

        Place(final String[] f) {
            name = f[0].trim();
            address = f[1].trim();
            lat = Double.parseDouble(f[2].trim());
            lng = Double.parseDouble(f[3].trim());
            words = words(name + " " + address);
        }
    }

    /** One request: method, path segments (decoded), raw query, body. */
    private static final class Q {
        final String method, query, type;
        final String[] seg;
        final byte[] body;

        Q(final HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            seg = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < seg.length; i++) seg[i] = URLDecoder.decode(seg[i], "UTF-8");
            query = ex.getRequestURI().getRawQuery();
            type = ex.getRequestHeaders().getFirst("Content-Type");
            body = ex.getRequestBody().readAllBytes();
        }

        /** True for this method and these segments; "*" stands for any one segment. */
        boolean is(final String m, final String... pattern) {
            if (!method.equals(m) || seg.length != pattern.length) return false;
            for (int i = 0; i < pattern.length; i++) {
                if (!pattern[i].equals("*") && !pattern[i].equals(seg[i])) return false;
            }
            return true;
        }

        JSONObject json() throws JSONException {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Place> places;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<Long, Ride> rides = new LinkedHashMap<Long, Ride>();
    private final Map<Long, Proposal> proposals = new LinkedHashMap<Long, Proposal>();
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private long nextId = 1;
    private int geocodeLimit = -1, geocodeCount;

    private BackendServer() throws IOException {
        places = loadPlaces();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            final Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this);
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static BackendServer start() {
        try {
            final BackendServer backend = new BackendServer();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public String geocoderUrl() { return baseUrl() + GEOCODE_PATH; }
    /** The address of an uploaded picture, with %s for its file name (the app's picture address setting). */
    public String imageUrl() { return baseUrl() + IMAGE_PATH + "%s.jpg"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** After n more geocoding queries every query gets OVER_QUERY_LIMIT; a negative n lifts the limit. */
    public synchronized void setGeocodeLimit(final int n) {
        geocodeLimit = n;
        geocodeCount = 0;
    }

    /** Forgets all data and lifts the geocoding limit. */
    public synchronized void reset() {
        users.clear();
        rides.clear();
        proposals.clear();
        pictures.clear();
        setGeocodeLimit(-1);
    }

    /** The temporary password last mailed to this user by forgot-password, or null. */
    public synchronized String mailedPassword(final String email) {
        final User u = findUser(email);
        return u == null ? null : u.temp;
    }

    /** The bytes of the picture uploaded under this file name, or null. */
    public synchronized byte[] uploadedPicture(final String fileName) { return pictures.get(fileName); }

    @Override
    public void handle(final HttpExchange ex) throws IOException {
        int code = 200;
        String text;
        boolean json = false;
        try {
            final Q q = new Q(ex);
            synchronized (this) {
                final Object answer = route(q);
                if (answer instanceof byte[]) {
                    sendPicture(ex, (byte[]) answer);
                    return;
                }
                json = !(answer instanceof String);
                text = answer.toString();
            }
        } catch (Fail f) {
            code = f.code;
            text = f.getMessage();
        } catch (JSONException | IllegalArgumentException e) {
            code = 400;
            text = "bad request: " + e.getMessage();
        } catch (RuntimeException e) {
            code = 500;
            text = "server error: " + e;
        }
        final byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(final Q q) throws JSONException, IOException {
        final String[] s = q.seg;
        if (q.is("GET", "maps", "api", "geocode", "json")) return geocode(form(q.query));
        // accounts
        if (q.is("POST", "user")) return createUser(q.json());
        if (q.is("PUT", "user")) return updateUser(q.json());
        if (q.is("GET", "user", "isAvailable", "*")) return String.valueOf(findUser(s[2]) == null);
        if (q.is("POST", "user", "password", "*")) return setPassword(findUser(s[2]), q.json().getString("password"));
        if (q.is("GET", "email", "forgotPassword", "*")) return forgotPassword(findUser(s[2]));
        if (q.is("POST", "email", "confirmedPassword", "*")) {
            final User u = findUser(s[2]);
            return String.valueOf(u != null && q.json().getString("password").equals(u.temp));
        }
        if (q.is("POST", "user", "uploadPic")) return upload(q);
        if (q.is("GET", "user-images", "*") && s[1].endsWith(".jpg")) return picture(s[1].substring(0, s[1].length() - 4));
        if (q.is("POST", "notifications", "unregister")) return unregister(form(new String(q.body, StandardCharsets.UTF_8)));
        // travel requests
        if (q.is("POST", "user", "travelRequest", "*")) return saveRide(user(s[2]), q.json());
        if (q.is("GET", "user", "travelRequest", "*")) return ridesOf(user(s[2]));
        if (q.is("PUT", "user", "travelRequest", "*", "*")) return setBookingStatus(ride(s[2]), s[3]);
        if (q.is("GET", "travelRequest", "*")) return rideJson(ride(s[1]));
        if (q.is("GET", "travelRequests", "recent")) return recent(null);
        if (q.is("GET", "travelRequests", "recent", "*")) return recent(user(s[2]));
        if (q.is("POST", "travelRequests", "*")) return matches(user(s[1]), q.json());
        // proposals, their messages and ratings
        if (q.is("POST", "pendingRequest")) return propose(q.json());
        if (q.is("GET", "pendingRequest", "messages", "*")) return proposal(s[2]).messages;
        if (q.is("GET", "pendingRequest", "travelRequest", "*", "*")) return proposalsOf(null, ride(s[2]), s[3]);
        if (q.is("GET", "pendingRequest", "*", "*")) return proposalsOf(user(s[1]), null, s[2]);
        if (q.is("GET", "user", "pendingRequest", "*", "*", "*")) return proposalsOf(user(s[2]), ride(s[3]), s[4]);
        if (q.is("PUT", "user", "pendingRequest", "*", "*", "*")) return changeProposal(user(s[2]), proposal(s[3]), s[4]);
        if (q.is("PUT", "user", "pendingRequest", "*", "*", "message", "*")) return message(user(s[2]), proposal(s[3]), s[5]);
        if (q.is("POST", "user", "pendingRequest", "*", "*", "rating", "*")) return rate(user(s[2]), proposal(s[3]), Integer.parseInt(s[5]));
        // favourite addresses
        if (q.is("GET", "user", "favoriteAddress", "*")) return user(s[2]).favorites;
        if (q.is("POST", "user", "favoriteAddress", "*")) return addFavorite(user(s[2]), q.json());
        // profiles: by name, and sign-in by name with the password in the body
        if (q.is("GET", "user", "*")) return profile(user(s[1]));
        if (q.is("POST", "user", "*")) return signIn(user(s[1]), q.json().getString("password"));
        throw new Fail(404, "no such resource");
    }

    // ---- accounts

    /** By user name, else by primary e-mail, ignoring case. */
    private User findUser(final String key) {
        if (key == null || key.isEmpty()) return null;
        final User u = users.get(key.toLowerCase(Locale.ROOT));
        if (u == null) {
            for (User other : users.values()) if (key.equalsIgnoreCase(other.json.optString("emailId1"))) return other;
        }
        return u;
    }

    private User user(final String key) {
        final User u = findUser(key);
        if (u == null) throw new Fail(404, "no such user");
        return u;
    }

    private JSONObject profile(final User u) throws JSONException {
        final JSONObject json = new JSONObject(u.json.toString());
        json.put("id", u.id);
        json.put("rating", u.ratingCount == 0 ? 0 : Math.round((float) u.ratingSum / u.ratingCount));
        json.put("numRatings", u.ratingCount);
        return json;
    }

    private String createUser(final JSONObject body) throws JSONException {
        final String name = required(body, "userName");
        required(body, "firstName");
        required(body, "lastName");
        if (findUser(name) != null || findUser(body.optString("emailId1")) != null) return "false";
        final User u = new User();
        u.id = nextId++;
        u.password = body.isNull("password") ? null : body.optString("password");
        for (String key : new String[] {"id", "password", "rating", "numRatings"}) body.remove(key);
        u.json = body;
        users.put(name.toLowerCase(Locale.ROOT), u);
        return "true";
    }

    private String updateUser(final JSONObject body) throws JSONException {
        final User u = user(required(body, "userName"));
        for (Iterator<String> it = body.keys(); it.hasNext();) {
            final String key = it.next();
            if (!Arrays.asList("userName", "id", "password", "rating", "numRatings").contains(key)) {
                u.json.put(key, body.get(key));
            }
        }
        if (!body.isNull("password")) u.password = body.optString("password");
        return "true";
    }

    private JSONObject signIn(final User u, final String password) throws JSONException {
        if (u.password == null || !u.password.equals(password)) throw new Fail(401, "wrong user name or password");
        return profile(u);
    }

    /** Issues a temporary password and "mails" it (printed, and kept for mailedPassword). */
    private String forgotPassword(final User u) {
        if (u == null) return "false";
        final StringBuilder temp = new StringBuilder();
        while (temp.length() < 8) {
            temp.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        u.temp = temp.toString();
        System.out.println("[backend stand-in] mail to " + u.name() + ": your temporary password is " + u.temp);
        return "true";
    }

    private String setPassword(final User u, final String password) {
        if (u == null) return "false";
        u.password = password;
        u.temp = null;
        return "true";
    }

    private String upload(final Q q) {
        final String type = q.type == null ? "" : q.type;
        final Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !b.find()) {
            throw new Fail(400, "multipart/form-data expected");
        }
        final String body = new String(q.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
            final int start = part.indexOf("\r\n\r\n");
            final Matcher m = Pattern.compile("name=\"file-data\"(?:; *filename=\"([^\"]*)\")?").matcher(part);
            if (start >= 0 && part.endsWith("\r\n") && m.find() && m.start() < start) {
                final String data = part.substring(start + 4, part.length() - 2);
                pictures.put(m.group(1) == null ? "file-data" : m.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
                return "true";
            }
        }
        throw new Fail(400, "no file-data part");
    }

    /** A stored picture's bytes, under the file name it was uploaded with. */
    private byte[] picture(final String fileName) {
        final byte[] data = pictures.get(fileName);
        if (data == null) throw new Fail(404, "no such picture");
        return data;
    }

    private static void sendPicture(final HttpExchange ex, final byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    private String unregister(final Map<String, String> form) {
        final String regId = form.get("reg_id");
        if (regId == null || regId.isEmpty()) throw new Fail(400, "reg_id expected");
        for (User u : users.values()) {
            if (regId.equals(u.json.optString("notificationId"))) u.json.remove("notificationId");
        }
        return "true";
    }

    // ---- travel requests

    private Ride ride(final String id) {
        final Ride r = rides.get(Long.parseLong(id));
        if (r == null) throw new Fail(404, "no such travel request");
        return r;
    }

    private JSONObject rideJson(final Ride r) throws JSONException {
        final JSONObject json = new JSONObject(r.json.toString());
        json.put("user", profile(r.user));
        return json;
    }

    private JSONArray ridesJson(final List<Ride> list) throws JSONException {
        final JSONArray array = new JSONArray();
        for (Ride r : list) array.put(rideJson(r));
        return array;
    }

    /** Open: not fulfilled, and its booking neither cancelled nor deleted. */
    private static boolean open(final Ride r) {
        return r.get("status").equals("O") && (r.get("bookingStatus").equals("O") || r.get("bookingStatus").equals("W"));
    }

    /** Creates a request for the user, or updates the user's own request when the body has its id. */
    private String saveRide(final User u, final JSONObject body) throws JSONException {
        body.getLong("startTime");
        for (String key : new String[] {"startLa", "startLo", "endLa", "endLo"}) body.getDouble(key);
        for (String key : new String[] {"startAddress", "endAddress", "reqType"}) required(body, key);
        Ride r = body.has("id") ? rides.get(body.getLong("id")) : null;
        if (r == null || r.user != u) {
            r = new Ride();
            r.id = nextId++;
            r.user = u;
            r.json.put("id", r.id).put("status", "O").put("bookingStatus", "O");
            rides.put(r.id, r);
        }
        for (Iterator<String> it = body.keys(); it.hasNext();) {
            final String key = it.next();
            if (!SERVER_RIDE_KEYS.contains(key)) r.json.put(key, body.get(key));
        }
        return String.valueOf(r.id);
    }

    /** The user's requests except deleted ones, newest first. */
    private JSONArray ridesOf(final User u) throws JSONException {
        final List<Ride> list = new ArrayList<Ride>();
        for (Ride r : rides.values()) if (r.user == u && !r.get("bookingStatus").equals("Z")) list.add(0, r);
        return ridesJson(list);
    }

    /** Sets the booking status; "Z" deletes the request, withdrawing its pending proposals. */
    private String setBookingStatus(final Ride r, final String code) throws JSONException {
        if (!code.matches("[A-Z]")) throw new Fail(400, "bad booking status " + code);
        r.json.put("bookingStatus", code);
        if (code.equals("Z")) for (Proposal p : proposals.values()) if (p.has(r) && p.status.equals("P")) close(p, "X");
        return "true";
    }

    /** The newest open requests of other users (all users when u is null). */
    private JSONArray recent(final User u) throws JSONException {
        final List<Ride> list = new ArrayList<Ride>();
        for (Ride r : rides.values()) if (r.user != u && open(r)) list.add(0, r);
        return ridesJson(list.subList(0, Math.min(RECENT_COUNT, list.size())));
    }

    /** Other users' open requests of the searched ride type, near at both ends and in time; nearest start first. */
    private JSONArray matches(final User u, final JSONObject search) throws JSONException {
        final long time = search.getLong("startTime");
        final double sLa = search.getDouble("startLa"), sLo = search.getDouble("startLo");
        final double eLa = search.getDouble("endLa"), eLo = search.getDouble("endLo");
        final String type = required(search, "reqType");
        final List<Ride> list = new ArrayList<Ride>();
        for (Ride r : rides.values()) {
            if (r.user != u && open(r) && type.equalsIgnoreCase(r.get("reqType"))
                    && Math.abs(r.json.optLong("startTime") - time) <= NEAR_MILLIS
                    && km(sLa, sLo, r.json.optDouble("startLa"), r.json.optDouble("startLo")) <= NEAR_KM
                    && km(eLa, eLo, r.json.optDouble("endLa"), r.json.optDouble("endLo")) <= NEAR_KM) {
                list.add(r);
            }
        }
        Collections.sort(list, Comparator.comparingDouble(
                r -> km(sLa, sLo, r.json.optDouble("startLa"), r.json.optDouble("startLo"))));
        return ridesJson(list);
    }

    // ---- proposals

    private Proposal proposal(final String id) {
        final Proposal p = proposals.get(Long.parseLong(id));
        if (p == null) throw new Fail(404, "no such proposal");
        return p;
    }

    private JSONObject proposalJson(final Proposal p) throws JSONException {
        return new JSONObject().put("id", p.id).put("status", p.status)
                .put("messageFromByUser", p.msgBy).put("messageFromToUser", p.msgTo)
                .put("user", profile(p.by)).put("forUser", profile(p.to))
                .put("byTravelRequest", rideJson(p.byRide)).put("toTravelRequest", rideJson(p.toRide));
    }

    /** The proposer's request ("by") asks for the other user's request ("to"); both become waiting. */
    private String propose(final JSONObject body) throws JSONException {
        final User by = user(required(body.getJSONObject("user"), "userName"));
        final User to = user(required(body.getJSONObject("forUser"), "userName"));
        final Ride byRide = ride(String.valueOf(body.getJSONObject("byTravelRequest").getLong("id")));
        final Ride toRide = ride(String.valueOf(body.getJSONObject("toTravelRequest").getLong("id")));
        if (by == to || byRide.user != by || toRide.user != to || !open(byRide) || !open(toRide)) return "false";
        for (Proposal o : proposals.values()) {
            if (o.has(byRide) && o.has(toRide) && (o.status.equals("P") || o.status.equals("F"))) return "false";
        }
        final Proposal p = new Proposal();
        p.id = nextId++;
        p.by = by;
        p.to = to;
        p.byRide = byRide;
        p.toRide = toRide;
        p.msgBy = body.isNull("messageFromByUser") ? null : body.optString("messageFromByUser");
        p.msgTo = body.isNull("messageFromToUser") ? null : body.optString("messageFromToUser");
        proposals.put(p.id, p);
        for (Ride r : new Ride[] {byRide, toRide}) {
            if (r.get("bookingStatus").equals("O")) r.json.put("bookingStatus", "W");
        }
        return "true";
    }

    /** Proposals with this status, of the user and/or of the request (either may be null). */
    private JSONArray proposalsOf(final User u, final Ride r, final String status) throws JSONException {
        final JSONArray array = new JSONArray();
        for (Proposal p : proposals.values()) {
            if (p.status.equalsIgnoreCase(status) && (u == null || p.has(u)) && (r == null || p.has(r))) {
                array.put(proposalJson(p));
            }
        }
        return array;
    }

    /** Ends a proposal; a request left with no pending proposal stops waiting. */
    private void close(final Proposal p, final String status) throws JSONException {
        p.status = status;
        for (Ride r : new Ride[] {p.byRide, p.toRide}) {
            boolean pending = false;
            for (Proposal o : proposals.values()) pending |= o.has(r) && o.status.equals("P");
            if (!pending && r.get("bookingStatus").equals("W")) r.json.put("bookingStatus", "O");
        }
    }

    /**
     * F: the asked user confirms; both requests are fulfilled and other pending proposals on them
     * are rejected. R: the asked user rejects. X: either user withdraws a pending proposal or
     * cancels a confirmed ride, whose requests then show a cancelled booking.
     */
    private String changeProposal(final User u, final Proposal p, final String code) throws JSONException {
        if (!code.equals("F") && !code.equals("R") && !code.equals("X")) {
            throw new Fail(400, "bad proposal status " + code);
        }
        final boolean pending = p.status.equals("P");
        if (!p.has(u) || !(pending || (code.equals("X") && p.status.equals("F"))) || (!code.equals("X") && u != p.to)) {
            return "false";
        }
        if (code.equals("F")) {
            if (!open(p.byRide) || !open(p.toRide)) return "false";
            p.status = "F";
            for (Ride r : new Ride[] {p.byRide, p.toRide}) {
                r.json.put("status", "F").put("bookingStatus", "F").put("fullfilledPendingId", p.id)
                        .put("fullfilledUserName", (r == p.byRide ? p.to : p.by).name());
            }
            for (Proposal o : new ArrayList<Proposal>(proposals.values())) {
                if (o.status.equals("P") && (o.has(p.byRide) || o.has(p.toRide))) close(o, "R");
            }
        } else if (pending) {
            close(p, code);
        } else {
            p.status = "X";
            for (Ride r : new Ride[] {p.byRide, p.toRide}) r.json.put("status", "O").put("bookingStatus", "X");
        }
        return "true";
    }

    /** Stores a message from u to the other user; the text is kept and answered URL-encoded. */
    private String message(final User u, final Proposal p, final String text) throws JSONException, IOException {
        if (!p.has(u)) return "false";
        final String encoded = URLEncoder.encode(text, "UTF-8");
        if (u == p.by) {
            p.msgBy = encoded;
        } else {
            p.msgTo = encoded;
        }
        p.messages.put(new JSONObject().put("message", encoded).put("fromUserName", u.name())
                .put("toUserName", (u == p.by ? p.to : p.by).name()).put("timeStamp", System.currentTimeMillis()));
        return "true";
    }

    /** u rates the other user of a confirmed ride, once; the profile shows the average and the count. */
    private String rate(final User u, final Proposal p, final int stars) throws JSONException {
        if (stars < 0 || stars > 5) throw new Fail(400, "rating must be 0 to 5");
        final Ride mine = u == p.by ? p.byRide : p.toRide;
        if (!p.has(u) || !p.status.equals("F") || mine.json.optBoolean("alreadyRated")) return "false";
        final User other = u == p.by ? p.to : p.by;
        other.ratingSum += stars;
        other.ratingCount++;
        mine.json.put("alreadyRated", true);
        return "true";
    }

    private String addFavorite(final User u, final JSONObject body) throws JSONException {
        final String note = required(body, "addressNote");
        u.favorites.put(new JSONObject()
                .put("favoriteName", body.isNull("favoriteName") ? note : body.optString("favoriteName"))
                .put("addressNote", note).put("latitude", body.getDouble("latitude"))
                .put("longitude", body.getDouble("longitude")).put("createdDate", System.currentTimeMillis()));
        return "true";
    }

    // ---- geocoding

    /** address=...: places whose words start with every query word; latlng=LAT,LNG: nearest places. */
    private JSONObject geocode(final Map<String, String> params) throws JSONException {
        final List<Place> found = new ArrayList<Place>();
        // Only address and latlng are read; in this stub other parameters such as key or language
        // are ignored, while the Google Geocoding API uses them.
        if (params.containsKey("address")) {
            final List<String> query = words(params.get("address"));
            if (query.isEmpty()) throw new Fail(400, "INVALID_REQUEST");
            for (Place place : places) {
                boolean all = true;
                for (String word : query) {
                    boolean any = false;
                    for (String w : place.words) any |= w.startsWith(word);
                    all &= any;
                }
                if (all) found.add(place);
            }
        } else if (params.containsKey("latlng")) {
            final String[] ll = params.get("latlng").split(",");
            if (ll.length != 2) throw new Fail(400, "INVALID_REQUEST");
            final double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            for (Place place : places) if (km(lat, lng, place.lat, place.lng) <= REVERSE_KM) found.add(place);
            Collections.sort(found, Comparator.comparingDouble(p -> km(lat, lng, p.lat, p.lng)));
        } else {
            throw new Fail(400, "INVALID_REQUEST");
        }
        final JSONArray results = new JSONArray();
        if (geocodeLimit >= 0 && ++geocodeCount > geocodeLimit) {
            return new JSONObject().put("status", "OVER_QUERY_LIMIT").put("results", results);
        }
        // Each result here has only formatted_address and geometry.location, whereas Google
        // Geocoding results also carry fields such as address_components, types and place_id.
        for (Place p : found) {
            results.put(new JSONObject().put("formatted_address", p.address).put("geometry",
                    new JSONObject().put("location", new JSONObject().put("lat", p.lat).put("lng", p.lng))));
        }
        return new JSONObject().put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results);
    }

    private static List<Place> loadPlaces() throws IOException {
        final InputStream in = BackendServer.class.getResourceAsStream("/backend/places.txt");
        if (in == null) throw new IOException("/backend/places.txt is not on the class path");
        final List<Place> list = new ArrayList<Place>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null;) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) list.add(new Place(line.split("\\|")));
            }
        }
        return list;
    }

    // ---- helpers

    private static List<String> words(final String text) {
        final List<String> list = new ArrayList<String>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) list.add(w);
        return list;
    }

    private static String required(final JSONObject json, final String key) {
        final String value = json.isNull(key) ? "" : json.optString(key).trim();
        if (value.isEmpty()) throw new Fail(400, key + " is required");
        return value;
    }

    /** Parses key=value pairs joined by '&' (a query string or a form body). */
    private static Map<String, String> form(final String text) throws IOException {
        final Map<String, String> map = new HashMap<String, String>();
        if (text != null) {
            for (String pair : text.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** Great-circle distance in km. */
    static double km(final double lat1, final double lng1, final double lat2, final double lng2) {
        final double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        final double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
