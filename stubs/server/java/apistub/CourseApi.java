package apistub;

import apistub.Store.Test;
import apistub.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

import static apistub.ApiServer.err;
import static apistub.ApiServer.m;
import static apistub.Store.objs;
import static apistub.Store.str;

/** Catalogue, course packages and topics, progress, pronunciation scores and the level test. */
final class CourseApi {

    private static final String[] TEST_KEYS = {"Warn_Up", "Level_1", "Level_2", "Level_3", "Level_4", "Beginer"};

    private CourseApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("GET", "level", r -> m("levels", levels(st, r)));
        s.on("GET", "language/{type}", r -> {
            r.user.courseLang = r.p[0];
            return m("levels", levels(st, r));
        });
        s.on("GET", "post/download/{course_id}", r -> {
            int id = (int) ApiServer.num(r.p[0], -1);
            if (!st.zips.containsKey(id)) {
                throw err(10009, st.courses.containsKey(id) ? "This course comes with the app." : "No such course.");
            }
            st.log("download", m("user", r.user.id, "course", id, "level_id", r.q("level_id")));
            return m("zip_url", r.base + "zip/course" + id + ".zip");
        });
        s.on("GET", "post/topics/{course_id}", r -> {
            JsonObject[] c = course(st, r.p[0]);
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (JsonObject a : st.articles.values()) {
                if (a.get("course").getAsInt() == c[2].get("id").getAsInt()) {
                    groups.computeIfAbsent(DictApi.category(st, a.get("category").getAsInt()).get("name").toString(), k -> new ArrayList<>())
                            .add(DictApi.topic(st, r.user, a, r.base));
                }
            }
            List<Object> topics = new ArrayList<>();
            groups.forEach((name, list) -> topics.add(m("name", name, "topics", list)));
            Map<String, Object> hints = new LinkedHashMap<>();
            for (String level : new String[]{"excellent", "success", "fail"}) {
                JsonObject h = st.topics.getAsJsonObject("hints").getAsJsonObject(level);
                hints.put(level + "_hints", m("title", str(h, "title"), "description", String.format(str(h, "description"), str(c[2], "name"))));
            }
            return m("hints", hints, "topics", topics);
        });
        s.on("GET", "course/category/{category_id}/topic", r -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject a : st.articles.values()) {
                JsonObject[] c = st.courses.get(a.get("course").getAsInt());
                if (c != null && str(c[1], "id").equals(r.p[0])) {
                    list.add(DictApi.card(st, r.user, a, r.base));
                }
            }
            return m("topics", list);
        });
        s.on("POST", "study-record/unlockcourses", r -> {
            List<Object> results = new ArrayList<>();
            JsonObject level = null;
            for (JsonElement e : r.b("unlock_courses") == null ? new JsonArray() : r.b("unlock_courses").getAsJsonArray()) {
                String oid = str(e.getAsJsonObject(), "object_id");
                JsonObject[] c = st.courses.values().stream().filter(x -> str(x[2], "object_id").equals(oid)).findFirst()
                        .orElseThrow(() -> err(10009, "No course " + oid + "."));
                int id = c[2].get("id").getAsInt();
                r.user.status.merge(id, 5, Math::max);
                int next = st.unlockNext(r.user, id);
                level = st.courses.get(next)[0];
                results.add(m("object_id", oid, "unlocked", str(st.courses.get(next)[2], "object_id")));
            }
            if (r.b("practice_wrong") != null) {
                practiceWrong(r);
            }
            if (level == null) {
                throw err(10010, "No course to unlock.");
            }
            return m("course_info", Collections.singletonList(level(st, r.user, level, r.base)), "results", results);
        });
        s.on("POST", "study-record/practice-wrong", CourseApi::practiceWrong);
        s.on("POST", "score/object", r -> score(st, r, r.q("object_id", "")));
        s.on("POST", "voice/{type}/", r -> new ApiServer.Bare(score(st, r, r.q("id", ""))));
        s.on("GET", "level-questionlist", r -> questions(st, r));
        s.on("POST", "level-record", r -> {
            Test t = test(st, r);
            t.answers.put((int) r.bl(0, "qid"), (int) r.bl(0, "result"));
            t.count = t.answers.size();
            return true;
        });
        s.on("POST", "level-update", r -> {
            Test t = test(st, r);
            t.finish = (int) r.bl(0, "is_finish");
            t.level = (int) r.bl(t.level, "level_id");
            t.count = Math.max(t.count, (int) r.bl(0, "test_count"));
            if (t.finish == 1 && t.level >= 1 && t.level <= 5) {
                r.user.level = t.level;
                unlockToLevel(st, r.user, t.level);
            }
            return true;
        });
        s.on("GET", "level-info", r -> {
            Test best = null;
            Test recent = null;
            for (Test t : st.tests) {
                if (t.uid.equals(r.user.id)) {
                    recent = t;
                    best = t.finish == 1 && (best == null || rank(t.level) > rank(best.level)) ? t : best;
                }
            }
            return m("best_level", testLevel(best), "recent_level", testLevel(recent));
        });
        s.on("GET", "level-test", r -> {
            Map<String, Object> byType = new LinkedHashMap<>();
            for (String k : new String[]{"audio_to_cn", "audio_to_en", "audio_to_image", "audio_to_py", "audio_to_recording", "cn_to_cn",
                    "cn_to_recording", "image_to_cn", "py_to_recording", "enselects", "fills", "enorders", "cnselects"}) {
                List<Object> list = new ArrayList<>();
                st.testQuestions.stream().filter(q -> str(q, "type_question").equals(k)).forEach(q -> list.add(question(q)));
                byType.put(k, list);
            }
            return byType;
        });
        s.on("GET", "level-questionlist-test", r -> {
            List<Object> list = new ArrayList<>();
            st.testQuestions.forEach(q -> list.add(question(q)));
            return list;
        });
    }

    private static JsonObject[] course(Store st, String id) {
        JsonObject[] c = st.courses.get((int) ApiServer.num(id, -1));
        if (c == null) {
            throw err(10009, "No such course.");
        }
        return c;
    }

    private static List<Object> levels(Store st, ApiServer.Req r) {
        List<Object> list = new ArrayList<>();
        st.levels.forEach(lv -> list.add(level(st, r.user, lv, r.base)));
        return list;
    }

    /** LevelBean with the user's unlock flags, study status and wrong practices. */
    static Map<String, Object> level(Store st, User u, JsonObject lv, String base) {
        List<Object> cats = new ArrayList<>();
        boolean levelOpen = false;
        for (JsonObject cat : objs(lv, "categories")) {
            List<Object> posts = new ArrayList<>();
            boolean catOpen = false;
            for (JsonObject c : objs(cat, "courses")) {
                int id = c.get("id").getAsInt();
                boolean open = st.unlocked(u, id);
                catOpen |= open;
                boolean topic = st.articles.values().stream().anyMatch(a -> a.get("course").getAsInt() == id);
                posts.add(m("id", id, "name", str(c, "name"), "description", str(c, "description"),
                        "logo", base + "media/" + str(c, "logo"), "bg_session", base + "media/" + str(c, "bg_session"),
                        "order", posts.size() + 1, "price", str(c, "price"), "cat_words", str(c, "cat_words"),
                        "zip_url", st.zips.containsKey(id) ? base + "zip/course" + id + ".zip" : "",
                        "zip_md5", st.md5s.getOrDefault(id, ""), "is_unlocked", open ? 1 : 0, "object_id", str(c, "object_id"),
                        "status", u.status.getOrDefault(id, 0), "practice_ids", u.wrongPractices.getOrDefault(id, "[]"),
                        "hasTopic", topic ? 1 : 0));
            }
            levelOpen |= catOpen;
            cats.add(m("id", cat.get("id").getAsInt(), "name", str(cat, "name"), "logo", base + "media/" + str(cat, "logo"),
                    "description", str(cat, "description"), "post_num", posts.size(), "is_unlocked", catOpen ? 1 : 0,
                    "object_id", str(cat, "object_id"), "order", cats.size() + 1, "posts", posts));
        }
        return m("id", lv.get("id").getAsInt(), "level", lv.get("level").getAsInt(), "name", str(lv, "name"),
                "is_unlocked", levelOpen ? 1 : 0, "object_id", str(lv, "object_id"), "categories", cats);
    }

    /** practice_wrong: {cat_id, post_id, practice_ids, practice_ids_all, status}. */
    private static Object practiceWrong(ApiServer.Req r) {
        int id = (int) r.bl(-1, "practice_wrong", "post_id");
        List<Long> wrong = new ArrayList<>();
        JsonElement ids = r.b("practice_wrong", "practice_ids");
        for (JsonElement e : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            wrong.add(ApiServer.num(e.getAsString(), 0));
        }
        r.user.wrongPractices.put(id, wrong.toString().replace(" ", ""));
        int status = r.user.status.merge(id, (int) r.bl(0, "practice_wrong", "status"), Math::max);
        return m("post_id", id, "status", status, "practice_ids", r.user.wrongPractices.get(id));
    }

    /** No speech engine here: the score compares the recording's length with the text's syllables. */
    private static Map<String, Object> score(Store st, ApiServer.Req r, String objectId) {
        byte[] audio = r.files.values().stream().findFirst().orElse(null);
        if (audio == null) {
            throw err(10010, "No recording was received.");
        }
        st.log("recording", m("user", r.user.id, "object_id", objectId, "file", st.upload(audio, ".audio")));
        String text = st.readText.getOrDefault(objectId, "");
        long syllables = Math.max(1, text.codePoints().filter(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN).count());
        String head = new String(audio, 0, Math.min(4, audio.length), StandardCharsets.ISO_8859_1);
        double rate = head.equals("RIFF") && audio.length > 32
                ? (audio[28] & 0xff) | (audio[29] & 0xff) << 8 | (audio[30] & 0xff) << 16 : head.equals("OggS") ? 2500 : 16000;
        double seconds = audio.length / Math.max(1, rate);
        double expected = 0.3 + 0.4 * syllables;
        CRC32 crc = new CRC32();
        crc.update(audio);
        int score = (int) Math.round(40 + 55 * Math.min(seconds, expected) / Math.max(seconds, expected) + crc.getValue() % 6);
        String message = score >= 85 ? "Excellent!" : score >= 70 ? "Good job!" : score >= 50 ? "Not bad, try again." : "Keep practicing.";
        return m("score", (float) score, "score_message", message);
    }

    /** Unlocks every course below the tested level and the first course of that level. */
    private static void unlockToLevel(Store st, User u, int level) {
        boolean first = true;
        for (JsonObject[] c : st.courses.values()) {
            int lv = c[0].get("level").getAsInt();
            if (level != 5 && (lv < level || lv == level && first)) {
                u.unlocked.add(c[2].get("id").getAsInt());
                first &= lv != level;
            }
        }
    }

    private static int rank(int level) {
        return level == 5 ? 0 : level;
    }

    private static Test test(Store st, ApiServer.Req r) {
        long id = r.bl(-1, "test_id");
        return st.tests.stream().filter(t -> t.id == id && t.uid.equals(r.user.id)).findFirst()
                .orElseThrow(() -> err(10009, "No such test."));
    }

    private static Map<String, Object> testLevel(Test t) {
        return t == null ? null : m("id", t.id, "level_id", t.level, "is_finish", t.finish, "test_count", t.count);
    }

    /** Questions for the open test (a new test when none is open): unseen ones first, in a per-test order. */
    private static Object questions(Store st, ApiServer.Req r) {
        Test t = st.tests.stream().filter(x -> x.uid.equals(r.user.id) && x.finish == 0).reduce((a, b) -> b).orElse(null);
        if (t == null) {
            t = new Test();
            t.id = st.next();
            t.uid = r.user.id;
            st.tests.add(t);
        }
        String[] lvs = r.q("level_id", "").split(",");
        String[] counts = r.q("count", "").split(",");
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < lvs.length; i++) {
            int level = (int) ApiServer.num(lvs[i], -1);
            int count = (int) ApiServer.num(i < counts.length ? counts[i] : "", 10);
            if (level < 0 || level > 5) {
                continue;
            }
            List<JsonObject> pool = new ArrayList<>();
            st.testQuestions.stream().filter(q -> q.get("level_id").getAsInt() == level).forEach(pool::add);
            Collections.shuffle(pool, new Random(t.id * 31L + level));
            final Test test = t;
            pool.sort((a, b) -> Integer.compare(seen(test, a), seen(test, b)));
            List<Object> list = new ArrayList<>();
            for (JsonObject q : pool.subList(0, Math.min(count, pool.size()))) {
                t.served.add(q.get("id").getAsInt());
                list.add(question(q));
            }
            out.put(TEST_KEYS[level], list);
        }
        out.put("test_level", testLevel(t));
        return out;
    }

    private static int seen(Test t, JsonObject q) {
        int id = q.get("id").getAsInt();
        return t.answers.containsKey(id) ? 2 : t.served.contains(id) ? 1 : 0;
    }

    /** TestQuestionBean with every text field present; times is the seconds allowed for it. */
    static Map<String, Object> question(JsonObject q) {
        Map<String, Object> out = m("id", q.get("id").getAsInt(), "level_id", q.get("level_id").getAsInt(),
                "object_id", "lt-" + q.get("id").getAsInt(), "answer_id", (int) ApiServer.num(str(q, "answer_id"), 0),
                "times", (int) ApiServer.num(str(q, "times"), str(q, "type_question").endsWith("_recording") ? 30 : 20));
        for (String k : new String[]{"type_question", "title", "cn", "py", "en", "audio", "image", "answer_id_list", "compose_cn", "compose_py"}) {
            out.put(k, str(q, k));
        }
        List<Object> answers = new ArrayList<>();
        for (JsonObject a : objs(q, "answers")) {
            Map<String, Object> one = new LinkedHashMap<>();
            for (String k : new String[]{"answer_cn", "answer_en", "answer_py", "answer_image", "compose_cn", "compose_py"}) {
                one.put(k, str(a, k));
            }
            answers.add(one);
        }
        out.put("answers", answers);
        return out;
    }

    /** The Q&A course directory page: the catalogue, each course calling AndroidCallBack.onDirector. */
    static String directory(Store st) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Course directory</title></head><body>");
        for (JsonObject lv : st.levels) {
            html.append("<h2>").append(Store.html(str(lv, "name"))).append("</h2>");
            for (JsonObject cat : objs(lv, "categories")) {
                html.append("<h3>").append(Store.html(str(cat, "name"))).append("</h3><ul>");
                for (JsonObject c : objs(cat, "courses")) {
                    String name = Store.html(str(c, "name").replace("'", "\\'"));
                    html.append("<li><a href=\"#\" onclick=\"window.AndroidCallBack.onDirector('").append(str(c, "id"))
                            .append("','").append(name).append("');return false;\">").append(Store.html(str(c, "name")))
                            .append("</a> ").append(Store.html(str(c, "cat_words").replace(";", "，"))).append("</li>");
                }
                html.append("</ul>");
            }
        }
        return html.append("</body></html>").toString();
    }
}
