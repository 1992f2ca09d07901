/*
 * Stand-in for the app's back-office servers and OnYourMap: one small HTTP server that does their
 * work from the data files it holds (stubs/server/data/), for running the app and its tests on a
 * machine that cannot reach them. Every answer is computed from those files and the request.
 *
 *   /api/  new back-office (io/services/RATPService): audio/{lang}, mp3/{poi}_{lang}_{version}.mp3,
 *          info, messages/{version}, assets/{name}, popuptravaux, popuppermanent, partners,
 *          partners/{file}
 *   /old/  old back-office (io/services/OldRATPService), HTTP Basic auth: GetDataDates,
 *          GetFaresList, GetMap, SendFeedback; and feedbacks (GET lists, DELETE clears what
 *          SendFeedback received: a hook for tests, without auth)
 *   /oym/  OnYourMap (io/services/OnYourMapApi): POST place/search, place/nearest,
 *          route/directions
 *
 * Run from the project's root: java stubs/server/StandInServer.java [port] [dataDir] [workDir]
 * (defaults 8089, stubs/server/data, target/stand-in-server). JDK only; the offline map
 * (an MBTiles database) is built in the work dir from data/old/paris_map.sql with the sqlite3
 * command-line tool.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StandInServer {

    /** Languages of the messages' texts and of the popups, as the app's model classes name them. */
    private static final String[] LANGUAGES = {"fr", "en", "es", "de", "it", "nl", "ja", "zh", "pt", "ru"};

    /** Walking speed in metres per second (4 km/h), the one the app's itinerary search uses. */
    private static final double WALKING_SPEED = 4000d / 3600d;

    /** Largest gap between two vertices of a walking route, in metres. */
    private static final double ROUTE_STEP = 50d;

    /** place/nearest only answers with addresses this close to the point, in metres. */
    private static final double NEAREST_RADIUS = 3000d;

    private static final int MAX_SEARCH_RESULTS = 10;
    private static final int MAX_NEAREST_RESULTS = 5;

    private static final String JSON = "application/json; charset=utf-8";

    private final int mPort;
    private final Path mData;
    private final Path mWork;
    private final List<Map<String, Object>> mFeedbacks = Collections.synchronizedList(new ArrayList<>());

    public StandInServer(int port, Path data, Path work) {
        mPort = port;
        mData = data;
        mWork = work;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data").toAbsolutePath().normalize();
        Path work = Paths.get(args.length > 2 ? args[2] : "target/stand-in-server").toAbsolutePath().normalize();
        new StandInServer(port, data, work).start();
    }

    public void start() throws IOException, InterruptedException {
        if (!Files.isDirectory(mData)) {
            throw new IOException("No data directory at " + mData);
        }
        Files.createDirectories(mWork);
        ensureMap();
        HttpServer server = HttpServer.create(new InetSocketAddress(mPort), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Stand-in server on http://localhost:" + mPort + "/ (data " + mData + ", work " + mWork + ")");
    }

    /* ------------------------------------------------------------------------------------------ */
    /* Dispatch                                                                                   */
    /* ------------------------------------------------------------------------------------------ */

    /** Thrown by a handler to answer with an error status and a short JSON message. */
    private static class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/")) {
                status = handleNewBackOffice(ex, segments(path.substring(5)));
            } else if (path.startsWith("/old/")) {
                status = handleOldBackOffice(ex, segments(path.substring(5)));
            } else if (path.startsWith("/oym/")) {
                status = handleOnYourMap(ex, segments(path.substring(5)));
            } else {
                throw new HttpError(404, "unknown path");
            }
        } catch (HttpError e) {
            status = e.status;
            sendError(ex, e);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            status = 500;
            sendError(ex, new HttpError(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    /** The decoded segments of a path, "" segments left out. */
    private static List<String> segments(String rawPath) {
        List<String> list = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                list.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return list;
    }

    private static void requireMethod(HttpExchange ex, String method) throws HttpError {
        if (!method.equals(ex.getRequestMethod())) {
            throw new HttpError(405, "use " + method);
        }
    }

    /* ------------------------------------------------------------------------------------------ */
    /* New back-office                                                                            */
    /* ------------------------------------------------------------------------------------------ */

    private int handleNewBackOffice(HttpExchange ex, List<String> seg) throws IOException, HttpError {
        requireMethod(ex, "GET");
        String first = seg.isEmpty() ? "" : seg.get(0);
        if (seg.size() == 2 && first.equals("audio")) {
            return sendJson(ex, 200, audioGuideIndex(ex, seg.get(1).toLowerCase(Locale.ROOT)));
        }
        if (seg.size() == 2 && first.equals("mp3")) {
            return send(ex, 200, "audio/mpeg", audioFile(seg.get(1)));
        }
        if (seg.size() == 1 && first.equals("info")) {
            Map<String, Object> version = new LinkedHashMap<>();
            String id = messagesVersion();
            version.put("_id", id);
            version.put("url", baseUrl(ex) + "/api/messages/" + id);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("version", version);
            return sendJson(ex, 200, info);
        }
        if (first.equals("messages") && seg.size() <= 2) {
            // Only the current version is kept: an older one is gone.
            if (seg.size() == 2 && !seg.get(1).equals(messagesVersion())) {
                throw new HttpError(404, "no messages of version " + seg.get(1));
            }
            return sendJson(ex, 200, messages(ex));
        }
        if (seg.size() == 2 && first.equals("assets")) {
            return sendFile(ex, dataFile("api/assets", seg.get(1)));
        }
        if (seg.size() == 1 && first.equals("popuptravaux")) {
            return sendJson(ex, 200, popups("travaux"));
        }
        if (seg.size() == 1 && first.equals("popuppermanent")) {
            return sendJson(ex, 200, popups("permanent"));
        }
        if (seg.size() == 1 && first.equals("partners")) {
            return sendJson(ex, 200, partners(ex));
        }
        if (seg.size() == 2 && first.equals("partners")) {
            return sendFile(ex, dataFile("api/partners", seg.get(1)));
        }
        throw new HttpError(404, "unknown path");
    }

    /**
     * The audio-guide index of a language: {"lang", "last_update" (the latest update of its
     * guides), "poi": {poi id: {"url" of its mp3 here, "version"}}}.
     */
    private Map<String, Object> audioGuideIndex(HttpExchange ex, String lang) throws IOException, HttpError {
        Map<String, Object> pois = new LinkedHashMap<>();
        long lastUpdate = 0;
        for (Map<String, Object> guide : audioGuides()) {
            if (!list(guide.get("langs")).contains(lang)) {
                continue;
            }
            long poi = number(guide.get("poi")).longValue();
            long version = number(guide.get("version")).longValue();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("url", baseUrl(ex) + "/api/mp3/" + poi + "_" + lang + "_" + version + ".mp3");
            item.put("version", version);
            pois.put(String.valueOf(poi), item);
            lastUpdate = Math.max(lastUpdate, number(guide.get("updated")).longValue());
        }
        if (pois.isEmpty()) {
            throw new HttpError(404, "no audio guide in language " + lang);
        }
        Map<String, Object> index = new LinkedHashMap<>();
        index.put("lang", lang);
        index.put("last_update", lastUpdate);
        index.put("poi", pois);
        return index;
    }

    /** The mp3 named {poi}_{lang}_{version}.mp3, when the audio guides list it. */
    private byte[] audioFile(String name) throws IOException, HttpError {
        String[] parts = name.endsWith(".mp3") ? name.substring(0, name.length() - 4).split("_") : new String[0];
        if (parts.length == 3) {
            for (Map<String, Object> guide : audioGuides()) {
                if (String.valueOf(number(guide.get("poi")).longValue()).equals(parts[0])
                        && list(guide.get("langs")).contains(parts[1])
                        && String.valueOf(number(guide.get("version")).longValue()).equals(parts[2])) {
                    // The guide's audio is stood in for by silence of its listed length, not by a
                    // recording. For example, 10 seconds gives ceil(10 × 44100 / 1152) = 383
                    // frames of 104 bytes, 39,832 bytes in all. A guide with no "seconds" still
                    // gets one frame.
                    return silentMp3(number(guide.get("seconds")).doubleValue());
                }
            }
        }
        throw new HttpError(404, "no audio file " + name);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> audioGuides() throws IOException {
        Map<String, Object> audio = (Map<String, Object>) readJson("api/audio.json");
        return (List<Map<String, Object>>) (List<?>) list(audio.get("guides"));
    }

    /**
     * MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono: frames of 104 bytes, each 1152 samples of
     * silence (all-zero side information: no coded data).
     */
    private static byte[] silentMp3(double seconds) {
        int frames = Math.max(1, (int) Math.ceil(seconds * 44100 / 1152));
        byte[] mp3 = new byte[frames * 104];
        for (int i = 0; i < frames; i++) {
            int at = i * 104;
            mp3[at] = (byte) 0xFF;
            mp3[at + 1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
            mp3[at + 2] = (byte) 0x10; // 32 kbit/s, 44.1 kHz, no padding
            mp3[at + 3] = (byte) 0xC0; // mono
        }
        return mp3;
    }

    /** Version of the messages: it changes whenever the messages or their asset files change. */
    private String messagesVersion() throws IOException {
        MessageDigest md5 = md5();
        md5.update(Files.readAllBytes(mData.resolve("api/messages.json")));
        for (String name : assetNames(readMessagesData())) {
            Path file = mData.resolve("api/assets").resolve(name);
            md5.update(name.getBytes(StandardCharsets.UTF_8));
            if (Files.isRegularFile(file)) {
                md5.update(Files.readAllBytes(file));
            }
        }
        return hex(md5.digest()).substring(0, 12);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> readMessagesData() throws IOException {
        return (Map<String, Object>) readJson("api/messages.json");
    }

    /** The files the messages show: events' icons and images, news icons, details' maps. */
    private static Set<String> assetNames(Map<String, Object> messages) {
        Set<String> names = new LinkedHashSet<>();
        for (Object event : list(messages.get("events"))) {
            addName(names, ((Map<?, ?>) event).get("icon"));
            addName(names, ((Map<?, ?>) event).get("image"));
        }
        for (Object news : list(messages.get("news"))) {
            addName(names, ((Map<?, ?>) news).get("icon"));
        }
        for (Object detail : list(messages.get("details"))) {
            addName(names, ((Map<?, ?>) detail).get("map"));
        }
        return names;
    }

    private static void addName(Set<String> names, Object name) {
        if (name instanceof String && !((String) name).isEmpty()) {
            names.add((String) name);
        }
    }

    /**
     * The messages document: every table's array (empty when the data has none), the texts in
     * every language (English where the data has no translation), and the assets list built from
     * the files the messages show, with their URLs here.
     */
    private Map<String, Object> messages(HttpExchange ex) throws IOException {
        Map<String, Object> data = readMessagesData();
        Map<String, Object> doc = new LinkedHashMap<>();
        List<Object> assets = new ArrayList<>();
        int id = 0;
        for (String name : assetNames(data)) {
            if (!Files.isRegularFile(mData.resolve("api/assets").resolve(name))) {
                System.out.println("warning: messages show " + name + ", which is not in api/assets");
                continue;
            }
            Map<String, Object> asset = new LinkedHashMap<>();
            asset.put("id", String.valueOf(++id));
            asset.put("name", name);
            asset.put("url", baseUrl(ex) + "/api/assets/" + encode(name));
            assets.add(asset);
        }
        doc.put("assets", assets);
        for (String table : new String[] {"banners", "banner_events", "details", "detail_events", "events", "event_texts",
                "impacted_pois", "line_banners", "news", "news_events", "poi_events", "station_lines"}) {
            doc.put(table, new ArrayList<>(list(data.get(table))));
        }
        List<Object> texts = new ArrayList<>();
        for (Object text : list(data.get("event_texts"))) {
            Map<String, Object> in = map(text);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", in.get("id"));
            for (String lang : LANGUAGES) {
                out.put(lang, translation(in, lang));
            }
            texts.add(out);
        }
        doc.put("event_texts", texts);
        return doc;
    }

    /**
     * The popups of a kind ("travaux": works, "permanent": strikes): {"popup": [{"id",
     * "date_start", "date_end", "display", "data": {"FR": {...}, ..., "RU": {...}}}]}, every
     * language present (English where the data has no translation).
     */
    private Map<String, Object> popups(String kind) throws IOException {
        Map<String, Object> data = map(readJson("api/popups.json"));
        List<Object> popups = new ArrayList<>();
        for (Object entry : list(data.get(kind))) {
            Map<String, Object> in = map(entry);
            Map<String, Object> texts = map(in.get("texts"));
            Map<String, Object> langs = new LinkedHashMap<>();
            for (String lang : LANGUAGES) {
                langs.put(lang.toUpperCase(Locale.ROOT), translation(texts, lang));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", in.get("id"));
            out.put("date_start", in.get("date_start"));
            out.put("date_end", in.get("date_end"));
            out.put("display", Boolean.TRUE.equals(in.get("display")));
            out.put("data", langs);
            popups.add(out);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("popup", popups);
        return result;
    }

    /** The text of a language, else the English one, else the first one given. */
    private static Object translation(Map<String, Object> texts, String lang) {
        if (texts.get(lang) != null) {
            return texts.get(lang);
        }
        if (texts.get("en") != null) {
            return texts.get("en");
        }
        for (String other : LANGUAGES) {
            if (texts.get(other) != null) {
                return texts.get(other);
            }
        }
        return null;
    }

    /** The partners, with the URLs here of their logo and banner files (null for a missing file). */
    private Map<String, Object> partners(HttpExchange ex) throws IOException {
        Map<String, Object> data = map(readJson("api/partners.json"));
        List<Object> partners = new ArrayList<>();
        for (Object entry : list(data.get("partners"))) {
            Map<String, Object> partner = new LinkedHashMap<>(map(entry));
            for (String key : new String[] {"logo", "banner"}) {
                Object name = partner.get(key);
                boolean exists = name instanceof String && Files.isRegularFile(mData.resolve("api/partners").resolve((String) name));
                partner.put(key, exists ? baseUrl(ex) + "/api/partners/" + encode((String) name) : null);
            }
            partners.add(partner);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("last_update", data.get("last_update"));
        result.put("carrousel", list(data.get("carrousel")));
        result.put("partners", partners);
        return result;
    }

    /* ------------------------------------------------------------------------------------------ */
    /* Old back-office                                                                            */
    /* ------------------------------------------------------------------------------------------ */

    private int handleOldBackOffice(HttpExchange ex, List<String> seg) throws IOException, HttpError {
        String name = seg.size() == 1 ? seg.get(0) : "";
        if (name.equals("feedbacks")) {
            return feedbacks(ex);
        }
        if (!name.equals("GetDataDates") && !name.equals("GetFaresList") && !name.equals("GetMap")
                && !name.equals("SendFeedback")) {
            throw new HttpError(404, "unknown path");
        }
        checkBasicAuth(ex);
        if (name.equals("SendFeedback")) {
            requireMethod(ex, "POST");
            return sendFeedback(ex);
        }
        requireMethod(ex, "GET");
        if (name.equals("GetDataDates")) {
            Map<String, Object> dates = new LinkedHashMap<>();
            dates.put("fare", map(readJson("old/fares.json")).get("date"));
            dates.put("map", mapDate());
            return sendJson(ex, 200, dates);
        }
        if (name.equals("GetFaresList")) {
            return sendJson(ex, 200, fares());
        }
        return sendMap(ex);
    }

    private void checkBasicAuth(HttpExchange ex) throws IOException, HttpError {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            String credentials;
            try {
                credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                credentials = null;
            }
            for (String line : Files.readAllLines(mData.resolve("old/accounts.txt"), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#") && !line.trim().isEmpty() && line.trim().equals(credentials)) {
                    return;
                }
            }
        }
        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"old back-office\"");
        throw new HttpError(401, "wrong or missing credentials");
    }

    /** The fares by id: {"date", "fares": [{"id", "amount" (euros, 2 decimals)}]}. */
    private Map<String, Object> fares() throws IOException {
        Map<String, Object> data = map(readJson("old/fares.json"));
        List<Map<String, Object>> fares = new ArrayList<>();
        for (Object entry : list(data.get("fares"))) {
            Map<String, Object> fare = new LinkedHashMap<>();
            fare.put("id", number(map(entry).get("id")).longValue());
            fare.put("amount", Math.round(number(map(entry).get("amount")).doubleValue() * 100) / 100d);
            fares.add(fare);
        }
        fares.sort((a, b) -> Long.compare((Long) a.get("id"), (Long) b.get("id")));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("date", data.get("date"));
        result.put("fares", fares);
        return result;
    }

    /**
     * GetMap: the map's date (19 bytes, yyyy-MM-dd HH:mm:ss), the MD5 of the whole .mbtiles file
     * (32 hex characters), then the file's bytes from offset "already" (the bytes the app holds).
     */
    private int sendMap(HttpExchange ex) throws IOException, HttpError {
        Path map = ensureMap();
        byte[] file = Files.readAllBytes(map);
        long already;
        try {
            String value = query(ex).get("already");
            already = value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "already must be a number of bytes");
        }
        if (already < 0 || already > file.length) {
            throw new HttpError(416, "already must be between 0 and " + file.length);
        }
        byte[] head = (mapDate() + hex(md5().digest(file))).getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(head);
        body.write(file, (int) already, file.length - (int) already);
        return send(ex, 200, "application/octet-stream", body.toByteArray());
    }

    /** Keeps a survey answer: in memory and appended to feedbacks.jsonl in the work dir. */
    private int sendFeedback(HttpExchange ex) throws IOException, HttpError {
        Map<String, String> params = query(ex);
        for (String key : new String[] {"country", "genre", "birthYear", "journeyPlace", "preferredTicket",
                "transportUsageFrequency"}) {
            if (params.get(key) == null || params.get(key).isEmpty()) {
                throw new HttpError(400, "missing " + key);
            }
        }
        try {
            int year = Integer.parseInt(params.get("birthYear"));
            Integer.parseInt(params.get("genre"));
            if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
                throw new HttpError(400, "birthYear out of range");
            }
        } catch (NumberFormatException e) {
            throw new HttpError(400, "genre and birthYear must be numbers");
        }
        Map<String, Object> feedback = new LinkedHashMap<>();
        feedback.put("received", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        feedback.putAll(params);
        mFeedbacks.add(feedback);
        Files.write(mWork.resolve("feedbacks.jsonl"), (toJson(feedback) + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return send(ex, 200, null, null);
    }

    /** GET: the answers received since the server started; DELETE: forgets them. */
    private int feedbacks(HttpExchange ex) throws IOException, HttpError {
        if (ex.getRequestMethod().equals("DELETE")) {
            mFeedbacks.clear();
            return send(ex, 204, null, null);
        }
        requireMethod(ex, "GET");
        synchronized (mFeedbacks) {
            return sendJson(ex, 200, new ArrayList<>(mFeedbacks));
        }
    }

    /** The offline map, built from data/old/paris_map.sql when missing or older than the SQL. */
    private synchronized Path ensureMap() throws IOException {
        Path sql = mData.resolve("old/paris_map.sql");
        Path map = mWork.resolve("paris.mbtiles");
        if (Files.exists(map) && Files.getLastModifiedTime(map).compareTo(Files.getLastModifiedTime(sql)) >= 0) {
            return map;
        }
        Path tmp = mWork.resolve("paris.mbtiles.building");
        Files.deleteIfExists(tmp);
        String out = sqlite(tmp, null, sql);
        if (!Files.exists(tmp)) {
            throw new IOException("sqlite3 built no map: " + out);
        }
        Files.move(tmp, map, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("Built " + map + " from " + sql);
        return map;
    }

    /** The map's date, from its metadata. */
    private String mapDate() throws IOException, HttpError {
        String date = sqlite(ensureMap(), "SELECT value FROM metadata WHERE name = 'date';", null).trim();
        if (date.length() != 19) {
            throw new HttpError(500, "the map's metadata has no yyyy-MM-dd HH:mm:ss date");
        }
        return date;
    }

    /** Runs sqlite3 on a database with a statement or a SQL file as input; returns its output. */
    private static String sqlite(Path db, String statement, Path input) throws IOException {
        List<String> command = new ArrayList<>();
        command.add("sqlite3");
        command.add("-batch");
        command.add(db.toString());
        if (statement != null) {
            command.add(statement);
        }
        ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
        if (input != null) {
            pb.redirectInput(input.toFile());
        }
        Process process = pb.start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                throw new IOException("sqlite3 failed: " + out);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
        return out;
    }

    /* ------------------------------------------------------------------------------------------ */
    /* OnYourMap                                                                                  */
    /* ------------------------------------------------------------------------------------------ */

    private int handleOnYourMap(HttpExchange ex, List<String> seg) throws IOException, HttpError {
        String path = String.join("/", seg);
        if (!path.equals("place/search") && !path.equals("place/nearest") && !path.equals("route/directions")) {
            throw new HttpError(404, "unknown path");
        }
        requireMethod(ex, "POST");
        String key = ex.getRequestHeaders().getFirst("appKey");
        if (key == null || key.trim().isEmpty()) {
            throw new HttpError(401, "missing appKey");
        }
        Map<String, Object> request;
        try {
            request = map(parseJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new HttpError(400, "the body must be a JSON object");
        }
        Object data;
        if (path.equals("place/search")) {
            data = search(request);
        } else if (path.equals("place/nearest")) {
            data = nearest(request);
        } else {
            data = route(request);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("statusCode", "200");
        response.put("data", data);
        return sendJson(ex, 200, response);
    }

    /**
     * The listed addresses whose words (names, number, street, postcode, district, city) start
     * with every word of the request's address, inside its bounds if any: best match first.
     */
    private List<Object> search(Map<String, Object> request) throws IOException, HttpError {
        if (!(request.get("address") instanceof String)) {
            throw new HttpError(400, "missing address");
        }
        List<String> words = words((String) request.get("address"));
        Map<String, Object> bounds = request.get("bounds") instanceof Map ? map(request.get("bounds")) : null;
        List<Object[]> found = new ArrayList<>();
        for (Object entry : addresses()) {
            Map<String, Object> address = map(entry);
            if (words.isEmpty() || (bounds != null && !inside(address, bounds))) {
                continue;
            }
            List<String> own = words(String.join(" ", addressTexts(address)));
            int score = 0;
            for (String word : words) {
                int best = 0;
                for (String w : own) {
                    if (w.equals(word)) {
                        best = 2;
                    } else if (best == 0 && w.startsWith(word) && !Character.isDigit(word.charAt(0))) {
                        best = 1;
                    }
                }
                if (best == 0) {
                    score = -1;
                    break;
                }
                score += best;
            }
            if (score > 0) {
                found.add(new Object[] {score, address});
            }
        }
        // Stable: equal scores keep the list's order.
        found.sort((a, b) -> Integer.compare((Integer) b[0], (Integer) a[0]));
        List<Object> results = new ArrayList<>();
        for (int i = 0; i < found.size() && i < MAX_SEARCH_RESULTS; i++) {
            results.add(geocodeResult(map(found.get(i)[1])));
        }
        return results;
    }

    /** The listed addresses within NEAREST_RADIUS of the request's location, nearest first. */
    private List<Object> nearest(Map<String, Object> request) throws IOException, HttpError {
        double[] point = latLng(request.get("location"), "location");
        List<Object[]> found = new ArrayList<>();
        for (Object entry : addresses()) {
            Map<String, Object> address = map(entry);
            double distance = haversine(point[0], point[1], number(address.get("lat")).doubleValue(),
                    number(address.get("lng")).doubleValue());
            if (distance <= NEAREST_RADIUS) {
                found.add(new Object[] {distance, address});
            }
        }
        found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<Object> results = new ArrayList<>();
        for (int i = 0; i < found.size() && i < MAX_NEAREST_RESULTS; i++) {
            results.add(geocodeResult(map(found.get(i)[1])));
        }
        return results;
    }

    /**
     * A walking route (transportMode 0) from start to end: straight, with a vertex at least every
     * ROUTE_STEP metres; length in metres (haversine), time in seconds at the walking speed,
     * positions, their encoded polyline (Google's algorithm), bounds, sections, instructions,
     * vias and the distance from the start of each vertex.
     */
    private Map<String, Object> route(Map<String, Object> request) throws HttpError {
        double[] start = latLng(request.get("start"), "start");
        double[] end = latLng(request.get("end"), "end");
        if (request.get("transportMode") != null && number(request.get("transportMode")).intValue() != 0) {
            throw new HttpError(400, "only walking routes (transportMode 0)");
        }
        double straight = haversine(start[0], start[1], end[0], end[1]);
        int steps = Math.max(1, (int) Math.ceil(straight / ROUTE_STEP));
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            double f = (double) i / steps;
            // The route is cut into equal steps along the straight line from start to end, not
            // along streets. For example, 120 metres gives ceil(120 / 50) = 3 steps, so 4 vertices
            // 40 metres apart, each rounded to 5 decimals. It therefore carries a single "Walk"
            // instruction for the whole route, then the arrival.
            points.add(new double[] {round5(start[0] + (end[0] - start[0]) * f), round5(start[1] + (end[1] - start[1]) * f)});
        }
        List<Object> positions = new ArrayList<>();
        List<Object> distances = new ArrayList<>();
        double length = 0;
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            if (i > 0) {
                length += haversine(points.get(i - 1)[0], points.get(i - 1)[1], p[0], p[1]);
            }
            positions.add(latLngJson(p[0], p[1]));
            distances.add(Math.round(length));
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLng = Math.min(minLng, p[1]);
            maxLng = Math.max(maxLng, p[1]);
        }
        long metres = Math.round(length);
        long seconds = Math.round(length / WALKING_SPEED);
        int last = points.size() - 1;

        Map<String, Object> bounds = new LinkedHashMap<>();
        bounds.put("southwest", latLngJson(minLat, minLng));
        bounds.put("northeast", latLngJson(maxLat, maxLng));
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("name", null);
        section.put("start", 0);
        section.put("end", last);
        section.put("length", metres);
        section.put("time", seconds);
        List<Object> instructions = new ArrayList<>();
        instructions.add(instruction("Walk " + compass(start, end), metres, seconds, 0));
        instructions.add(instruction("Arrive at your destination", 0, 0, last));
        List<Object> vias = new ArrayList<>();
        vias.add(via(start, 0));
        vias.add(via(end, last));

        Map<String, Object> route = new LinkedHashMap<>();
        route.put("length", metres);
        route.put("time", seconds);
        route.put("bounds", bounds);
        route.put("instructions", instructions);
        route.put("sections", Collections.singletonList(section));
        route.put("vias", vias);
        route.put("positions", positions);
        route.put("polyline", encodePolyline(points));
        route.put("distances", distances);
        return route;
    }

    private static Map<String, Object> instruction(String text, long length, long time, int position) {
        Map<String, Object> instruction = new LinkedHashMap<>();
        instruction.put("text", text);
        instruction.put("length", length);
        instruction.put("time", time);
        instruction.put("position", position);
        return instruction;
    }

    private static Map<String, Object> via(double[] point, int index) {
        Map<String, Object> via = new LinkedHashMap<>();
        via.put("position", latLngJson(point[0], point[1]));
        via.put("index", index);
        return via;
    }

    /** The direction from a to b as a compass point ("north", "north-east", ...). */
    private static String compass(double[] a, double[] b) {
        double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
        double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
                - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        String[] points = {"north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"};
        return points[(int) Math.round(bearing / 45) % 8];
    }

    /** Google's encoded polyline of points given in degrees (5 decimals). */
    static String encodePolyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(sb, lat - lastLat);
            encodeValue(sb, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(StringBuilder sb, long value) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private List<Object> addresses() throws IOException {
        return list(readJson("oym/addresses.json"));
    }

    /** The texts an address is found by: its names and its formatted address with district. */
    private static List<String> addressTexts(Map<String, Object> address) {
        List<String> texts = new ArrayList<>();
        for (Object name : list(address.get("names"))) {
            texts.add(String.valueOf(name));
        }
        texts.add(formattedAddress(address));
        texts.add(district(address));
        return texts;
    }

    /** "5 Avenue Anatole France, 75007 Paris, France". */
    private static String formattedAddress(Map<String, Object> address) {
        String number = string(address.get("number"));
        return (number.isEmpty() ? "" : number + " ") + string(address.get("street")) + ", "
                + string(address.get("postcode")) + " Paris, France";
    }

    /** The arrondissement of a Paris postcode: 75001 gives "1er Arrondissement", 75007 "7e ...". */
    private static String district(Map<String, Object> address) {
        String postcode = string(address.get("postcode"));
        int n = postcode.startsWith("75") && postcode.length() == 5 ? Integer.parseInt(postcode.substring(3)) : 0;
        if (n == 0) {
            return "";
        }
        return (n == 1 ? "1er" : n + "e") + " Arrondissement";
    }

    /**
     * An address in the geocoding shape the app reads (GoogleGeocodeResponse.Result):
     * formatted_address, types, address_components, geometry.location with lat and lng as text.
     */
    private static Map<String, Object> geocodeResult(Map<String, Object> address) {
        String number = string(address.get("number"));
        List<Object> types = new ArrayList<>();
        types.add(number.isEmpty() ? "route" : "street_address");
        if (!list(address.get("names")).isEmpty()) {
            types.add("point_of_interest");
        }
        List<Object> components = new ArrayList<>();
        if (!number.isEmpty()) {
            components.add(component(number, number, "street_number"));
        }
        components.add(component(string(address.get("street")), string(address.get("street")), "route"));
        String district = district(address);
        if (!district.isEmpty()) {
            components.add(component(district, district, "sublocality", "sublocality_level_1", "political"));
        }
        components.add(component("Paris", "Paris", "locality", "political"));
        components.add(component(string(address.get("postcode")), string(address.get("postcode")), "postal_code"));
        components.add(component("France", "FR", "country", "political"));
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", String.valueOf(number(address.get("lat")).doubleValue()));
        location.put("lng", String.valueOf(number(address.get("lng")).doubleValue()));
        Map<String, Object> geometry = new LinkedHashMap<>();
        geometry.put("location", location);
        geometry.put("location_type", number.isEmpty() ? "GEOMETRIC_CENTER" : "ROOFTOP");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("formatted_address", formattedAddress(address));
        result.put("types", types);
        result.put("address_components", components);
        result.put("geometry", geometry);
        return result;
    }

    private static Map<String, Object> component(String longName, String shortName, String... types) {
        Map<String, Object> component = new LinkedHashMap<>();
        component.put("long_name", longName);
        component.put("short_name", shortName);
        List<Object> list = new ArrayList<>();
        Collections.addAll(list, (Object[]) types);
        component.put("types", list);
        return component;
    }

    private static boolean inside(Map<String, Object> address, Map<String, Object> bounds) throws HttpError {
        double[] sw = latLng(bounds.get("southwest"), "bounds.southwest");
        double[] ne = latLng(bounds.get("northeast"), "bounds.northeast");
        double lat = number(address.get("lat")).doubleValue();
        double lng = number(address.get("lng")).doubleValue();
        return lat >= sw[0] && lat <= ne[0] && lng >= sw[1] && lng <= ne[1];
    }

    /** Lower-case words without accents. */
    private static List<String> words(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        for (String w : plain.split("[^a-z0-9]+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    private static double[] latLng(Object value, String name) throws HttpError {
        if (!(value instanceof Map) || !(((Map<?, ?>) value).get("lat") instanceof Number)
                || !(((Map<?, ?>) value).get("lng") instanceof Number)) {
            throw new HttpError(400, "missing " + name + " {lat, lng}");
        }
        return new double[] {number(((Map<?, ?>) value).get("lat")).doubleValue(), number(((Map<?, ?>) value).get("lng")).doubleValue()};
    }

    private static Map<String, Object> latLngJson(double lat, double lng) {
        Map<String, Object> latLng = new LinkedHashMap<>();
        latLng.put("lat", lat);
        latLng.put("lng", lng);
        return latLng;
    }

    private static double round5(double degrees) {
        return Math.round(degrees * 1e5) / 1e5;
    }

    /** Great-circle distance in metres. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /* ------------------------------------------------------------------------------------------ */
    /* HTTP helpers                                                                               */
    /* ------------------------------------------------------------------------------------------ */

    /** This server's address as the client reached it, e.g. http://localhost:8089. */
    private String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null && !host.isEmpty() ? host : "localhost:" + mPort);
    }

    /** The decoded query parameters, in their order. */
    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, value);
            }
        }
        return params;
    }

    /** A file of a data folder; a name that would leave the folder is refused. */
    private Path dataFile(String folder, String name) throws HttpError {
        Path dir = mData.resolve(folder).normalize();
        Path file = dir.resolve(name).normalize();
        if (!file.getParent().equals(dir) || !Files.isRegularFile(file)) {
            throw new HttpError(404, "no file " + name);
        }
        return file;
    }

    private static int sendFile(HttpExchange ex, Path file) throws IOException {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        return send(ex, 200, type, Files.readAllBytes(file));
    }

    private static int sendJson(HttpExchange ex, int status, Object body) throws IOException {
        return send(ex, status, JSON, toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange ex, HttpError error) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        if (ex.getRequestURI().getRawPath().startsWith("/oym/")) {
            // OnYourMap's envelope, with no data
            body.put("statusCode", String.valueOf(error.status));
            body.put("data", null);
        }
        body.put("error", error.getMessage());
        send(ex, error.status, JSON, toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a response with a Content-Length; a null body sends none. */
    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = body == null || body.length == 0 || status == 204;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }

    private static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /* ------------------------------------------------------------------------------------------ */
    /* JSON: objects as LinkedHashMap, arrays as List, numbers as Long or Double                  */
    /* ------------------------------------------------------------------------------------------ */

    private Object readJson(String name) throws IOException {
        try (InputStream in = Files.newInputStream(mData.resolve(name))) {
            return parseJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw new IOException(name + ": " + e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static Number number(Object value) {
        return value instanceof Number ? (Number) value : 0;
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static Object parseJson(String text) {
        JsonReader reader = new JsonReader(text);
        Object value = reader.value();
        reader.skipSpace();
        if (reader.pos != text.length()) {
            throw new IllegalArgumentException("trailing characters at " + reader.pos);
        }
        return value;
    }

    private static final class JsonReader {
        private final String s;
        private int pos;

        JsonReader(String s) {
            this.s = s;
        }

        void skipSpace() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at " + pos);
        }

        private char peek() {
            skipSpace();
            if (pos >= s.length()) {
                throw error("unexpected end");
            }
            return s.charAt(pos);
        }

        private void expect(char c) {
            if (peek() != c) {
                throw error("expected '" + c + "'");
            }
            pos++;
        }

        Object value() {
            char c = peek();
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                pos++;
                if (peek() == '}') {
                    pos++;
                    return object;
                }
                while (true) {
                    if (peek() != '"') {
                        throw error("expected a key");
                    }
                    String key = string();
                    expect(':');
                    object.put(key, value());
                    if (peek() == ',') {
                        pos++;
                    } else {
                        expect('}');
                        return object;
                    }
                }
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                pos++;
                if (peek() == ']') {
                    pos++;
                    return array;
                }
                while (true) {
                    array.add(value());
                    if (peek() == ',') {
                        pos++;
                    } else {
                        expect(']');
                        return array;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) {
                pos++;
            }
            String number = s.substring(start, pos);
            try {
                if (number.contains(".") || number.contains("e") || number.contains("E")) {
                    return Double.parseDouble(number);
                }
                return Long.parseLong(number);
            } catch (NumberFormatException e) {
                throw error("bad value");
            }
        }

        private String string() {
            pos++;
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= s.length()) {
                    throw error("unterminated string");
                }
                char c = s.charAt(pos++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }
    }

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            // Boolean, Long, Integer, Double
            sb.append(value);
        }
    }
}
