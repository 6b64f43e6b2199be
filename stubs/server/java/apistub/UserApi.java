package apistub;

import apistub.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static apistub.ApiServer.err;
import static apistub.ApiServer.m;
import static apistub.Store.objs;
import static apistub.Store.str;

/** Accounts, settings, study records, app meta, logs, shares, names and the leaderboard. */
final class UserApi {

    private UserApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("POST", "user/init", r -> {
            profileFromBody(r);
            String xid = r.header("X-PR-Id");
            if (xid != null && !xid.trim().isEmpty() && !xid.trim().equals(r.user.id)) {
                st.devices.put(xid.trim(), r.user);
            }
            return account(st, r.user, token(st, r), r.base);
        });
        s.on("POST", "user/login", r -> {
            profileFromBody(r);
            r.user.lang = r.bs("lang") == null ? r.user.lang : r.bs("lang");
            st.addStudy(r.user, r.b("record_info", "study_times"));
            return account(st, r.user, token(st, r), r.base);
        });
        s.on("POST", "user/sign-in-with-other", r -> {
            JsonObject auth = r.b("auth_data") == null ? new JsonObject() : r.b("auth_data").getAsJsonObject();
            User target = r.user;
            for (String provider : auth.keySet()) {
                if ("anonymous".equals(provider)) {
                    continue;
                }
                String key = provider + ":" + (r.bs("auth_data", provider, "access_token") != null
                        ? r.bs("auth_data", provider, "access_token") : r.bs("auth_data", provider, "user_id"));
                target = st.identities.get(key);
                if (target == null) {
                    target = st.signedIn(r.user) ? st.newUser() : r.user;
                    target.oauth = provider;
                    target.name = Character.toUpperCase(provider.charAt(0)) + provider.substring(1) + " learner " + target.num;
                    st.identities.put(key, target);
                }
            }
            r.user = target;
            profileFromBody(r);
            r.user.lang = r.bs("lang") == null ? r.user.lang : r.bs("lang");
            st.addStudy(target, r.b("record_info", "study_times"));
            return account(st, target, st.issueToken(target), r.base);
        });
        s.on("POST", "user/logout", r -> {
            st.addStudy(r.user, r.b("record_info", "study_times"));
            st.tokens.values().removeIf(u -> u == r.user);
            User fresh = st.newUser();
            r.user = fresh;
            profileFromBody(r);
            return account(st, fresh, st.issueToken(fresh), r.base);
        });
        s.on("POST", "user/report-fcm-token", r -> {
            profileFromBody(r);
            return r.user.fcm.isEmpty() ? "saved" : r.user.fcm;
        });
        s.on("GET", "user/settings", r -> {
            if (!st.signedIn(r.user)) {
                throw err(10001, "Sign in to keep your settings.");
            }
            return setting(r.user);
        });
        s.on("POST", "user/settings", r -> {
            String[] keys = {"qa_setting", "topic_setting", "course_setting", "vocabulary_setting"};
            for (int i = 0; i < keys.length; i++) {
                r.user.settings[i] = (int) r.bl(r.user.settings[i], keys[i], "notification_switch");
            }
            r.user.settings[4] = (int) r.bl(r.user.settings[4], "vocabulary_setting", "notification_time");
            profileFromBody(r);
            return setting(r.user);
        });
        s.on("POST", "dict/vocabulary-notification-time", r -> {
            r.user.settings[3] = (int) r.bl(r.user.settings[3], "switch");
            r.user.settings[4] = (int) r.bl(r.user.settings[4], "notification_time");
            profileFromBody(r);
            return setting(r.user);
        });
        s.on("GET", "version", r -> {
            JsonObject v = st.app.getAsJsonObject("version");
            int update = v.get("version_code").getAsInt() > r.qi("version_code", 0) ? 1 : 0;
            return m("is_update", update, "version_code", v.get("version_code").getAsInt(), "version_name", str(v, "version_name"),
                    "description", str(v, "description"), "force_update", update == 1 ? v.get("force_update").getAsInt() : 0,
                    "show_dialog", update == 1);
        });
        s.on("POST", "feedback", r -> "Feedback #" + logBody(st, r, "feedback") + " received.");
        s.on("POST", "user/feedback-fixed-emails", r -> m("email", r.bs("feedback", "email"), "count", logBody(st, r, "email")));
        s.on("POST", "app-error-report", r -> m("count", logBody(st, r, "error")));
        s.on("POST", "course/feedback-close", r -> m("count", logBody(st, r, "quit")));
        s.on("POST", "feedback/course-study-record", r -> {
            logBody(st, r, "course-entry");
            return new ArrayList<>();
        });
        s.on("POST", "feedback/notification-open-record", r -> {
            logBody(st, r, "notification-open");
            return new ArrayList<>();
        });
        s.on("POST", "feedback/word-write-record", r -> {
            logBody(st, r, "word-write");
            return new ArrayList<>();
        });
        s.on("POST", "study-record/studytimes", r -> {
            int before = r.user.study.size();
            st.addStudy(r.user, r.b("study_times"));
            return m("user_times", st.times(r.user), "results", Collections.singletonList(m("stored", r.user.study.size() - before)));
        });
        s.on("POST", "study-record/practicetimes", r -> {
            List<Object> results = new ArrayList<>();
            for (JsonElement p : r.b("practice_times") == null ? new JsonArray() : r.b("practice_times").getAsJsonArray()) {
                r.user.practices.add(p);
                results.add(m("object_id", str(p.getAsJsonObject(), "object_id"), "saved", true));
            }
            return m("results", results);
        });
        s.on("POST", "shared", r -> share(st, r));
        s.on("GET", "name/generate", r -> generate(st, r));
        s.on("GET", "name/final-name", r -> finalName(st, r));
        s.on("GET", "user/scoreboard-h5", r -> {
            String day = boardDay(st);
            return m("day", day, "scoreboard_h5", r.base + "page/scoreboard?day=" + day);
        });
    }

    private static String token(Store st, ApiServer.Req r) {
        String auth = r.header("Authorization");
        String t = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        return st.tokens.get(t) == r.user && !st.expired(t) ? t : st.issueToken(r.user);
    }

    /** Time zone and push token, sent with most account calls. */
    private static void profileFromBody(ApiServer.Req r) {
        User u = r.user;
        u.tz = r.bs("timezone") == null ? u.tz : r.bs("timezone");
        u.tzId = r.bs("timezone_id") == null ? u.tzId : r.bs("timezone_id");
        u.fcm = r.bs("firebase", "msg_token") == null ? u.fcm : r.bs("firebase", "msg_token");
    }

    private static int logBody(Store st, ApiServer.Req r, String kind) {
        st.log(kind, m("user", r.user.id, "time", Store.fmt(st.now()), "body", r.body));
        return st.logs.get(kind).size();
    }

    static Map<String, Object> setting(User u) {
        int[] s = u.settings;
        return m("qa_notification", s[0], "topic_notification", s[1],
                "vocabulary_notification", m("vocabulary_notification_on_off", s[3], "vocabulary_notification_time", String.valueOf(s[4])),
                "course", m("notification_on_off", s[2], "notification_time", ""));
    }

    /** Account: ids, token, study totals, the user row and the level-test summary. */
    static Map<String, Object> account(Store st, User u, String token, String base) {
        String avatar = st.avatar(u, base);
        Map<String, Object> user = m("uid", u.id, "name", u.name, "email", u.email, "avatar", avatar,
                "images", Store.images(avatar), "oauth_type", u.oauth,
                "background", u.background.isEmpty() ? "" : base + "media/" + u.background, "extra", st.extra(u),
                "name_editable", u.nameEditable, "qa_notification", u.settings[0] == 1);
        Store.Test last = null;
        int tests = 0;
        int levelled = 0;
        for (Store.Test t : st.tests) {
            if (t.uid.equals(u.id)) {
                last = t;
                tests++;
                levelled += t.finish;
            }
        }
        long finishers = st.tests.stream().filter(t -> t.finish == 1).map(t -> t.uid).distinct().count();
        return m("user_id", u.id, "token", token, "user_times", st.times(u),
                "user_info", m("user", user, "leader_board_update", boardDay(st), "need_lock", st.needLock(u),
                        "topic_notification", u.settings[1] == 1),
                "test_info", m("test_times", tests, "level_times", levelled == 0 ? -1 : levelled,
                        "max_level_times", st.app.get("max_level_times").getAsInt(), "is_finish", last == null ? 0 : last.finish,
                        "user_num", finishers, "level_id", u.level));
    }

    /**
     * The day of the latest leaderboard, the last day anyone studied ("" before anyone has): sent
     * as the account's leader_board_update and as the board's day, which the app compares.
     */
    private static String boardDay(Store st) {
        return st.users.values().stream().flatMap(x -> x.study.stream()).map(x -> x[1]).max(Comparator.naturalOrder())
                .map(ms -> Store.fmt(ms).substring(0, 10)).orElse("");
    }

    /** is_shared 2 asks for a link, 1 reports a share, 0 a cancelled one. */
    private static Object share(Store st, ApiServer.Req r) throws Exception {
        String type = r.bs("shared_type") == null ? "" : r.bs("shared_type");
        String id = r.bs("shared_id") == null ? "" : r.bs("shared_id");
        int state = (int) r.bl(0, "is_shared");
        st.log("share", m("user", r.user.id, "type", type, "id", id, "state", state, "channel", r.bs("paltform"), "time", Store.fmt(st.now())));
        if (state == 2) {
            return r.base + "share?shared_type=" + URLEncoder.encode(type, "UTF-8")
                    + "&shared_id=" + URLEncoder.encode(id, "UTF-8");
        }
        if (state == 1) {
            return String.valueOf(st.count(type + "-share:" + id, 1));
        }
        return "cancelled";
    }

    static String sharePage(Store st, String type, String id) {
        String title = type + " " + id;
        if ("topic".equals(type) && st.articles.containsKey((int) ApiServer.num(id, -1))) {
            title = str(st.articles.get((int) ApiServer.num(id, -1)), "title");
        } else if ("dict".equals(type) && st.words.containsKey((int) ApiServer.num(id, -1))) {
            title = str(st.words.get((int) ApiServer.num(id, -1)), "word");
        } else if ("name".equals(type)) {
            title = st.nameIds.entrySet().stream().filter(e -> e.getValue().equals(id)).map(Map.Entry::getKey).findFirst().orElse(title);
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Store.html(title) + "</title></head><body><h1>"
                + Store.html(title) + "</h1><p>Open it in the app: shared_type=" + Store.html(type) + ", shared_id=" + Store.html(id)
                + "</p></body></html>";
    }

    /** Users ranked by study time today (or the given day), in their own time zones. */
    static String scoreboard(Store st, String day) {
        StringBuilder rows = new StringBuilder();
        List<Object[]> board = new ArrayList<>();
        for (User u : st.users.values()) {
            LocalDate d = day.isEmpty() ? st.today(u) : LocalDate.parse(day);
            long ms = u.study.stream().filter(x -> Instant.ofEpochMilli(x[0]).atZone(st.zone(u)).toLocalDate().equals(d))
                    .mapToLong(x -> x[1] - x[0]).sum();
            if (ms > 0) {
                board.add(new Object[]{u.name, ms});
            }
        }
        board.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        for (int i = 0; i < board.size(); i++) {
            rows.append("<tr><td>").append(i + 1).append("</td><td>").append(Store.html((String) board.get(i)[0]))
                    .append("</td><td>").append((Long) board.get(i)[1] / 60000).append(" min</td></tr>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Leaderboard</title></head><body><h1>Leaderboard "
                + Store.html(day) + "</h1><table>" + rows + "</table></body></html>";
    }

    // ---- Chinese names ----

    /** Surnames by the sound of the last name, given names by gender and personality; seeded by the input. */
    private static Object generate(Store st, ApiServer.Req r) {
        String fname = r.q("fname", "").trim();
        String lname = r.q("lname", "").trim();
        int gender = r.qi("gender", 0);
        String personality = r.q("personality", "").toLowerCase();
        Random rnd = new Random((fname + "|" + lname + "|" + gender + "|" + r.q("birth", "") + "|" + personality).hashCode());
        List<JsonObject> surnames = new ArrayList<>();
        String sound = lname.toLowerCase();
        for (JsonObject s : objs(st.names, "surnames")) {
            for (JsonElement p : s.getAsJsonArray("sounds")) {
                if (!sound.isEmpty() && sound.startsWith(p.getAsString()) && !surnames.contains(s)) {
                    surnames.add(s);
                }
            }
        }
        if (surnames.isEmpty()) {
            surnames.add(objs(st.names, "surnames").get(Math.abs(sound.hashCode()) % objs(st.names, "surnames").size()));
        }
        List<JsonObject> given = new ArrayList<>();
        for (JsonObject g : objs(st.names, "given")) {
            int gg = g.get("gender").getAsInt();
            if (gg == 2 || gg == (gender == 1 ? 1 : 0)) {
                given.add(g);
            }
        }
        List<Object> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (int i = 0; list.size() < 6 && i < 60; i++) {
            JsonObject sur = surnames.get(i % surnames.size());
            JsonObject a = given.get(rnd.nextInt(given.size()));
            JsonObject b = given.get(rnd.nextInt(given.size()));
            List<JsonObject> parts = a == b ? Collections.singletonList(a) : Arrays.asList(a, b);
            StringBuilder cn = new StringBuilder(str(sur, "word"));
            StringBuilder py = new StringBuilder(str(sur, "py"));
            int score = 80;
            List<Object> last = new ArrayList<>();
            for (JsonObject g : parts) {
                cn.append(str(g, "word"));
                py.append(' ').append(str(g, "py"));
                last.add(m("word", str(g, "word"), "trans", str(g, "trans")));
                for (JsonElement t : g.getAsJsonArray("traits")) {
                    score += personality.contains(t.getAsString()) ? 5 : 0;
                }
            }
            if (seen.contains(cn.toString())) {
                continue;
            }
            seen.add(cn.toString());
            list.add(m("firstName", m("word", str(sur, "word"), "trans", str(sur, "trans")), "lastName", last,
                    "score", Math.min(99, score + rnd.nextInt(10)), "cn_name", cn.toString(), "pinyin", py.toString()));
        }
        list.sort((x, y) -> (Integer) ((Map<?, ?>) y).get("score") - (Integer) ((Map<?, ?>) x).get("score"));
        return m("image", r.media(str(st.names, "image")), "en_name", (fname + " " + lname).trim(), "name", list);
    }

    /** Looks the characters up in the name tables; the radar values come from their attributes. */
    private static Object finalName(Store st, ApiServer.Req r) {
        String cn = r.q("cnName", "");
        String en = r.q("enName", "");
        if (cn.isEmpty()) {
            throw err(10010, "A Chinese name is needed.");
        }
        String id = st.nameIds.computeIfAbsent(cn + "|" + en, k -> "name-" + st.next());
        String sur = cn.substring(0, cn.offsetByCodePoints(0, 1));
        JsonObject surname = objs(st.names, "surnames").stream().filter(s -> str(s, "word").equals(sur)).findFirst().orElse(null);
        List<String> labels = new ArrayList<>();
        st.names.getAsJsonArray("attrs").forEach(e -> labels.add(e.getAsString()));
        int[] sum = new int[labels.size()];
        List<Object> last = new ArrayList<>();
        cn.substring(sur.length()).codePoints().forEach(cp -> {
            String ch = new String(Character.toChars(cp));
            JsonObject g = objs(st.names, "given").stream().filter(x -> str(x, "word").equals(ch)).findFirst().orElse(null);
            last.add(m("word", ch, "trans", str(g, "trans")));
            for (int i = 0; g != null && i < sum.length; i++) {
                sum[i] += g.getAsJsonArray("attr").get(i).getAsInt();
            }
        });
        List<String> values = new ArrayList<>();
        for (int v : sum) {
            values.add(String.valueOf(Math.min(100, 50 + 5 * v)));
        }
        return m("name_id", id, "image", r.media(str(st.names, "image")),
                "firstName", m("word", sur, "trans", str(surname, "trans")), "lastName", last, "attr", Arrays.asList(labels, values));
    }
}
