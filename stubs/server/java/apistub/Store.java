package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static apistub.ApiServer.m;

/**
 * The stand-in server's state: the seed data read from the data folder at start, and everything
 * the app writes afterwards (accounts, progress, likes, questions ...), kept in memory.
 */
final class Store {

    static final ZoneId CN = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An account: anonymous, or signed in with a google/facebook identity. */
    static final class User {
        final String id;
        final int num;
        final long created;
        String oauth = "anonymous";
        String name = "";
        String email = "";
        String avatar = "";
        String background = "";
        String lang = "en";
        String tz = "+0800";
        String tzId = "Asia/Shanghai";
        String fcm = "";
        String courseLang = "en";
        boolean nameEditable = true;
        int level = -1;
        /** qa, topic, course, vocabulary switches, then the vocabulary reminder hour. */
        final int[] settings = {1, 1, 1, 1, 19};
        final Map<String, Object> extra = new LinkedHashMap<>();
        final List<long[]> study = new ArrayList<>();
        final List<JsonElement> practices = new ArrayList<>();
        final Map<Integer, Integer> status = new HashMap<>();
        final Map<Integer, String> wrongPractices = new HashMap<>();
        final Set<Integer> unlocked = new HashSet<>();
        final Set<Integer> collected = new LinkedHashSet<>();
        final Set<Integer> mastered = new LinkedHashSet<>();
        final Set<Integer> wrongWords = new LinkedHashSet<>();
        final Set<Integer> favTopics = new LinkedHashSet<>();
        final Set<Integer> readTopics = new HashSet<>();
        final List<Integer> recentBooks = new ArrayList<>();
        /** book id: {plan days, words a day}. */
        final Map<Integer, int[]> plans = new HashMap<>();
        /** "book:date": words learned that day. */
        final Map<String, Set<Integer>> learned = new HashMap<>();

        User(String id, int num, long created) {
            this.id = id;
            this.num = num;
            this.created = created;
            for (String k : new String[]{"chinese_name", "intro", "birth_date", "education", "chinese_language_ability", "country"}) {
                extra.put(k, "");
            }
            extra.put("gender", "0");
        }
    }

    static final class Question {
        int id;
        int template;
        int label;
        int top;
        int hot;
        int closed;
        int views;
        int shares;
        int best;
        long created;
        String uid;
        String audio = "";
        int audioSeconds;
        String image = "";
        List<String> content = new ArrayList<>();
    }

    static final class Reply {
        int id;
        int qid;
        int pid;
        long created;
        String uid;
        String to;
        String content = "";
        String audio = "";
        int audioSeconds;
        String image = "";
    }

    static final class Notice {
        int id;
        int qid;
        int pid;
        int rid;
        int readed;
        long created;
        String uid;
        String from;
        String type;
        String info;
    }

    static final class Comment {
        int id;
        int tid;
        long created;
        String uid;
        String content;
    }

    static final class Test {
        int id;
        int level = -1;
        int finish;
        int count;
        String uid;
        final Set<Integer> served = new HashSet<>();
        final Map<Integer, Integer> answers = new LinkedHashMap<>();
    }

    final File dir;
    final JsonObject dict;
    final JsonObject topics;
    final JsonObject vocab;
    final JsonObject names;
    final JsonObject app;
    final JsonObject qaSeed;
    /** Character to its stroke outlines and medians, as the app's write screens read them. */
    final JsonObject strokes;
    final List<JsonObject> testQuestions;
    final List<JsonObject> levels;
    /** Course id to {level, category, course}, in catalogue order. */
    final Map<Integer, JsonObject[]> courses = new LinkedHashMap<>();
    final Map<Integer, byte[]> zips = new HashMap<>();
    final Map<Integer, String> md5s = new HashMap<>();
    /** Object id (or practice id) of anything the user may read aloud: the text to read. */
    final Map<String, String> readText = new HashMap<>();
    final Map<Integer, JsonObject> words = new LinkedHashMap<>();
    final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    /** Token to the time it was issued (ms). */
    final Map<String, Long> issued = new HashMap<>();
    final Map<String, User> devices = new HashMap<>();
    final Map<String, User> identities = new HashMap<>();
    /** "kind:id" to the users who like it (reply, dislike, audio, image, detail, comment). */
    final Map<String, Set<String>> likes = new HashMap<>();
    /** "kind:id" counters (image views, topic views and shares, name shares). */
    final Map<String, Integer> counts = new HashMap<>();
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    final Map<Integer, Reply> replies = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    /** follower to (followed user to time in ms). */
    final Map<String, Map<String, Long>> follows = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Test> tests = new ArrayList<>();
    /** "cnName|enName" to its name id. */
    final Map<String, String> nameIds = new LinkedHashMap<>();
    final Map<String, List<Object>> logs = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private int seq = 1000;

    Store(File dir) throws IOException {
        this.dir = dir;
        JsonObject catalog = read("catalog.json");
        dict = read("dict.json");
        topics = read("topics.json");
        vocab = read("vocab.json");
        names = read("names.json");
        app = read("app.json");
        qaSeed = read("qa.json");
        strokes = read("strokes.json");
        testQuestions = objs(read("leveltest.json"), "questions");
        levels = objs(catalog, "levels");
        for (JsonObject lv : levels) {
            for (JsonObject cat : objs(lv, "categories")) {
                for (JsonObject c : objs(cat, "courses")) {
                    courses.put(c.get("id").getAsInt(), new JsonObject[]{lv, cat, c});
                    String pkg = str(c, "package");
                    File src = new File(dir, "lessons/" + (pkg.isEmpty() ? "lesson" + c.get("id").getAsInt() + ".json" : pkg));
                    if (src.exists()) {
                        pack(c.get("id").getAsInt(), src);
                    }
                }
            }
        }
        for (JsonObject w : objs(dict, "words")) {
            words.put(w.get("id").getAsInt(), w);
            readText.put("word-" + w.get("id").getAsInt(), str(w, "word"));
        }
        for (JsonObject a : objs(topics, "articles")) {
            articles.put(a.get("id").getAsInt(), a);
        }
        for (JsonObject q : testQuestions) {
            readText.put("lt-" + q.get("id").getAsInt(), str(q, "cn"));
        }
        seedCommunity();
    }

    private JsonObject read(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Builds course<id>.zip from lesson<id>.json (or from every file of a package folder) and the
     * media their JSON names, and records its md5.
     */
    private void pack(int id, File src) throws IOException {
        Map<String, byte[]> files = new java.util.TreeMap<>();
        for (File f : src.isDirectory() ? Files.walk(src.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile)
                .toArray(File[]::new) : new File[]{src}) {
            files.put(src.isDirectory() ? src.toPath().relativize(f.toPath()).toString().replace('\\', '/') : f.getName(),
                    Files.readAllBytes(f.toPath()));
        }
        Set<String> media = new TreeSet<>();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            if (f.getKey().endsWith(".json")) {
                scan(new JsonParser().parse(new String(f.getValue(), StandardCharsets.UTF_8)), "", media);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                entry(zip, f.getKey(), f.getValue());
            }
            for (String name : media) {
                entry(zip, name, Files.readAllBytes(new File(dir, name.endsWith(".mp3") ? "media/silent.mp3" : "media/gray.png").toPath()));
            }
        }
        zips.put(id, bytes.toByteArray());
        md5s.put(id, md5(bytes.toByteArray()));
    }

    /** Collects the media a lesson names and the text of everything the user may read aloud. */
    private void scan(JsonElement e, String key, Set<String> media) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (("sentences".equals(key) || "words".equals(key)) && x.isJsonObject() && x.getAsJsonObject().has("object_id")) {
                    media.add("audio/" + str(x.getAsJsonObject(), "object_id") + ".mp3");
                }
                scan(x, key, media);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("object_id") && o.has("cn")) {
                readText.put(str(o, "object_id"), str(o, "cn"));
                readText.put(o.has("type_question") ? str(o, "id") : str(o, "object_id"), str(o, "cn"));
            }
            for (Map.Entry<String, JsonElement> x : o.entrySet()) {
                if (x.getKey().matches("(answer_)?(audio|image)") && x.getValue().isJsonPrimitive() && str(o, x.getKey()).contains(".")) {
                    media.add(str(o, x.getKey()));
                }
                scan(x.getValue(), x.getKey(), media);
            }
        }
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(0);
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void seedCommunity() {
        for (JsonObject s : objs(qaSeed, "users")) {
            User u = new User(str(s, "id"), 2 + users.size(), time(str(s, "created")));
            u.name = str(s, "name");
            u.email = str(s, "email");
            u.avatar = str(s, "avatar");
            u.oauth = str(s, "oauth_type");
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("extra").entrySet()) {
                u.extra.put(e.getKey(), e.getValue().getAsString());
            }
            users.put(u.id, u);
        }
        for (JsonElement f : qaSeed.getAsJsonArray("follows")) {
            JsonArray a = f.getAsJsonArray();
            follows.computeIfAbsent(a.get(0).getAsString(), k -> new LinkedHashMap<>()).put(a.get(1).getAsString(), time(a.get(2).getAsString()));
        }
        for (JsonObject s : objs(qaSeed, "questions")) {
            Question q = new Question();
            q.id = s.get("id").getAsInt();
            q.uid = str(s, "user");
            q.template = s.get("template").getAsInt();
            q.label = s.get("label").getAsInt();
            q.created = time(str(s, "created"));
            q.views = (int) ApiServer.num(str(s, "views"), 0);
            q.top = (int) ApiServer.num(str(s, "top"), 0);
            q.hot = (int) ApiServer.num(str(s, "hot"), 0);
            for (JsonElement c : s.getAsJsonArray("content")) {
                q.content.add(c.getAsString());
            }
            questions.put(q.id, q);
            for (JsonObject sr : objs(s, "replies")) {
                Reply r = new Reply();
                r.id = sr.get("id").getAsInt();
                r.qid = q.id;
                r.pid = (int) ApiServer.num(str(sr, "parent"), 0);
                r.uid = str(sr, "user");
                r.to = r.pid == 0 ? null : replies.get(r.pid).uid;
                r.created = time(str(sr, "created"));
                r.content = str(sr, "content");
                replies.put(r.id, r);
                if (sr.has("best")) {
                    q.best = r.id;
                }
                for (JsonElement liker : sr.has("likes") ? sr.getAsJsonArray("likes") : new JsonArray()) {
                    likes("reply:" + r.id).add(liker.getAsString());
                }
            }
        }
    }

    int next() {
        return ++seq;
    }

    long now() {
        return System.currentTimeMillis();
    }

    /** "yyyy-MM-dd HH:mm:ss" in Asia/Shanghai, as the app reads created_at/updated_at. */
    static String fmt(long ms) {
        return FMT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), CN));
    }

    static long time(String text) {
        return LocalDateTime.parse(text, FMT).atZone(CN).toInstant().toEpochMilli();
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o != null && o.get(key) != null && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        if (o != null && o.get(key) != null && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add((int) ApiServer.num(e.getAsString(), 0));
            }
        }
        return list;
    }

    Set<String> likes(String key) {
        return likes.computeIfAbsent(key, k -> new HashSet<>());
    }

    int count(String key, int add) {
        return counts.merge(key, add, Integer::sum);
    }

    void log(String kind, Object entry) {
        logs.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
    }

    /** Keeps an upload and names it for /media/. */
    String upload(byte[] data, String ext) {
        String name = "up-" + next() + ext;
        uploads.put(name, data);
        return name;
    }

    // ---- accounts ----

    User newUser() {
        User u = new User(UUID.randomUUID().toString(), 100 + users.size(), now());
        u.name = "Learner " + u.num;
        users.put(u.id, u);
        return u;
    }

    String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        issued.put(token, now());
        return token;
    }

    /**
     * An issued token runs out after its lifetime: app.json's token_lifetime_hours, or the system
     * property apistub.token_lifetime in seconds when it is set.
     */
    boolean expired(String token) {
        long lifetime = Long.getLong("apistub.token_lifetime", app.get("token_lifetime_hours").getAsLong() * 3600);
        return issued.containsKey(token) && now() - issued.get(token) > lifetime * 1000;
    }

    /** The caller: by bearer token, else by X-PR-Id (user id or device id), else a new anonymous user. */
    /**
     * A token that has run out (10003) or that this server never issued (10011) has expired, except
     * on user/init, which issues a new one.
     */
    User resolve(String token, String xid, boolean init) {
        User u = tokens.get(token);
        if (u != null && !init && expired(token)) {
            throw ApiServer.err(10003, "Your session has run out. Please log in again.");
        }
        if (u == null && !token.isEmpty() && !init) {
            throw ApiServer.err(10011, "Your session has expired.");
        }
        if (u == null && xid != null && !xid.trim().isEmpty()) {
            u = users.containsKey(xid.trim()) ? users.get(xid.trim()) : devices.get(xid.trim());
        }
        if (u == null) {
            u = newUser();
            if (xid != null && !xid.trim().isEmpty()) {
                devices.put(xid.trim(), u);
            }
        }
        return u;
    }

    ZoneId zone(User u) {
        try {
            return ZoneId.of(u.tzId);
        } catch (RuntimeException e) {
            try {
                return ZoneOffset.of(u.tz.substring(0, 3) + ":" + u.tz.substring(3));
            } catch (RuntimeException e2) {
                return CN;
            }
        }
    }

    LocalDate today(User u) {
        return LocalDate.now(zone(u));
    }

    /** Appends study intervals [{start_time, end_time}] (ms, strings or numbers), skipping repeats. */
    void addStudy(User u, JsonElement list) {
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            long s = ApiServer.num(str(e.getAsJsonObject(), "start_time"), 0);
            long t = ApiServer.num(str(e.getAsJsonObject(), "end_time"), 0);
            if (t > s && u.study.stream().noneMatch(x -> x[0] == s && x[1] == t)) {
                u.study.add(new long[]{s, t});
            }
        }
    }

    /** CommServer: totals, streak and the last seven days (index 0 = today), all in ms. */
    Map<String, Object> times(User u) {
        Map<LocalDate, Long> days = new HashMap<>();
        long total = 0;
        for (long[] s : u.study) {
            days.merge(Instant.ofEpochMilli(s[0]).atZone(zone(u)).toLocalDate(), s[1] - s[0], Long::sum);
            total += s[1] - s[0];
        }
        LocalDate day = today(u);
        int[] seven = new int[7];
        for (int i = 0; i < 7; i++) {
            seven[i] = (int) Math.min(Integer.MAX_VALUE, days.getOrDefault(day.minusDays(i), 0L));
        }
        LocalDate d = days.containsKey(day) ? day : day.minusDays(1);
        int streak = 0;
        for (; days.containsKey(d); d = d.minusDays(1)) {
            streak++;
        }
        return m("total_time", (int) Math.min(Integer.MAX_VALUE, total), "total_day", days.size(),
                "day_streak", streak, "seven_day_time", seven);
    }

    // ---- catalogue ----

    List<Integer> sequence() {
        return new ArrayList<>(courses.keySet());
    }

    boolean unlocked(User u, int course) {
        return u.unlocked.contains(course) || courses.get(course)[2].has("open");
    }

    /** Unlocks the course after this one in catalogue order; answers the one unlocked (or this one). */
    int unlockNext(User u, int course) {
        List<Integer> seq = sequence();
        int i = seq.indexOf(course);
        if (i >= 0 && i + 1 < seq.size()) {
            u.unlocked.add(seq.get(i + 1));
            return seq.get(i + 1);
        }
        return course;
    }

    /** The level badge: the highest catalogue level the user has opened, or the tested level. */
    int chineseLevel(User u) {
        int best = u.level >= 1 && u.level <= 4 ? u.level : 1;
        for (JsonObject[] c : courses.values()) {
            if (unlocked(u, c[2].get("id").getAsInt())) {
                best = Math.max(best, c[0].get("level").getAsInt());
            }
        }
        return best;
    }

    boolean needLock(User u) {
        return u.status.values().stream().noneMatch(s -> s >= 5) && !(u.level >= 1 && u.level <= 4);
    }

    // ---- people ----

    static Map<String, Object> images(String url) {
        Map<String, Object> one = m("url", url, "width", 96, "height", 96);
        return m("large", one, "medium", one, "small", one);
    }

    String avatar(User u, String base) {
        return base + "media/" + (u.avatar.isEmpty() ? "gray.png" : u.avatar);
    }

    Map<String, Object> extra(User u) {
        Map<String, Object> e = new LinkedHashMap<>(u.extra);
        e.put("chinese_level", chineseLevel(u));
        return e;
    }

    /** ReplyUser: uid, name, avatar, extra. */
    Map<String, Object> person(String uid, String base) {
        User u = users.get(uid);
        return u == null ? null : m("uid", u.id, "name", u.name, "avatar", avatar(u, base), "images", images(avatar(u, base)), "extra", extra(u));
    }

    boolean signedIn(User u) {
        return !"anonymous".equals(u.oauth);
    }

    void requireLogin(User u) {
        if (!signedIn(u)) {
            throw ApiServer.err(10011, "Please sign in first.");
        }
    }
}
