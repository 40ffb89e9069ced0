/*
 * Stand-in for the app's own server, which can't be had. Written from the app's callers only:
 * the network layer (APIClient, SessionManager, the *NLService classes and the JSON
 * (de)serializers under logic/datalayers/network_layer) and /work/shared/SERVER.md.
 *
 * It listens on 127.0.0.1 only, keeps all state in memory and starts from the seed data in
 * seed.json (read from the class path next to this class). Paths are relative to BASE_PATH and
 * are the *_relative_address strings of src/main/res/values/network_strings.xml, whose
 * base_address is http://127.0.0.1:18089/api/v1/. JSON field names are in Keys.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The stand-in server. {@link #start(int)} binds 127.0.0.1:port, {@link #stop()} ends it,
 * {@link #main(String[])} runs it on {@value #DEFAULT_PORT} until the process ends.
 */
public final class AppServer {

    public static final int DEFAULT_PORT = 18089;
    /** Path prefix of every address; base_address is http://127.0.0.1:PORT + BASE_PATH. */
    public static final String BASE_PATH = "/api/v1/";
    /** Lifetime the server announces for a session (seconds). */
    static final long SESSION_SECONDS = 3600;
    /**
     * A session stays accepted this long after its announced expiration: SessionManager adds the
     * device's raw time-zone offset to the expiration, so the app may use a session for up to
     * 14 hours longer than announced.
     */
    static final long SESSION_GRACE_SECONDS = 86400;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, String> BACKUP_PASSWORDS = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService executor;
    private final int port;
    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();

    // region State

    private final List<JsonObject> countries = new ArrayList<>();
    private final List<JsonObject> cities = new ArrayList<>();
    private final List<JsonObject> universities = new ArrayList<>();
    private final List<JsonObject> courses = new ArrayList<>();
    private final List<JsonObject> degrees = new ArrayList<>();
    private final Map<Integer, JsonObject> seedHandbooks = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> seedTerms = new HashMap<>();
    private final Map<Integer, JsonObject> proposals = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final Map<String, Share> shares = new HashMap<>();
    private final Map<Integer, Integer> adViews = new HashMap<>();
    private int nextId = 10000;
    private int nextUserId = 7001;

    static final class User {
        String id;
        String name = "";
        String email = "";
        String password;
        boolean masterProfiles = true;
        boolean masterNotifications = true;
        boolean jobAdvertisement = true;
        boolean jobsNotifications = true;
        final JsonObject device = new JsonObject();
        final List<Integer> proposalOrder = new ArrayList<>();
        final Map<Integer, ProposalState> proposalStates = new HashMap<>();
        long badgesResetOn;
    }

    static final class ProposalState {
        long readOn;
        boolean favorite;
        boolean deleted;
    }

    static final class Session {
        String id;
        String userId;
        long expiration;
    }

    static final class Group {
        int id;
        String ownerId;
        String title;
        int termType = 2;
        double creditPoints;
        double goalGrade;
        int gradeSystem;
        boolean weightingEnabled = true;
        boolean roundingEnabled = true;
        JsonArray sections = new JsonArray();
        final List<Handbook> handbooks = new ArrayList<>();
        /** Term number -> module ids in that term. */
        final TreeMap<Integer, LinkedHashSet<Integer>> terms = new TreeMap<>();
    }

    static final class Handbook {
        int id;
        int programId;
        /** The program fields of the handbook JSON (title, university, course, degree ...). */
        JsonObject info;
        final List<Mod> modules = new ArrayList<>();
    }

    static final class Mod {
        int id;
        /** Id of the seed module this one was copied from; null for modules users created. */
        Integer originId;
        String title = "";
        String shortTitle = "";
        String description = "";
        String notes = "";
        double creditPoints;
        double weighting = 1;
        int typeOfChoice = 1;
        int status;
        int trysCount;
        int suggestedSemester;
        int gradeSection;
        boolean thesis;
        final List<Grade> grades = new ArrayList<>();
        final List<Mod> submodules = new ArrayList<>();
        final List<Appointment> appointments = new ArrayList<>();
    }

    static final class Grade {
        int id;
        double points;
        double multiplier = 1;
        String notes = "";
    }

    static final class Appointment {
        int id;
        String calendarSessionId = "";
        String color;
    }

    static final class Share {
        String id;
        String ownerId;
        String name;
        String message;
        String university;
        String course;
        String degree;
        Group snapshot;
    }

    /** Where a module sits: its handbook, its parent (null at top level) and the list holding it. */
    static final class Location {
        Handbook handbook;
        Mod parent;
        List<Mod> list;
        Mod module;
    }

    /** Ends a request with the given status and a {"message": ...} body. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request, parsed. */
    static final class Req {
        String method;
        String[] seg;
        JsonObject body;
        String accept;
        String sessionId;
    }

    // endregion

    // region Start, stop, main

    private AppServer(int port) throws IOException {
        loadSeed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver-" + this.port);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port, see {@link #port()}). */
    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot listen on 127.0.0.1:" + port, e);
        }
    }

    /** Stops listening and ends the worker threads. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return port;
    }

    /** The base address the app's base_address string must hold for this server. */
    public String baseAddress() {
        return "http://127.0.0.1:" + port + BASE_PATH;
    }

    /**
     * The backup password last issued for an email (case-insensitive), by any server in this
     * process, or null. The server also prints it to stdout.
     */
    public static String backupPassword(String email) {
        return email == null ? null : BACKUP_PASSWORDS.get(email.trim().toLowerCase(Locale.ROOT));
    }

    public static void main(String[] args) throws InterruptedException {
        AppServer server = start(DEFAULT_PORT);
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            done.countDown();
        }));
        System.out.println("[stubserver] listening on " + server.baseAddress());
        done.await();
    }

    // endregion

    // region HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = parse(ex);
            synchronized (lock) {
                reply = dispatch(req);
            }
        } catch (HttpError e) {
            reply = message(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = message(500, "internal error: " + e);
        }
        if (!Boolean.getBoolean("stubserver.quiet")) {
            System.out.println("[stubserver] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        }
        try (OutputStream out = ex.getResponseBody()) {
            if (reply.body == null || reply.status == 204) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", reply.contentType);
                ex.sendResponseHeaders(reply.status, reply.body.length);
                out.write(reply.body);
            }
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        if (!path.startsWith(BASE_PATH)) throw new HttpError(404, "unknown path " + path);
        List<String> segments = new ArrayList<>();
        for (String s : path.substring(BASE_PATH.length()).split("/")) {
            if (!s.isEmpty()) segments.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        }
        Req req = new Req();
        req.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        req.seg = segments.toArray(new String[0]);
        String accept = ex.getRequestHeaders().getFirst("Accept");
        req.accept = accept == null ? "" : accept;
        req.sessionId = cookie(ex.getRequestHeaders().get("Cookie"), "sessionId");
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            req.body = new JsonObject();
        } else {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (!e.isJsonObject()) throw new HttpError(400, "body must be a JSON object");
                req.body = e.getAsJsonObject();
            } catch (com.google.gson.JsonParseException e) {
                throw new HttpError(400, "body is not JSON: " + e.getMessage());
            }
        }
        return req;
    }

    private static String cookie(List<String> headers, String name) {
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply message(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return json(status, o);
    }

    private static Reply ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return json(200, o);
    }

    private static Reply noContent() {
        return new Reply(204, null, null);
    }

    /** True when the path segments match the pattern; "*" matches any one segment. */
    private static boolean at(String[] seg, String pattern) {
        String[] p = pattern.split("/");
        if (p.length != seg.length) return false;
        for (int i = 0; i < p.length; i++) {
            if (!p[i].equals("*") && !p[i].equals(seg[i])) return false;
        }
        return true;
    }

    private static int intSeg(String[] seg, int index) {
        try {
            return Integer.parseInt(seg[index]);
        } catch (NumberFormatException e) {
            throw new HttpError(404, "not a number: " + seg[index]);
        }
    }

    private static HttpError methodNotAllowed(Req r) {
        return new HttpError(405, r.method + " not allowed here");
    }

    // endregion

    // region Routing

    private Reply dispatch(Req r) {
        String[] s = r.seg;
        String m = r.method;

        // Search layers and the handbook check: no session.
        if (at(s, "countries")) return only(r, "GET", () -> countries());
        if (at(s, "countries/*/cities")) return only(r, "GET", () -> cities(intSeg(s, 1)));
        if (at(s, "countries/*/cities/*/universities")) return only(r, "GET", () -> universities(intSeg(s, 1), intSeg(s, 3)));
        if (at(s, "countries/*/cities/*/universities/*/courses")) {
            return only(r, "GET", () -> courses(intSeg(s, 1), intSeg(s, 3), intSeg(s, 5)));
        }
        if (at(s, "countries/*/cities/*/universities/*/courses/*/degrees")) {
            return only(r, "GET", () -> degrees(intSeg(s, 1), intSeg(s, 3), intSeg(s, 5), intSeg(s, 7)));
        }
        if (at(s, "handbooks/*")) return only(r, "GET", () -> handbookExists(intSeg(s, 1)));
        if (at(s, "track/*")) return only(r, "GET", () -> track(intSeg(s, 1)));
        if (at(s, "masterproposals/*/pdf")) return only(r, "GET", () -> proposalPdf(intSeg(s, 1)));

        // Users: no session (these requests create it).
        if (at(s, "users")) return only(r, "POST", () -> postUsers(r.body));
        if (at(s, "users/*")) return only(r, "PUT", () -> putUser(user(s[1]), r.body));

        if (s.length < 3 || !s[0].equals("users")) throw new HttpError(404, "unknown path");
        requireSession(r);
        User u = user(s[1]);

        if (at(s, "users/*/handbookgroups")) {
            switch (m) {
                case "GET": return listGroups(u);
                case "POST":
                    if (r.accept.contains("application/pdf") || r.body.has(Keys.STUDY_RECORD_REQUEST)) return transcript(r.body);
                    return createGroup(u, r.body);
                case "PATCH": return downloadShared(u, r.body);
                default: throw methodNotAllowed(r);
            }
        }
        if (at(s, "users/*/handbookgroups/shared/*")) return only(r, "GET", () -> shareMetadata(s[4]));
        if (at(s, "users/*/handbookgroups/*")) {
            Group g = group(u, s[3]);
            switch (m) {
                case "PATCH": return shareGroup(u, g, r.body);
                case "PUT": return updateGroup(g, r.body);
                case "DELETE":
                    groups.remove(g.id);
                    return noContent();
                default: throw methodNotAllowed(r);
            }
        }
        if (at(s, "users/*/handbookgroups/*/averages")) return only(r, "GET", () -> averages(group(u, s[3])));
        if (at(s, "users/*/handbookgroups/*/handbooks")) return only(r, "POST", () -> addHandbook(group(u, s[3]), r.body));
        if (at(s, "users/*/handbookgroups/*/handbooks/*")) {
            Group g = group(u, s[3]);
            switch (m) {
                case "POST": return merge(g, handbook(g, s[5]), r.body);
                case "DELETE": return deleteHandbook(g, handbook(g, s[5]));
                default: throw methodNotAllowed(r);
            }
        }
        if (at(s, "users/*/handbookgroups/*/modules")) {
            Group g = group(u, s[3]);
            switch (m) {
                case "POST": return createModule(g, r.body);
                case "PUT": return bulkEdit(g, r.body);
                default: throw methodNotAllowed(r);
            }
        }
        if (at(s, "users/*/handbookgroups/*/handbooks/*/modules/*")) {
            Group g = group(u, s[3]);
            Location loc = module(g, s[7]);
            switch (m) {
                case "PUT": return updateModule(g, loc, r.body);
                case "DELETE": return deleteModule(g, loc);
                default: throw methodNotAllowed(r);
            }
        }
        if (at(s, "users/*/handbookgroups/*/terms/*/modules")) {
            return only(r, "POST", () -> addToTerm(group(u, s[3]), intSeg(s, 5), r.body));
        }
        if (at(s, "users/*/handbookgroups/*/terms/*/modules/*")) {
            return only(r, "DELETE", () -> removeFromTerm(group(u, s[3]), intSeg(s, 5), s[7]));
        }
        if (at(s, "users/*/handbookgroups/*/handbooks/*/modules/*/grades")) {
            return only(r, "POST", () -> addGrade(module(group(u, s[3]), s[7]).module, r.body));
        }
        if (at(s, "users/*/handbookgroups/*/handbooks/*/modules/*/grades/*")) {
            Mod mod = module(group(u, s[3]), s[7]).module;
            Grade grade = find(mod.grades, s[9], x -> x.id, "grade");
            switch (m) {
                case "PUT":
                    readGrade(grade, r.body);
                    return json(200, gradeJson(grade));
                case "DELETE":
                    mod.grades.remove(grade);
                    return noContent();
                default: throw methodNotAllowed(r);
            }
        }
        if (at(s, "users/*/handbookgroups/*/handbooks/*/modules/*/appointments")) {
            return only(r, "POST", () -> addAppointment(module(group(u, s[3]), s[7]).module, r.body));
        }
        if (at(s, "users/*/handbookgroups/*/handbooks/*/modules/*/appointments/*")) {
            Mod mod = module(group(u, s[3]), s[7]).module;
            Appointment a = find(mod.appointments, s[9], x -> x.id, "appointment");
            switch (m) {
                case "PUT":
                    readAppointment(a, r.body);
                    return json(200, appointmentJson(a));
                case "DELETE":
                    mod.appointments.remove(a);
                    return noContent();
                default: throw methodNotAllowed(r);
            }
        }
        if (at(s, "users/*/masterproposals")) {
            switch (m) {
                case "GET": return listProposals(u);
                case "POST": return postProposals(u, r.body);
                default: throw methodNotAllowed(r);
            }
        }
        if (at(s, "users/*/masterproposals/*")) {
            int id = intSeg(s, 3);
            ProposalState st = proposalState(u, id);
            switch (m) {
                case "POST": return postProposal(st, r.body);
                case "DELETE":
                    st.deleted = true;
                    u.proposalOrder.remove(Integer.valueOf(id));
                    return noContent();
                default: throw methodNotAllowed(r);
            }
        }
        if (at(s, "users/*/masterproposals/*/images/*")) {
            return only(r, "GET", () -> image(u, intSeg(s, 3), s[5]));
        }
        throw new HttpError(404, "unknown path");
    }

    private interface Action {
        Reply run();
    }

    private static Reply only(Req r, String method, Action action) {
        if (!r.method.equals(method)) throw methodNotAllowed(r);
        return action.run();
    }

    private interface IdOf<T> {
        int id(T t);
    }

    private static <T> T find(List<T> list, String idText, IdOf<T> idOf, String what) {
        int id;
        try {
            id = Integer.parseInt(idText);
        } catch (NumberFormatException e) {
            throw new HttpError(404, "unknown " + what + " " + idText);
        }
        for (T t : list) if (idOf.id(t) == id) return t;
        throw new HttpError(404, "unknown " + what + " " + idText);
    }

    // endregion

    // region Seed

    private void loadSeed() {
        JsonObject seed;
        try (InputStream in = AppServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("stubserver: seed.json is not on the class path next to AppServer");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot read seed.json", e);
        }
        addAll(countries, seed.getAsJsonArray("countries"));
        addAll(cities, seed.getAsJsonArray("cities"));
        addAll(universities, seed.getAsJsonArray("universities"));
        addAll(courses, seed.getAsJsonArray("courses"));
        addAll(degrees, seed.getAsJsonArray("degrees"));
        for (JsonElement e : seed.getAsJsonArray("handbooks")) {
            JsonObject h = e.getAsJsonObject();
            seedHandbooks.put(h.get("program_id").getAsInt(), h);
        }
        if (seed.has("terms")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("terms").entrySet()) {
                seedTerms.put(Integer.parseInt(e.getKey()), e.getValue().getAsJsonObject());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("master_proposals")) {
            JsonObject p = e.getAsJsonObject();
            proposals.put(p.get("id").getAsInt(), p);
        }
    }

    private static void addAll(List<JsonObject> to, JsonArray from) {
        for (JsonElement e : from) to.add(e.getAsJsonObject());
    }

    private static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject o : list) if (o.get("id").getAsInt() == id) return o;
        return null;
    }

    private static int intOf(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    // endregion

    // region Search layers and handbook check

    private Reply countries() {
        JsonArray out = new JsonArray();
        for (JsonObject c : countries) {
            JsonObject o = new JsonObject();
            o.addProperty(Keys.COUNTRY_ID, intOf(c, "id"));
            o.addProperty(Keys.COUNTRY_NAME, c.get("name").getAsString());
            o.addProperty(Keys.COUNTRY_NAME_NATIONAL, c.get("name_national").getAsString());
            o.addProperty(Keys.COUNTRY_CODE, c.get("code").getAsString());
            o.addProperty(Keys.COUNTRY_SELECTABLE, c.get("selectable").getAsBoolean());
            out.add(o);
        }
        return json(200, out);
    }

    private JsonObject country(int id) {
        JsonObject c = byId(countries, id);
        if (c == null) throw new HttpError(404, "unknown country " + id);
        return c;
    }

    private JsonObject city(int countryId, int cityId) {
        country(countryId);
        JsonObject c = byId(cities, cityId);
        if (c == null || intOf(c, "country_id") != countryId) throw new HttpError(404, "unknown city " + cityId);
        return c;
    }

    private JsonObject university(int countryId, int cityId, int universityId) {
        city(countryId, cityId);
        JsonObject u = byId(universities, universityId);
        if (u == null || intOf(u, "city_id") != cityId) throw new HttpError(404, "unknown university " + universityId);
        return u;
    }

    private JsonObject course(int countryId, int cityId, int universityId, int courseId) {
        university(countryId, cityId, universityId);
        JsonObject c = byId(courses, courseId);
        if (c == null || intOf(c, "university_id") != universityId) throw new HttpError(404, "unknown course " + courseId);
        return c;
    }

    private Reply cities(int countryId) {
        country(countryId);
        JsonArray out = new JsonArray();
        for (JsonObject c : cities) {
            if (intOf(c, "country_id") != countryId) continue;
            JsonObject o = new JsonObject();
            o.addProperty(Keys.CITY_ID, intOf(c, "id"));
            o.addProperty(Keys.CITY_NAME, c.get("name").getAsString());
            o.addProperty(Keys.CITY_STATE_ID, intOf(c, "state_id"));
            o.addProperty(Keys.CITY_STATE_NAME, c.get("state_name").getAsString());
            out.add(o);
        }
        return json(200, out);
    }

    private Reply universities(int countryId, int cityId) {
        city(countryId, cityId);
        JsonArray out = new JsonArray();
        for (JsonObject u : universities) {
            if (intOf(u, "city_id") != cityId) continue;
            JsonObject o = new JsonObject();
            o.addProperty(Keys.UNIVERSITY_ID, intOf(u, "id"));
            o.addProperty(Keys.UNIVERSITY_TITLE, u.get("title").getAsString());
            o.addProperty(Keys.UNIVERSITY_SHORT_TITLE, u.get("short_title").getAsString());
            out.add(o);
        }
        return json(200, out);
    }

    private Reply courses(int countryId, int cityId, int universityId) {
        university(countryId, cityId, universityId);
        JsonArray out = new JsonArray();
        for (JsonObject c : courses) {
            if (intOf(c, "university_id") != universityId) continue;
            boolean hasHandbook = false;
            for (JsonObject d : degrees) {
                if (intOf(d, "course_id") == intOf(c, "id") && seedHandbooks.containsKey(intOf(d, "id"))) hasHandbook = true;
            }
            JsonObject o = new JsonObject();
            o.addProperty(Keys.COURSE_ID, intOf(c, "id"));
            o.addProperty(Keys.COURSE_TITLE, c.get("title").getAsString());
            o.addProperty(Keys.COURSE_HAS_HANDBOOK, hasHandbook);
            out.add(o);
        }
        return json(200, out);
    }

    private Reply degrees(int countryId, int cityId, int universityId, int courseId) {
        course(countryId, cityId, universityId, courseId);
        JsonArray out = new JsonArray();
        for (JsonObject d : degrees) {
            if (intOf(d, "course_id") != courseId) continue;
            JsonObject o = new JsonObject();
            o.addProperty(Keys.DEGREE_ID, intOf(d, "id"));
            o.addProperty(Keys.DEGREE_TYPE, intOf(d, "type"));
            o.addProperty(Keys.DEGREE_INFO, intOf(d, "info"));
            o.addProperty(Keys.DEGREE_TITLE, d.get("title").getAsString());
            o.addProperty(Keys.DEGREE_ABBREVIATION, d.get("abbreviation").getAsString());
            o.addProperty(Keys.DEGREE_HAS_HANDBOOK, seedHandbooks.containsKey(intOf(d, "id")));
            out.add(o);
        }
        return json(200, out);
    }

    /** Degree, course and university of a program id (a degree id); null parts when unknown. */
    private JsonObject[] program(int programId) {
        JsonObject degree = byId(degrees, programId);
        if (degree == null) return null;
        JsonObject course = byId(courses, intOf(degree, "course_id"));
        JsonObject university = course == null ? null : byId(universities, intOf(course, "university_id"));
        return new JsonObject[]{degree, course, university};
    }

    /**
     * GET handbooks/{programId}: HTTP 404 for an unknown program. For a known one the body's
     * message_status_code is 200 (ResponseCode.SUCCESS) when a handbook exists, 404 when not.
     */
    private Reply handbookExists(int programId) {
        JsonObject[] p = program(programId);
        if (p == null) throw new HttpError(404, "unknown program " + programId);
        boolean exists = seedHandbooks.containsKey(programId);
        JsonObject o = new JsonObject();
        o.addProperty(Keys.MESSAGE_STATUS_CODE, exists ? 200 : 404);
        o.addProperty(Keys.MESSAGE_MESSAGE, exists ? "The handbook is available."
                : "No handbook has been published for this program yet.");
        o.addProperty(Keys.MESSAGE_UNIVERSITY, p[2] == null ? "" : p[2].get("short_title").getAsString());
        o.addProperty(Keys.MESSAGE_COURSE, p[1] == null ? "" : p[1].get("title").getAsString());
        o.addProperty(Keys.MESSAGE_DEGREE, p[0].get("title").getAsString());
        return json(200, o);
    }

    // endregion

    // region Users and sessions

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw new HttpError(404, "unknown user " + id);
        return u;
    }

    private User userByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /**
     * A valid sessionId cookie, else 401. The session is not tied to the user in the path:
     * after a backup restore the app keeps the session it had and uses the restored user id.
     */
    private void requireSession(Req r) {
        Session session = r.sessionId == null ? null : sessions.get(r.sessionId);
        long now = now();
        if (session == null || now > session.expiration + SESSION_GRACE_SECONDS) {
            throw new HttpError(401, "a valid sessionId cookie is required");
        }
    }

    private Session newSession(User u) {
        Session s = new Session();
        s.id = UUID.randomUUID().toString();
        s.userId = u.id;
        s.expiration = now() + SESSION_SECONDS;
        sessions.put(s.id, s);
        return s;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * POST users, three cases told apart by the body: email and password restore a backup (404
     * unknown email, 403 wrong password); an email alone requests a backup password; neither
     * creates a user.
     */
    private Reply postUsers(JsonObject body) {
        String email = string(body, Keys.USER_EMAIL);
        String password = string(body, Keys.USER_PASSWORD);
        if (email != null && !email.trim().isEmpty()) {
            User u = userByEmail(email);
            if (u == null) throw new HttpError(404, "no user has the email " + email);
            if (password == null) {
                u.password = newPassword();
                BACKUP_PASSWORDS.put(u.email.toLowerCase(Locale.ROOT), u.password);
                System.out.println("[stubserver] backup password for " + u.email + ": " + u.password);
                return ok();
            }
            if (u.password == null || !u.password.equals(password.trim())) throw new HttpError(403, "wrong password");
            readDevice(u, body);
            return json(200, userJson(u, newSession(u)));
        }
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        readDevice(u, body);
        users.put(u.id, u);
        return json(201, userJson(u, newSession(u)));
    }

    /**
     * PUT users/{id}: the user update and SessionManager's session request both land here; both
     * get the whole user and a fresh session. 409 when another user has the email.
     */
    private Reply putUser(User u, JsonObject body) {
        String email = string(body, Keys.USER_EMAIL);
        if (email != null) {
            User other = userByEmail(email);
            if (other != null && other != u) throw new HttpError(409, "the email is taken");
            u.email = email.trim();
        }
        String name = string(body, Keys.USER_NAME);
        if (name != null) u.name = name;
        u.masterProfiles = bool(body, Keys.USER_RECEIVE_MASTER_PROFILES, u.masterProfiles);
        u.masterNotifications = bool(body, Keys.USER_RECEIVE_MASTER_NOTIFICATIONS, u.masterNotifications);
        u.jobAdvertisement = bool(body, Keys.USER_RECEIVE_JOB_ADVERTISEMENT, u.jobAdvertisement);
        u.jobsNotifications = bool(body, Keys.USER_RECEIVE_JOBS_NOTIFICATIONS, u.jobsNotifications);
        readDevice(u, body);
        return json(200, userJson(u, newSession(u)));
    }

    private static void readDevice(User u, JsonObject body) {
        for (String key : new String[]{Keys.DEVICE_ID, Keys.DEVICE_TYPE, Keys.DEVICE_MODEL, Keys.DEVICE_TOKEN,
                Keys.DEVICE_OS_VERSION, Keys.APP_VERSION, Keys.COUNTRY, Keys.LANGUAGE}) {
            if (body.has(key) && !body.get(key).isJsonNull()) u.device.add(key, body.get(key));
        }
    }

    private static JsonObject userJson(User u, Session s) {
        JsonObject o = new JsonObject();
        o.addProperty(Keys.USER_ID, u.id);
        o.addProperty(Keys.USER_NAME, u.name);
        o.addProperty(Keys.USER_EMAIL, u.email);
        o.addProperty(Keys.USER_RECEIVE_MASTER_PROFILES, u.masterProfiles);
        o.addProperty(Keys.USER_RECEIVE_MASTER_NOTIFICATIONS, u.masterNotifications);
        o.addProperty(Keys.USER_RECEIVE_JOB_ADVERTISEMENT, u.jobAdvertisement);
        o.addProperty(Keys.USER_RECEIVE_JOBS_NOTIFICATIONS, u.jobsNotifications);
        o.addProperty(Keys.SESSION_ID, s.id);
        o.addProperty(Keys.SESSION_EXPIRATION, s.expiration);
        return o;
    }

    private String newPassword() {
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 10; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    // endregion

    // region Handbook groups

    private Group group(User u, String idText) {
        int id;
        try {
            id = Integer.parseInt(idText);
        } catch (NumberFormatException e) {
            throw new HttpError(404, "unknown handbook group " + idText);
        }
        Group g = groups.get(id);
        if (g == null || !g.ownerId.equals(u.id)) throw new HttpError(404, "unknown handbook group " + idText);
        return g;
    }

    private Handbook handbook(Group g, String idText) {
        return find(g.handbooks, idText, h -> h.id, "handbook");
    }

    private Reply listGroups(User u) {
        JsonArray out = new JsonArray();
        for (Group g : groups.values()) if (g.ownerId.equals(u.id)) out.add(groupJson(g));
        return json(200, out);
    }

    private int programIdOf(JsonObject body, String key) {
        Integer programId = integer(body, key);
        if (programId == null) throw new HttpError(400, key + " is missing");
        if (!seedHandbooks.containsKey(programId)) throw new HttpError(404, "no handbook for program " + programId);
        return programId;
    }

    private Reply createGroup(User u, JsonObject body) {
        int programId = programIdOf(body, Keys.HANDBOOK_PROGRAM_ID);
        JsonObject seed = seedHandbooks.get(programId);
        Group g = new Group();
        g.id = nextId++;
        g.ownerId = u.id;
        g.title = seed.get("title").getAsString();
        g.termType = seed.has("term_type") ? seed.get("term_type").getAsInt() : 2;
        g.creditPoints = seed.get("credit_points").getAsDouble();
        g.gradeSystem = seed.get("grade_system").getAsInt();
        addHandbookFromSeed(g, programId);
        groups.put(g.id, g);
        return json(201, groupJson(g));
    }

    private Reply addHandbook(Group g, JsonObject body) {
        int programId = programIdOf(body, Keys.HANDBOOK_PROGRAM_ID);
        Handbook h = addHandbookFromSeed(g, programId);
        return json(201, handbookJson(g, h, true));
    }

    /** Copies the seed handbook of a program into the group, with fresh ids, and files its terms. */
    private Handbook addHandbookFromSeed(Group g, int programId) {
        JsonObject seed = seedHandbooks.get(programId);
        JsonObject[] p = program(programId);
        Handbook h = new Handbook();
        h.id = nextId++;
        h.programId = programId;
        JsonObject info = new JsonObject();
        info.addProperty(Keys.HANDBOOK_TITLE, seed.get("title").getAsString());
        info.addProperty(Keys.HANDBOOK_CREDIT_POINTS, seed.get("credit_points").getAsInt());
        info.addProperty(Keys.HANDBOOK_CREDIT_POINTS_SYSTEM, seed.get("credit_points_system").getAsInt());
        info.addProperty(Keys.HANDBOOK_GRADE_SYSTEM, seed.get("grade_system").getAsInt());
        info.addProperty(Keys.HANDBOOK_PROGRAM_ID, programId);
        info.addProperty(Keys.HANDBOOK_PROGRAM_DEGREE, intOf(p[0], "type"));
        info.addProperty(Keys.HANDBOOK_PROGRAM_DEGREE_TITLE, p[0].get("title").getAsString());
        info.addProperty(Keys.HANDBOOK_PROGRAM_DEGREE_INFO, intOf(p[0], "info"));
        info.addProperty(Keys.HANDBOOK_PROGRAM_DEGREE_ABBREVIATION, p[0].get("abbreviation").getAsString());
        info.addProperty(Keys.HANDBOOK_UNIVERSITY_ID, intOf(p[2], "id"));
        info.addProperty(Keys.HANDBOOK_UNIVERSITY_TITLE, p[2].get("title").getAsString());
        info.addProperty(Keys.HANDBOOK_UNIVERSITY_SHORT_TITLE, p[2].get("short_title").getAsString());
        info.addProperty(Keys.HANDBOOK_COURSE_ID, intOf(p[1], "id"));
        info.addProperty(Keys.HANDBOOK_COURSE_TITLE, p[1].get("title").getAsString());
        info.addProperty(Keys.HANDBOOK_PUBLICATION_DATE, seed.get("publication_date").getAsLong());
        info.addProperty(Keys.HANDBOOK_LANGUAGE_OF_INSTRUCTION, seed.get("language_of_instruction").getAsString());
        h.info = info;

        Map<Integer, Mod> bySeedId = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("modules")) h.modules.add(moduleFromSeed(e.getAsJsonObject(), bySeedId));
        g.handbooks.add(h);

        JsonObject terms = seedTerms.get(programId);
        if (terms != null) {
            for (Map.Entry<String, JsonElement> t : terms.entrySet()) {
                for (JsonElement id : t.getValue().getAsJsonArray()) {
                    Mod mod = bySeedId.get(id.getAsInt());
                    if (mod != null) term(g, Integer.parseInt(t.getKey())).add(mod.id);
                }
            }
        } else {
            for (Mod mod : bySeedId.values()) {
                if (mod.suggestedSemester > 0) term(g, mod.suggestedSemester).add(mod.id);
            }
        }
        return h;
    }

    private Mod moduleFromSeed(JsonObject s, Map<Integer, Mod> bySeedId) {
        Mod m = new Mod();
        m.id = nextId++;
        m.originId = s.get("id").getAsInt();
        m.title = s.get("title").getAsString();
        m.shortTitle = s.has("short_title") ? s.get("short_title").getAsString() : m.title;
        m.description = s.has("description") ? s.get("description").getAsString() : "";
        m.creditPoints = s.has("credit_points") ? s.get("credit_points").getAsDouble() : 0;
        m.weighting = s.has("weighting") ? s.get("weighting").getAsDouble() : 1;
        m.typeOfChoice = s.has("type_of_choice") ? s.get("type_of_choice").getAsInt() : 1;
        m.suggestedSemester = s.has("suggested_semester") ? s.get("suggested_semester").getAsInt() : 0;
        m.thesis = s.has("is_thesis") && s.get("is_thesis").getAsBoolean();
        bySeedId.put(m.originId, m);
        if (s.has("submodules")) {
            for (JsonElement e : s.getAsJsonArray("submodules")) m.submodules.add(moduleFromSeed(e.getAsJsonObject(), bySeedId));
        }
        return m;
    }

    private static LinkedHashSet<Integer> term(Group g, int number) {
        return g.terms.computeIfAbsent(number, n -> new LinkedHashSet<>());
    }

    private Reply updateGroup(Group g, JsonObject body) {
        String title = string(body, Keys.HANDBOOKGROUP_TITLE);
        if (title != null) g.title = title;
        if (body.has(Keys.HANDBOOKGROUP_TERM_TYPE)) g.termType = enumValue(body.get(Keys.HANDBOOKGROUP_TERM_TYPE), TERM_TYPES);
        Double credits = number(body, Keys.HANDBOOKGROUP_CREDIT_POINTS);
        if (credits != null) g.creditPoints = credits;
        if (body.has(Keys.HANDBOOKGROUP_GRADE_SYSTEM)) g.gradeSystem = enumValue(body.get(Keys.HANDBOOKGROUP_GRADE_SYSTEM), GRADE_SYSTEMS);
        g.roundingEnabled = bool(body, Keys.HANDBOOKGROUP_GRADE_ROUNDING_ENABLED, g.roundingEnabled);
        g.weightingEnabled = bool(body, Keys.HANDBOOKGROUP_GRADE_CREDITS_WEIGHTING_ENABLED, g.weightingEnabled);
        // The serializer sends the whole group: a missing goal grade or missing sections mean none.
        Double goal = number(body, Keys.HANDBOOKGROUP_GOAL_GRADE);
        g.goalGrade = goal == null ? 0 : goal;
        g.sections = new JsonArray();
        JsonElement ext = body.get(Keys.HANDBOOKGROUP_GROUP_EXTENDED_SETTINGS);
        if (ext != null && ext.isJsonObject()) {
            JsonElement list = ext.getAsJsonObject().get(Keys.HANDBOOKGROUP_GRADE_EXTENDED_SETTINGS_SECTIONS);
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    if (!e.isJsonObject()) continue;
                    JsonObject in = e.getAsJsonObject();
                    JsonObject section = new JsonObject();
                    Integer uid = integer(in, Keys.HANDBOOKGROUP_GRADE_EXTENDED_SETTINGS_SECTION_UID);
                    Double weighting = number(in, Keys.HANDBOOKGROUP_GRADE_EXTENDED_SETTINGS_SECTION_WEIGHTING);
                    String sectionTitle = string(in, Keys.HANDBOOKGROUP_GRADE_EXTENDED_SETTINGS_SECTION_TITLE);
                    section.addProperty(Keys.GRADE_SECTION_UID, uid == null ? g.sections.size() + 1 : uid);
                    section.addProperty(Keys.GRADE_SECTION_TITLE, sectionTitle == null ? "" : sectionTitle);
                    section.addProperty(Keys.GRADE_SECTION_WEIGHTING, weighting == null ? 0 : weighting);
                    g.sections.add(section);
                }
            }
        }
        return json(200, groupJson(g));
    }

    private Reply shareGroup(User u, Group g, JsonObject body) {
        boolean notes = bool(body, Keys.HANDBOOKGROUP_INCLUDE_NOTES, false);
        boolean appointments = bool(body, Keys.HANDBOOKGROUP_INCLUDE_APPOINTMENTS, false);
        Integer programId = integer(body, Keys.HANDBOOKGROUP_PROGRAM_ID);
        Handbook main = g.handbooks.isEmpty() ? null : g.handbooks.get(0);
        for (Handbook h : g.handbooks) if (programId != null && h.programId == programId) main = h;

        Share share = new Share();
        do {
            share.id = shareId();
        } while (shares.containsKey(share.id));
        share.ownerId = u.id;
        String name = string(body, Keys.HANDBOOKGROUP_NAME);
        share.name = name == null || name.isEmpty() ? g.title : name;
        String message = string(body, Keys.HANDBOOKGROUP_DESCRIPTION);
        share.message = message == null ? "" : message;
        share.university = main == null ? "" : main.info.get(Keys.HANDBOOK_UNIVERSITY_SHORT_TITLE).getAsString();
        share.course = main == null ? "" : main.info.get(Keys.HANDBOOK_COURSE_TITLE).getAsString();
        share.degree = main == null ? "" : main.info.get(Keys.HANDBOOK_PROGRAM_DEGREE_TITLE).getAsString();
        // The snapshot keeps the structure; grades and progress stay private, notes and
        // appointments only go along when asked for.
        share.snapshot = copy(g, false, notes, appointments, false);
        shares.put(share.id, share);

        JsonObject o = new JsonObject();
        o.addProperty(Keys.HANDBOOKGROUP_SHARE_ID, share.id);
        return json(200, o);
    }

    private String shareId() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    private Share share(String id) {
        Share s = id == null ? null : shares.get(id.trim().toUpperCase(Locale.ROOT));
        if (s == null) throw new HttpError(404, "unknown share id " + id);
        return s;
    }

    private Reply shareMetadata(String id) {
        Share s = share(id);
        JsonObject o = new JsonObject();
        o.addProperty(Keys.HANDBOOK_SHARE_NAME, s.name);
        o.addProperty(Keys.HANDBOOK_SHARE_MESSAGE, s.message);
        o.addProperty(Keys.HANDBOOK_SHARE_UNIVERSITY, s.university);
        o.addProperty(Keys.HANDBOOK_SHARE_COURSE, s.course);
        o.addProperty(Keys.HANDBOOK_SHARE_DEGREE, s.degree);
        return json(200, o);
    }

    private Reply downloadShared(User u, JsonObject body) {
        Share s = share(string(body, Keys.HANDBOOKGROUP_SHARE_ID));
        Group g = copy(s.snapshot, true, true, true, true);
        g.ownerId = u.id;
        g.title = s.name;
        groups.put(g.id, g);
        return json(201, groupJson(g));
    }

    /**
     * A deep copy of a group. freshIds gives the group, handbooks, modules, grades and
     * appointments new ids (terms follow); otherwise ids are kept. Origins are kept either way.
     */
    private Group copy(Group src, boolean freshIds, boolean notes, boolean appointments, boolean progress) {
        Group g = new Group();
        g.id = freshIds ? nextId++ : src.id;
        g.ownerId = src.ownerId;
        g.title = src.title;
        g.termType = src.termType;
        g.creditPoints = src.creditPoints;
        g.goalGrade = progress ? src.goalGrade : 0;
        g.gradeSystem = src.gradeSystem;
        g.weightingEnabled = src.weightingEnabled;
        g.roundingEnabled = src.roundingEnabled;
        g.sections = src.sections.deepCopy();
        Map<Integer, Integer> ids = new HashMap<>();
        for (Handbook h : src.handbooks) {
            Handbook c = new Handbook();
            c.id = freshIds ? nextId++ : h.id;
            c.programId = h.programId;
            c.info = h.info.deepCopy();
            for (Mod m : h.modules) c.modules.add(copy(m, freshIds, notes, appointments, progress, ids));
            g.handbooks.add(c);
        }
        for (Map.Entry<Integer, LinkedHashSet<Integer>> t : src.terms.entrySet()) {
            for (int id : t.getValue()) if (ids.containsKey(id)) term(g, t.getKey()).add(ids.get(id));
        }
        return g;
    }

    private Mod copy(Mod m, boolean freshIds, boolean notes, boolean appointments, boolean progress, Map<Integer, Integer> ids) {
        Mod c = new Mod();
        c.id = freshIds ? nextId++ : m.id;
        ids.put(m.id, c.id);
        c.originId = m.originId;
        c.title = m.title;
        c.shortTitle = m.shortTitle;
        c.description = m.description;
        c.notes = notes ? m.notes : "";
        c.creditPoints = m.creditPoints;
        c.weighting = m.weighting;
        c.typeOfChoice = m.typeOfChoice;
        c.status = progress ? m.status : 0;
        c.trysCount = progress ? m.trysCount : 0;
        c.suggestedSemester = m.suggestedSemester;
        c.gradeSection = m.gradeSection;
        c.thesis = m.thesis;
        if (progress) {
            for (Grade gr : m.grades) {
                Grade x = new Grade();
                x.id = freshIds ? nextId++ : gr.id;
                x.points = gr.points;
                x.multiplier = gr.multiplier;
                x.notes = notes ? gr.notes : "";
                c.grades.add(x);
            }
        }
        if (appointments) {
            for (Appointment a : m.appointments) {
                Appointment x = new Appointment();
                x.id = freshIds ? nextId++ : a.id;
                x.calendarSessionId = a.calendarSessionId;
                x.color = a.color;
                c.appointments.add(x);
            }
        }
        for (Mod sub : m.submodules) c.submodules.add(copy(sub, freshIds, notes, appointments, progress, ids));
        return c;
    }

    /** Average of the grade points all users stored for modules with the same seed origin. */
    private Reply averages(Group g) {
        Map<Integer, double[]> byOrigin = new HashMap<>();
        for (Group other : groups.values()) {
            for (Mod m : modules(other)) {
                if (m.originId == null) continue;
                double[] sum = byOrigin.computeIfAbsent(m.originId, k -> new double[2]);
                for (Grade gr : m.grades) {
                    sum[0] += gr.points;
                    sum[1]++;
                }
            }
        }
        JsonArray out = new JsonArray();
        for (Mod m : modules(g)) {
            double[] sum = m.originId == null ? null : byOrigin.get(m.originId);
            if (sum == null || sum[1] == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty(Keys.AVERAGE_GRADE, Math.round(sum[0] / sum[1] * 100) / 100.0);
            o.addProperty(Keys.AVERAGE_GRADE_MODULE_ID, m.id);
            out.add(o);
        }
        return json(200, out);
    }

    /** The record of studies as a one-page PDF. */
    private static Reply transcript(JsonObject body) {
        return new Reply(200, "application/pdf", TranscriptPdf.render(body));
    }

    // endregion

    // region Handbooks and modules

    /** All modules of a group, sub-modules included, depth first. */
    private static List<Mod> modules(Group g) {
        List<Mod> out = new ArrayList<>();
        for (Handbook h : g.handbooks) collect(h.modules, out);
        return out;
    }

    private static void collect(List<Mod> list, List<Mod> out) {
        for (Mod m : list) {
            out.add(m);
            collect(m.submodules, out);
        }
    }

    private static Location locate(Group g, int id) {
        for (Handbook h : g.handbooks) {
            Location l = locate(h, null, h.modules, id);
            if (l != null) return l;
        }
        return null;
    }

    private static Location locate(Handbook h, Mod parent, List<Mod> list, int id) {
        for (Mod m : list) {
            if (m.id == id) {
                Location l = new Location();
                l.handbook = h;
                l.parent = parent;
                l.list = list;
                l.module = m;
                return l;
            }
            Location l = locate(h, m, m.submodules, id);
            if (l != null) return l;
        }
        return null;
    }

    private static Location module(Group g, String idText) {
        try {
            Location l = locate(g, Integer.parseInt(idText));
            if (l != null) return l;
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new HttpError(404, "unknown module " + idText);
    }

    /** Removes module ids from every term of the group. */
    private static void dropFromTerms(Group g, Set<Integer> ids) {
        for (LinkedHashSet<Integer> t : g.terms.values()) t.removeAll(ids);
        g.terms.values().removeIf(Set::isEmpty);
    }

    private static Set<Integer> idsOf(List<Mod> modules) {
        Set<Integer> ids = new HashSet<>();
        for (Mod m : modules) ids.add(m.id);
        return ids;
    }

    /**
     * POST on the destination handbook: the listed modules of the source handbook move into the
     * destination (a listed module stays under its parent when that is listed too, else it goes
     * to the top level); the rest of the source and the source handbook itself are deleted.
     */
    private Reply merge(Group g, Handbook destination, JsonObject body) {
        Integer sourceId = integer(body, Keys.HANDBOOK_SOURCE_ID);
        if (sourceId == null) throw new HttpError(400, Keys.HANDBOOK_SOURCE_ID + " is missing");
        Handbook source = find(g.handbooks, String.valueOf(sourceId), h -> h.id, "handbook");
        if (source == destination) throw new HttpError(409, "source and destination are the same handbook");
        Set<Integer> keep = new HashSet<>();
        JsonElement list = body.get(Keys.HANDBOOK_MODULE_IDS);
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) keep.add(e.getAsInt());
        }
        List<Mod> all = new ArrayList<>();
        collect(source.modules, all);
        for (Mod m : source.modules) moveKept(m, keep, destination.modules);
        Set<Integer> dropped = idsOf(all);
        dropped.removeAll(keep);
        dropFromTerms(g, dropped);
        g.handbooks.remove(source);
        return ok();
    }

    /**
     * Files a kept module into target (the destination's top level, or its kept parent's
     * sub-modules); the kept sub-modules of a dropped module go to that module's target.
     */
    private static void moveKept(Mod m, Set<Integer> keep, List<Mod> target) {
        List<Mod> subs = new ArrayList<>(m.submodules);
        m.submodules.clear();
        boolean kept = keep.contains(m.id);
        if (kept) target.add(m);
        for (Mod sub : subs) moveKept(sub, keep, kept ? m.submodules : target);
    }

    private Reply deleteHandbook(Group g, Handbook h) {
        List<Mod> all = new ArrayList<>();
        collect(h.modules, all);
        dropFromTerms(g, idsOf(all));
        g.handbooks.remove(h);
        return noContent();
    }

    /**
     * POST on the group's modules: a module with module_parent_id becomes a sub-module of that
     * module, any other one a top-level module of the group's first (main) handbook.
     */
    private Reply createModule(Group g, JsonObject body) {
        Mod m = new Mod();
        m.id = nextId++;
        readModule(m, body);
        Integer parentId = integer(body, Keys.MODULE_PARENT_ID);
        if (parentId != null) {
            Location parent = locate(g, parentId);
            if (parent == null) throw new HttpError(404, "unknown parent module " + parentId);
            parent.module.submodules.add(m);
        } else {
            if (g.handbooks.isEmpty()) throw new HttpError(409, "the group has no handbook");
            g.handbooks.get(0).modules.add(m);
        }
        return json(201, moduleJson(m));
    }

    /**
     * PUT on one module: its fields, and its place: under module_parent_id when given, else at
     * the top level of its handbook (the serializer sends the parent only when there is one).
     */
    private Reply updateModule(Group g, Location loc, JsonObject body) {
        Mod m = loc.module;
        readModule(m, body);
        Integer parentId = integer(body, Keys.MODULE_PARENT_ID);
        if (parentId != null && parentId == m.id) throw new HttpError(409, "a module can't be its own parent");
        if (parentId != null && (loc.parent == null || loc.parent.id != parentId)) {
            Location parent = locate(g, parentId);
            if (parent == null) throw new HttpError(404, "unknown parent module " + parentId);
            List<Mod> subtree = new ArrayList<>();
            collect(m.submodules, subtree);
            if (subtree.contains(parent.module)) throw new HttpError(409, "a module can't move below itself");
            loc.list.remove(m);
            parent.module.submodules.add(m);
        } else if (parentId == null && loc.parent != null) {
            loc.list.remove(m);
            loc.handbook.modules.add(m);
        }
        return json(200, moduleJson(m));
    }

    private Reply bulkEdit(Group g, JsonObject body) {
        JsonElement ids = body.get(Keys.MODULE_IDS);
        if (ids == null || !ids.isJsonArray()) throw new HttpError(400, Keys.MODULE_IDS + " is missing");
        List<Mod> targets = new ArrayList<>();
        for (JsonElement e : ids.getAsJsonArray()) {
            Location l = locate(g, e.getAsInt());
            if (l == null) throw new HttpError(404, "unknown module " + e);
            targets.add(l.module);
        }
        for (Mod m : targets) readModule(m, body);
        return ok();
    }

    private Reply deleteModule(Group g, Location loc) {
        List<Mod> subtree = new ArrayList<>();
        collect(List.of(loc.module), subtree);
        loc.list.remove(loc.module);
        dropFromTerms(g, idsOf(subtree));
        return noContent();
    }

    private void readModule(Mod m, JsonObject b) {
        String s;
        if ((s = string(b, Keys.MODULE_TITLE)) != null) m.title = s;
        if ((s = string(b, Keys.MODULE_SHORT_TITLE)) != null) m.shortTitle = s;
        if ((s = string(b, Keys.MODULE_DESCRIPTION)) != null) m.description = s;
        if ((s = string(b, Keys.MODULE_NOTES)) != null) m.notes = s;
        Double d;
        if ((d = number(b, Keys.MODULE_CREDIT_POINTS)) != null) m.creditPoints = d;
        if ((d = number(b, Keys.MODULE_WEIGHTING)) != null) m.weighting = d;
        Integer i;
        if ((i = integer(b, Keys.MODULE_SUGGESTED_SEMESTER)) != null) m.suggestedSemester = i;
        if ((i = integer(b, Keys.MODULE_TRYS_COUNT)) != null) m.trysCount = i;
        if ((i = integer(b, Keys.MODULE_GRADE_SECTION)) != null) m.gradeSection = i;
        if (b.has(Keys.MODULE_TYPE_OF_CHOICE)) m.typeOfChoice = enumValue(b.get(Keys.MODULE_TYPE_OF_CHOICE), TYPES_OF_CHOICE);
        if (b.has(Keys.MODULE_STATUS)) m.status = enumValue(b.get(Keys.MODULE_STATUS), STATUSES);
        m.thesis = bool(b, Keys.MODULE_IS_THESIS, m.thesis);
    }

    private Reply addToTerm(Group g, int number, JsonObject body) {
        Integer id = integer(body, Keys.MODULE_MODULE_ID);
        if (id == null) throw new HttpError(400, Keys.MODULE_MODULE_ID + " is missing");
        if (locate(g, id) == null) throw new HttpError(404, "unknown module " + id);
        term(g, number).add(id);
        return ok();
    }

    private Reply removeFromTerm(Group g, int number, String moduleId) {
        Location l = module(g, moduleId);
        LinkedHashSet<Integer> t = g.terms.get(number);
        if (t != null) {
            t.remove(l.module.id);
            if (t.isEmpty()) g.terms.remove(number);
        }
        return noContent();
    }

    // endregion

    // region Grades and appointments

    private Reply addGrade(Mod m, JsonObject body) {
        if (!body.has(Keys.GRADE_POINTS)) throw new HttpError(400, Keys.GRADE_POINTS + " is missing");
        Grade g = new Grade();
        g.id = nextId++;
        readGrade(g, body);
        m.grades.add(g);
        return json(201, gradeJson(g));
    }

    private static void readGrade(Grade g, JsonObject b) {
        Double d;
        if ((d = number(b, Keys.GRADE_POINTS)) != null) g.points = d;
        if ((d = number(b, Keys.GRADE_MULTIPLIER)) != null) g.multiplier = d;
        String notes = string(b, Keys.GRADE_NOTES);
        if (notes != null) g.notes = notes;
    }

    private Reply addAppointment(Mod m, JsonObject body) {
        Appointment a = new Appointment();
        a.id = nextId++;
        readAppointment(a, body);
        m.appointments.add(a);
        return json(201, appointmentJson(a));
    }

    private static void readAppointment(Appointment a, JsonObject b) {
        JsonElement session = b.get(Keys.APPOINTMENT_CALENDAR_SESSION_ID);
        if (session != null) a.calendarSessionId = session.isJsonNull() ? "" : session.getAsString();
        String color = string(b, Keys.APPOINTMENT_COLOR);
        if (color != null) a.color = color;
    }

    // endregion

    // region JSON of groups, handbooks, modules

    private static JsonObject groupJson(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty(Keys.HANDBOOKGROUP_ID, g.id);
        o.addProperty(Keys.HANDBOOKGROUP_TITLE, g.title);
        o.addProperty(Keys.HANDBOOKGROUP_TERM_TYPE, g.termType);
        o.add(Keys.HANDBOOKGROUP_CREDIT_POINTS, num(g.creditPoints));
        o.add(Keys.HANDBOOKGROUP_GOAL_GRADE, num(g.goalGrade));
        o.addProperty(Keys.HANDBOOKGROUP_GRADE_SYSTEM, g.gradeSystem);
        o.addProperty(Keys.HANDBOOKGROUP_GRADE_CREDITS_WEIGHTING_ENABLED, g.weightingEnabled);
        o.addProperty(Keys.HANDBOOKGROUP_GRADE_ROUNDING_ENABLED, g.roundingEnabled);
        JsonArray handbooks = new JsonArray();
        // the group's terms file its modules; a handbook's own terms would file them a second time
        for (Handbook h : g.handbooks) handbooks.add(handbookJson(g, h, false));
        o.add(Keys.HANDBOOKGROUP_HANDBOOKS, handbooks);
        JsonArray terms = new JsonArray();
        for (Map.Entry<Integer, LinkedHashSet<Integer>> t : g.terms.entrySet()) {
            int position = 0;
            for (int id : t.getValue()) {
                JsonObject e = new JsonObject();
                e.addProperty(Keys.TERM_NUMBER, t.getKey());
                e.addProperty(Keys.TERM_ID, position++);
                e.addProperty(Keys.TERM_MODULE_ID, id);
                terms.add(e);
            }
        }
        o.add(Keys.HANDBOOKGROUP_TERMS, terms);
        if (g.sections.size() > 0) {
            JsonObject ext = new JsonObject();
            ext.add(Keys.HANDBOOKGROUP_GRADE_EXTENDED_SETTINGS_SECTIONS, g.sections.deepCopy());
            o.add(Keys.HANDBOOKGROUP_GROUP_EXTENDED_SETTINGS, ext);
        }
        return o;
    }

    private static JsonObject handbookJson(Group g, Handbook h, boolean withTerms) {
        JsonObject o = new JsonObject();
        o.addProperty(Keys.HANDBOOK_ID, h.id);
        for (Map.Entry<String, JsonElement> e : h.info.entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
        JsonArray modules = new JsonArray();
        for (Mod m : h.modules) modules.add(moduleJson(m));
        o.add(Keys.HANDBOOK_MODULES, modules);
        if (!withTerms) return o;
        List<Mod> all = new ArrayList<>();
        collect(h.modules, all);
        Set<Integer> own = idsOf(all);
        JsonObject terms = new JsonObject();
        for (Map.Entry<Integer, LinkedHashSet<Integer>> t : g.terms.entrySet()) {
            JsonArray ids = new JsonArray();
            for (int id : t.getValue()) if (own.contains(id)) ids.add(id);
            if (ids.size() > 0) terms.add(String.valueOf(t.getKey()), ids);
        }
        o.add(Keys.HANDBOOK_TERMS, terms);
        return o;
    }

    private static JsonObject moduleJson(Mod m) {
        JsonObject o = new JsonObject();
        o.addProperty(Keys.MODULE_ID, m.id);
        o.addProperty(Keys.MODULE_TITLE, m.title);
        o.addProperty(Keys.MODULE_SHORT_TITLE, m.shortTitle);
        double credits = m.creditPoints;
        if (!m.submodules.isEmpty() && credits == 0) {
            for (Mod sub : m.submodules) credits += sub.creditPoints;
        }
        o.add(Keys.MODULE_CREDIT_POINTS, num(credits));
        o.addProperty(Keys.MODULE_TYPE_OF_CHOICE, m.typeOfChoice);
        o.add(Keys.MODULE_WEIGHTING, num(m.weighting));
        o.addProperty(Keys.MODULE_DESCRIPTION, m.description);
        o.addProperty(Keys.MODULE_STATUS, m.status);
        o.addProperty(Keys.MODULE_NOTES, m.notes);
        o.addProperty(Keys.MODULE_TRYS_COUNT, m.trysCount);
        o.addProperty(Keys.MODULE_IS_THESIS, m.thesis);
        o.addProperty(Keys.MODULE_SUGGESTED_SEMESTER, m.suggestedSemester);
        o.addProperty(Keys.MODULE_GRADE_SECTION, m.gradeSection);
        JsonArray grades = new JsonArray();
        for (Grade g : m.grades) grades.add(gradeJson(g));
        o.add(Keys.MODULE_GRADES, grades);
        JsonArray subs = new JsonArray();
        for (Mod sub : m.submodules) subs.add(moduleJson(sub));
        // sent only when there are any: the app replaces a module's sub-modules with this list
        if (subs.size() > 0) o.add(Keys.MODULE_SUBMODULES, subs);
        JsonArray appointments = new JsonArray();
        for (Appointment a : m.appointments) appointments.add(appointmentJson(a));
        o.add(Keys.MODULE_APPOINTMENTS, appointments);
        return o;
    }

    private static JsonObject gradeJson(Grade g) {
        JsonObject o = new JsonObject();
        o.addProperty(Keys.GRADE_ID, g.id);
        o.add(Keys.GRADE_POINTS, num(g.points));
        o.add(Keys.GRADE_MULTIPLIER, num(g.multiplier));
        o.addProperty(Keys.GRADE_NOTES, g.notes);
        return o;
    }

    /**
     * The app sends the colour as "#RRGGBB" but AppointmentDeserializer reads an int: the answer
     * carries the opaque ARGB int of that colour (0xFFRRGGBB as a signed int).
     */
    private static JsonObject appointmentJson(Appointment a) {
        JsonObject o = new JsonObject();
        o.addProperty(Keys.APPOINTMENT_ID, a.id);
        Integer color = argb(a.color);
        if (color != null) o.addProperty(Keys.APPOINTMENT_COLOR, color);
        o.addProperty(Keys.APPOINTMENT_CALENDAR_SESSION_ID, a.calendarSessionId == null ? "" : a.calendarSessionId);
        return o;
    }

    static Integer argb(String hex) {
        if (hex == null) return null;
        String h = hex.trim();
        if (h.startsWith("#")) h = h.substring(1);
        try {
            if (h.length() == 6) return (int) (0xFF000000L | Long.parseLong(h, 16));
            if (h.length() == 8) return (int) Long.parseLong(h, 16);
        } catch (NumberFormatException ignored) {
            // not a colour
        }
        return null;
    }

    /** A JSON number, whole numbers without a fraction (6, not 6.0). */
    private static JsonPrimitive num(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) return new JsonPrimitive((long) d);
        return new JsonPrimitive(d);
    }

    // endregion

    // region Master proposals

    private ProposalState proposalState(User u, int id) {
        if (!proposals.containsKey(id)) throw new HttpError(404, "unknown master proposal " + id);
        ProposalState st = u.proposalStates.computeIfAbsent(id, k -> new ProposalState());
        if (st.deleted) throw new HttpError(404, "master proposal " + id + " was deleted");
        return st;
    }

    /** The user's proposals in the user's order (unsorted ones after, in seed order); 204 when none. */
    private Reply listProposals(User u) {
        if (!u.masterProfiles) return noContent();
        List<Integer> order = new ArrayList<>();
        for (int id : u.proposalOrder) if (proposals.containsKey(id) && !order.contains(id)) order.add(id);
        for (int id : proposals.keySet()) if (!order.contains(id)) order.add(id);
        JsonArray out = new JsonArray();
        for (int id : order) {
            ProposalState st = u.proposalStates.get(id);
            if (st != null && st.deleted) continue;
            out.add(proposalJson(proposals.get(id), st));
        }
        if (out.size() == 0) return noContent();
        return json(200, out);
    }

    private JsonObject proposalJson(JsonObject p, ProposalState st) {
        int id = intOf(p, "id");
        JsonObject o = new JsonObject();
        o.addProperty(Keys.MASTER_PROPOSAL_ID, id);
        o.addProperty(Keys.MASTER_PROPOSAL_TITLE, p.get("title").getAsString());
        o.addProperty(Keys.MASTER_PROPOSAL_UNIVERSITY_TITLE, p.get("university_title").getAsString());
        o.addProperty(Keys.MASTER_PROPOSAL_CONTENT, p.get("content").getAsString());
        o.addProperty(Keys.MASTER_PROPOSAL_PROFILE_READ_ON, st == null ? 0 : st.readOn);
        o.addProperty(Keys.MASTER_PROPOSAL_PROFILE_FAVORITE, st != null && st.favorite);
        o.addProperty(Keys.MASTER_PROPOSAL_AD_VIEW_ADDRESS, baseAddress() + "track/" + id);
        o.addProperty(Keys.MASTER_PROPOSAL_PDF_EXPORT, baseAddress() + "masterproposals/" + id + "/pdf");
        JsonArray imgs = new JsonArray();
        if (p.has("images")) {
            for (JsonElement e : p.getAsJsonArray("images")) {
                JsonObject i = e.getAsJsonObject();
                JsonObject x = new JsonObject();
                x.addProperty(Keys.MASTER_IMAGE_ID, i.get("id").getAsString());
                x.addProperty(Keys.MASTER_IMAGE_WIDTH, intOf(i, "width"));
                x.addProperty(Keys.MASTER_IMAGE_HEIGHT, intOf(i, "height"));
                x.addProperty(Keys.MASTER_IMAGE_CAPTION, i.has("caption") ? i.get("caption").getAsString() : "");
                x.addProperty(Keys.MASTER_IMAGE_COPYRIGHT, i.has("copyright") ? i.get("copyright").getAsString() : "");
                imgs.add(x);
            }
        }
        o.add(Keys.MASTER_PROPOSAL_IMAGES, imgs);
        JsonArray videos = new JsonArray();
        if (p.has("videos")) {
            for (JsonElement e : p.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject x = new JsonObject();
                x.addProperty(Keys.MASTER_VIDEO_IMAGE_ID, v.get("image_id").getAsString());
                x.addProperty(Keys.MASTER_VIDEO_IMAGE_WIDTH, intOf(v, "width"));
                x.addProperty(Keys.MASTER_VIDEO_IMAGE_HEIGHT, intOf(v, "height"));
                x.addProperty(Keys.MASTER_VIDEO_TYPE, v.get("type").getAsString());
                x.addProperty(Keys.MASTER_VIDEO_URL, v.get("url").getAsString());
                videos.add(x);
            }
        }
        o.add(Keys.MASTER_PROPOSAL_VIDEOS, videos);
        return o;
    }

    private Reply postProposals(User u, JsonObject body) {
        if (body.has(Keys.MASTER_PROPOSAL_SORTING)) {
            JsonElement list = body.get(Keys.MASTER_PROPOSAL_SORTING);
            if (!list.isJsonArray()) throw new HttpError(400, Keys.MASTER_PROPOSAL_SORTING + " must be an array");
            u.proposalOrder.clear();
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonNull()) continue;
                int id = e.getAsInt();
                if (!proposals.containsKey(id)) throw new HttpError(404, "unknown master proposal " + id);
                if (!u.proposalOrder.contains(id)) u.proposalOrder.add(id);
            }
            return ok();
        }
        String action = string(body, Keys.MASTER_PROFILE_ACTION);
        if ("resetBadges".equals(action)) {
            u.badgesResetOn = now();
            return ok();
        }
        throw new HttpError(400, "expected " + Keys.MASTER_PROPOSAL_SORTING + " or " + Keys.MASTER_PROFILE_ACTION);
    }

    private Reply postProposal(ProposalState st, JsonObject body) {
        boolean known = false;
        if (body.has(Keys.MASTER_PROPOSAL_READ_ON)) {
            Double readOn = number(body, Keys.MASTER_PROPOSAL_READ_ON);
            st.readOn = readOn == null ? now() : readOn.longValue();
            known = true;
        }
        if (body.has(Keys.MASTER_PROPOSAL_SET_FAVORITE)) {
            st.favorite = bool(body, Keys.MASTER_PROPOSAL_SET_FAVORITE, st.favorite);
            known = true;
        }
        if (!known) throw new HttpError(400, "expected " + Keys.MASTER_PROPOSAL_READ_ON + " or " + Keys.MASTER_PROPOSAL_SET_FAVORITE);
        return ok();
    }

    private Reply track(int proposalId) {
        if (!proposals.containsKey(proposalId)) throw new HttpError(404, "unknown master proposal " + proposalId);
        adViews.merge(proposalId, 1, Integer::sum);
        return noContent();
    }

    /** The push token (device_token) a user's requests brought last, or null. */
    public String deviceToken(String userId) {
        synchronized (lock) {
            JsonElement token = users.containsKey(userId) ? users.get(userId).device.get(Keys.DEVICE_TOKEN) : null;
            return token == null ? null : token.getAsString();
        }
    }

    /** GET a proposal's pdf_export address: the proposal as a PDF. */
    private Reply proposalPdf(int proposalId) {
        JsonObject p = proposals.get(proposalId);
        if (p == null) throw new HttpError(404, "unknown master proposal " + proposalId);
        return new Reply(200, "application/pdf", TranscriptPdf.proposal(p.get("title").getAsString(),
                p.get("university_title").getAsString(), p.get("content").getAsString()));
    }

    /** Times a proposal's ad view address was called. */
    public int adViews(int proposalId) {
        synchronized (lock) {
            return adViews.getOrDefault(proposalId, 0);
        }
    }

    /** GET an image of a proposal (or a video's preview image): a PNG of one solid colour. */
    private Reply image(User u, int proposalId, String imageId) {
        proposalState(u, proposalId);
        JsonObject p = proposals.get(proposalId);
        JsonObject found = null;
        for (String list : new String[]{"images", "videos"}) {
            if (!p.has(list)) continue;
            for (JsonElement e : p.getAsJsonArray(list)) {
                JsonObject i = e.getAsJsonObject();
                String id = i.has("id") ? i.get("id").getAsString() : i.get("image_id").getAsString();
                if (id.equals(imageId)) found = i;
            }
        }
        if (found == null) throw new HttpError(404, "unknown image " + imageId);
        byte[] png = images.get(imageId);
        if (png == null) {
            String colour = found.has("color") ? found.get("color").getAsString() : "#607D8B";
            png = png(intOf(found, "width"), intOf(found, "height"), colour);
            images.put(imageId, png);
        }
        return new Reply(200, "image/png", png);
    }

    static byte[] png(int width, int height, String colour) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Integer argb = argb(colour);
        g.setColor(new Color(argb == null ? 0x607D8B : argb & 0xFFFFFF));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // endregion

    // region Reading request fields

    private static final Map<String, Integer> TERM_TYPES = Map.of("year", 1, "semester", 2, "trimester", 3);
    private static final Map<String, Integer> GRADE_SYSTEMS = Map.of("undefined", -1, "german", 0, "percent", 1,
            "gpa", 2, "italian", 3, "swiss", 4, "romanian", 5, "germanpoints_1_15", 6);
    private static final Map<String, Integer> TYPES_OF_CHOICE = Map.of("obligatory", 1, "elective", 2);
    private static final Map<String, Integer> STATUSES = Map.of("undefined", 0, "passed", 1, "failed", 2);

    /**
     * An enum field: a number, or (as some of the app's serializers send enum objects) the enum's
     * name, e.g. "Semester" or "PASSED".
     */
    private static int enumValue(JsonElement e, Map<String, Integer> names) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) throw new HttpError(400, "expected a number or a name, got " + e);
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsInt();
        String text = p.getAsString().trim();
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException ignored) {
            Integer v = names.get(text.toLowerCase(Locale.ROOT));
            if (v == null) throw new HttpError(400, "unknown value " + text + ", expected one of " + names.keySet());
            return v;
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            throw new HttpError(400, key + " must be a number");
        }
    }

    private static Integer integer(JsonObject o, String key) {
        Double d = number(o, key);
        return d == null ? null : (int) Math.round(d);
    }

    private static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return fallback;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsInt() != 0;
        String s = p.getAsString().trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
        if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
        return fallback;
    }

    // endregion
}
