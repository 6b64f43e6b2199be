package apistub;

import apistub.Store.Notice;
import apistub.Store.Question;
import apistub.Store.Reply;
import apistub.Store.User;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static apistub.ApiServer.err;
import static apistub.ApiServer.m;
import static apistub.Store.ints;
import static apistub.Store.objs;
import static apistub.Store.str;

/** Q&A: questions, replies, votes, notifications, labels, profiles and follows. */
final class QaApi {

    private static final int PAGE = 10;
    private static final int FOLLOW_PAGE = 20;

    private QaApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("GET", "qa", r -> {
            String uid = r.q("uid", r.user.id);
            int kind = r.qi("user_question", 0);
            int label = r.qi("post_type_id", 0);
            Predicate<Question> keep = q -> kind == 1 ? q.uid.equals(uid)
                    : kind == 2 ? repliesOf(st, q.id).anyMatch(x -> x.uid.equals(uid))
                    : kind == 3 ? repliesOf(st, q.id).anyMatch(x -> st.likes("reply:" + x.id).contains(uid))
                    : kind == 4 ? q.best != 0 && st.replies.containsKey(q.best) && st.replies.get(q.best).uid.equals(uid)
                    : label == 0 || q.label == label;
            Function<Question, Reply> own = q -> kind == 2
                    ? repliesOf(st, q.id).filter(x -> x.uid.equals(uid)).min(Comparator.comparingInt(x -> x.pid)).orElse(null)
                    : kind == 3 ? repliesOf(st, q.id).filter(x -> st.likes("reply:" + x.id).contains(uid)).findFirst().orElse(null) : null;
            List<Notice> mine = notices(st, r.user, "");
            long unread = mine.stream().filter(n -> n.readed == 0).count();
            return m("questions", page(st, r, st.questions.values().stream().filter(keep).collect(Collectors.toList()), own),
                    "header_notification", m("count", unread,
                            "last_notification", mine.isEmpty() ? null : m("notification_info", mine.get(0).info)));
        });
        s.on("GET", "qa/{questionId}", r -> {
            Question q = question(st, r.p[0]);
            q.views++;
            return m("question", detail(st, q, r));
        });
        s.on("POST", "qa/qa-related", r -> {
            Question q = question(st, r.q("qa_id", ""));
            List<Object> list = new ArrayList<>();
            st.questions.values().stream().filter(o -> o != q && (o.label == q.label || o.template == q.template))
                    .sorted(Comparator.comparingLong(o -> -o.created)).limit(5).forEach(o -> list.add(questionBean(st, o, r)));
            return m("related_questions", list);
        });
        s.on("GET", "qa/reply/{rId}", r -> m("reply", reply(st, reply(st, r.p[0]), r, true)));
        s.on("POST", "qa/add-question", r -> {
            st.requireLogin(r.user);
            Question q = new Question();
            q.id = st.next();
            q.uid = r.user.id;
            q.template = r.qi("type", 1);
            q.created = st.now();
            q.label = objs(st.qaSeed, "labels").stream().filter(l -> ints(l, "templates").contains(q.template))
                    .map(l -> l.get("id").getAsInt()).findFirst().orElse(objs(st.qaSeed, "labels").get(0).get("id").getAsInt());
            r.query.getOrDefault("content[]", Collections.emptyList()).stream().filter(c -> !c.trim().isEmpty()).forEach(q.content::add);
            q.audio = upload(st, r, "audio", ".mp3");
            q.audioSeconds = seconds(r.files.get("audio"));
            q.image = upload(st, r, "image", ".png");
            if (q.content.isEmpty() && q.audio.isEmpty() && q.image.isEmpty()) {
                throw err(10010, "Write your question first.");
            }
            st.questions.put(q.id, q);
            return m("question", detail(st, q, r));
        });
        s.on("POST", "qa/reply-to-question", r -> {
            Question q = question(st, r.q("qid", ""));
            if (q.uid.equals(r.user.id)) {
                throw err(10012, "You cannot answer your own question.");
            }
            return m("reply", reply(st, addReply(st, r, q, null), r, false));
        });
        s.on("POST", "qa/reply-to-reply", r -> {
            Reply to = reply(st, r.q("rid", ""));
            return m("reply", reply(st, addReply(st, r, st.questions.get(to.qid), to), r, false));
        });
        s.on("POST", "qa/like-dislike-reply", r -> {
            st.requireLogin(r.user);
            Reply x = reply(st, r.bs("reply", "id"));
            int type = (int) r.bl(1, "reply", "type");
            boolean liked = st.likes("reply:" + x.id).remove(r.user.id);
            boolean disliked = st.likes("dislike:" + x.id).remove(r.user.id);
            if (type == 1 && !liked) {
                st.likes("reply:" + x.id).add(r.user.id);
                notify(st, x.uid, r.user, "reply-be-liked", x.qid, x.pid, x.id, r.user.name + " liked your answer.");
            } else if (type == 2 && !disliked) {
                st.likes("dislike:" + x.id).add(r.user.id);
            }
            return m("id", x.id, "like_count", st.likes("reply:" + x.id).size(), "dislike_count", st.likes("dislike:" + x.id).size());
        });
        s.on("POST", "qa/delete-reply", r -> {
            st.requireLogin(r.user);
            Reply x = reply(st, r.bs("reply", "id"));
            if (!x.uid.equals(r.user.id)) {
                throw err(10012, "You can only delete your own replies.");
            }
            st.replies.values().removeIf(o -> o.id == x.id || o.pid == x.id);
            st.questions.values().stream().filter(q -> q.best == x.id).forEach(q -> q.best = 0);
            return m("id", x.id, "deleted", true);
        });
        s.on("POST", "qa/set-best-answer", r -> {
            st.requireLogin(r.user);
            Reply x = reply(st, r.bs("reply", "id"));
            Question q = st.questions.get(x.qid);
            if (!q.uid.equals(r.user.id) || x.pid != 0 || x.uid.equals(r.user.id)) {
                throw err(10012, "Only the asker can choose another user's answer as the best.");
            }
            q.best = x.id;
            notify(st, x.uid, r.user, "mark-as-best", q.id, x.pid, x.id, r.user.name + " chose your answer as the best.");
            return m("id", x.id, "choosed", 1);
        });
        s.on("POST", "qa/close-answer", r -> {
            st.requireLogin(r.user);
            Question q = question(st, r.bs("answer", "id"));
            if (!q.uid.equals(r.user.id)) {
                throw err(10012, "Only the asker can close a question.");
            }
            q.closed = (int) r.bl(1, "answer", "status");
            return m("id", q.id, "is_close", q.closed);
        });
        s.on("POST", "qa/report", r -> {
            st.requireLogin(r.user);
            String id = r.bs("report", "id");
            Object target = "reply".equals(r.bs("report", "type")) ? reply(st, id) : question(st, id);
            st.log("report", m("user", r.user.id, "type", r.bs("report", "type"), "id", id, "reason", r.bs("report", "reason"), "target", target.hashCode()));
            return m("id", id, "reported", true);
        });
        s.on("GET", "qa/notification", r -> {
            List<Notice> list = notices(st, r.user, r.q("type", ""));
            List<Object> out = new ArrayList<>();
            cursor(list.stream(), n -> n.created / 1000, r).limit(PAGE).forEach(n -> out.add(notice(st, n, r)));
            return m("notifications", out);
        });
        s.on("GET", "qa/notification/count", r -> m("notificationCount", m(
                "totalUnreadCount", unread(st, r.user, ""), "replyUnreadCount", unread(st, r.user, "reply"),
                "likeUnreadCount", unread(st, r.user, "like"), "bestUnreadCount", unread(st, r.user, "best"))));
        s.on("POST", "qa/notification/mark", r -> {
            String id = r.bs("notification", "id");
            Notice n = st.notices.stream().filter(x -> x.uid.equals(r.user.id) && String.valueOf(x.id).equals(String.valueOf(ApiServer.num(id, -1))))
                    .findFirst().orElseThrow(() -> err(10009, "No such notification."));
            n.readed = (int) r.bl(1, "notification", "read");
            if (r.bl(0, "notification", "dismiss") == 1) {
                st.notices.remove(n);
            }
            return m("id", n.id, "readed", n.readed);
        });
        s.on("POST", "qa/notification/mark-all", r -> {
            notices(st, r.user, "").forEach(n -> n.readed = 1);
            return m("unread", 0);
        });
        s.on("GET", "qa/lables", r -> {
            List<Object> labels = new ArrayList<>();
            objs(st.qaSeed, "labels").forEach(l -> labels.add(m("id", l.get("id").getAsInt(), "type", str(l, "type"))));
            return m("labels", labels);
        });
        s.on("GET", "qa-chosen", r -> {
            List<Object> list = new ArrayList<>();
            st.questions.values().stream().sorted(Comparator.comparingLong(q -> -(q.views + 5L * repliesOf(st, q.id).count())))
                    .limit(5).forEach(q -> list.add(m("id", q.id, "user", st.person(q.uid, r.base),
                            "content", String.join(" ", q.content), "unix_created_at", q.created / 1000)));
            return m("question", list);
        });
        s.on("GET", "qa/user-profile", r -> {
            Map<String, Object> p = profile(st, user(st, r.q("uid", r.user.id)), r, 0);
            return m("user-profile", p, "userprofile", p);
        });
        s.on("POST", "qa/user-profile/update", r -> {
            st.requireLogin(r.user);
            User u = r.user;
            u.name = r.q("username", "").trim().isEmpty() ? u.name : r.q("username").trim();
            for (String k : new String[]{"chinese_language_ability", "gender", "chinese_name", "intro", "education", "birth_date", "country"}) {
                if (r.q(k) != null && !("chinese_name".equals(k) && !u.nameEditable)) {
                    u.extra.put(k, r.q(k));
                }
            }
            u.avatar = r.files.containsKey("useravatar") ? upload(st, r, "useravatar", ".png") : u.avatar;
            u.background = r.files.containsKey("background") ? upload(st, r, "background", ".png") : u.background;
            Map<String, Object> p = profile(st, u, r, 0);
            return m("user-profile", p, "userprofile", p);
        });
        s.on("POST", "user/follow", r -> {
            st.requireLogin(r.user);
            User f = user(st, r.q("fuid", ""));
            if (f == r.user) {
                throw err(10012, "You cannot follow yourself.");
            }
            Map<String, Long> mine = st.follows.computeIfAbsent(r.user.id, k -> new LinkedHashMap<>());
            boolean on = r.qi("is_follow", 1) == 1;
            if (on && !mine.containsKey(f.id)) {
                mine.put(f.id, st.now());
                notify(st, f.id, r.user, "follow", 0, 0, 0, r.user.name + " started following you.");
            } else if (!on) {
                mine.remove(f.id);
            }
            return on;
        });
        s.on("GET", "user/follows", r -> {
            User u = user(st, r.q("uid", r.user.id));
            List<Object[]> edges = new ArrayList<>();
            if (r.qi("follow_type", 0) == 0) {
                st.follows.getOrDefault(u.id, Collections.emptyMap()).forEach((k, t) -> edges.add(new Object[]{k, t}));
            } else {
                st.follows.forEach((k, m) -> {
                    if (m.containsKey(u.id)) {
                        edges.add(new Object[]{k, m.get(u.id)});
                    }
                });
            }
            edges.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
            long last = "bottom".equals(r.q("refresh_position")) ? ApiServer.num(r.q("last"), Long.MAX_VALUE) : Long.MAX_VALUE;
            List<Object> out = new ArrayList<>();
            edges.stream().filter(e -> (Long) e[1] < last).limit(FOLLOW_PAGE)
                    .forEach(e -> out.add(profile(st, st.users.get((String) e[0]), r, (Long) e[1])));
            return out;
        });
    }

    private static Question question(Store st, String id) {
        Question q = st.questions.get((int) ApiServer.num(id, -1));
        if (q == null) {
            throw err(10009, "This question no longer exists.");
        }
        return q;
    }

    private static Reply reply(Store st, String id) {
        Reply x = st.replies.get((int) ApiServer.num(id, -1));
        if (x == null) {
            throw err(10009, "This reply no longer exists.");
        }
        return x;
    }

    private static User user(Store st, String uid) {
        User u = st.users.get(uid);
        if (u == null) {
            throw err(10009, "No such user.");
        }
        return u;
    }

    private static Stream<Reply> repliesOf(Store st, int qid) {
        return st.replies.values().stream().filter(x -> x.qid == qid);
    }

    private static String upload(Store st, ApiServer.Req r, String part, String ext) {
        byte[] data = r.files.get(part);
        return data == null ? "" : st.upload(data, ext);
    }

    /** Whole seconds of uploaded WAV data (the data chunk's size over the fmt chunk's byte rate); 0 for other data. */
    private static int seconds(byte[] data) {
        if (data == null || data.length < 12 || !"RIFF".equals(new String(data, 0, 4, StandardCharsets.US_ASCII))) {
            return 0;
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int byteRate = 0;
        int at = 12;
        while (at + 8 <= data.length) {
            String chunk = new String(data, at, 4, StandardCharsets.US_ASCII);
            int size = b.getInt(at + 4);
            if (chunk.equals("data")) {
                return byteRate > 0 ? size / byteRate : 0;
            }
            if (chunk.equals("fmt ") && at + 20 <= data.length) {
                byteRate = b.getInt(at + 16);
            }
            if (size < 0) {
                break;
            }
            at += 8 + size + (size & 1);
        }
        return 0;
    }

    /** Newest first; "bottom" gives items older than last, "top" newer ones, "" the first page. */
    private static <T> Stream<T> cursor(Stream<T> items, ToLongFunction<T> key, ApiServer.Req r) {
        String pos = r.q("refresh_position", "");
        long last = ApiServer.num(r.q("last"), -1);
        return items.sorted(Comparator.comparingLong(x -> -key.applyAsLong(x))).filter(x -> last < 0
                || !"bottom".equals(pos) && !"top".equals(pos)
                || ("bottom".equals(pos) ? key.applyAsLong(x) < last : key.applyAsLong(x) > last));
    }

    private static List<Object> page(Store st, ApiServer.Req r, List<Question> list, Function<Question, Reply> featured) {
        List<Object> out = new ArrayList<>();
        cursor(list.stream(), q -> q.created / 1000, r).limit(PAGE).forEach(q -> out.add(questionBean(st, q, r, featured.apply(q))));
        return out;
    }

    private static Reply addReply(Store st, ApiServer.Req r, Question q, Reply to) {
        st.requireLogin(r.user);
        if (q.closed == 1) {
            throw err(10012, "This question is closed.");
        }
        Reply x = new Reply();
        x.id = st.next();
        x.qid = q.id;
        x.pid = to == null ? 0 : to.pid == 0 ? to.id : to.pid;
        x.to = to == null ? null : to.uid;
        x.uid = r.user.id;
        x.created = st.now();
        x.content = r.q("content", "").trim();
        x.audio = upload(st, r, "audio", ".mp3");
        x.audioSeconds = seconds(r.files.get("audio"));
        x.image = upload(st, r, "image", ".png");
        if (x.content.isEmpty() && x.audio.isEmpty() && x.image.isEmpty()) {
            throw err(10010, "Write your reply first.");
        }
        st.replies.put(x.id, x);
        if (to == null) {
            notify(st, q.uid, r.user, "reply-to-ask", q.id, 0, x.id, r.user.name + " answered your question: " + x.content);
        } else {
            notify(st, to.uid, r.user, "reply-to-reply", q.id, x.pid, x.id, r.user.name + " replied to you: " + x.content);
        }
        return x;
    }

    private static void notify(Store st, String to, User from, String type, int qid, int pid, int rid, String info) {
        if (to.equals(from.id)) {
            return;
        }
        Notice n = new Notice();
        n.id = st.next();
        n.uid = to;
        n.from = from.id;
        n.type = type;
        n.qid = qid;
        n.pid = pid;
        n.rid = rid;
        n.info = info;
        n.created = st.now();
        st.notices.add(n);
    }

    /** The user's notifications, newest first; type reply, like or best filters them. */
    private static List<Notice> notices(Store st, User u, String type) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : st.notices) {
            boolean keep = "reply".equals(type) ? n.type.startsWith("reply-to") || "follow".equals(n.type)
                    : "like".equals(type) ? "reply-be-liked".equals(n.type) : !"best".equals(type) || "mark-as-best".equals(n.type);
            if (n.uid.equals(u.id) && keep) {
                list.add(0, n);
            }
        }
        return list;
    }

    private static long unread(Store st, User u, String type) {
        return notices(st, u, type).stream().filter(n -> n.readed == 0).count();
    }

    private static Map<String, Object> notice(Store st, Notice n, ApiServer.Req r) {
        return m("id", n.id, "notification_info", n.info, "unix_created_at", n.created / 1000, "from", st.person(n.from, r.base),
                "question", n.qid == 0 ? null : m("id", n.qid), "readed", n.readed, "pid", n.pid, "rid", n.rid,
                "created_at", Store.fmt(n.created), "notification_type", n.type);
    }

    /** Dictionary words found in the text, longest first, as links with their char offsets. */
    private static Map<String, Object> links(Store st, String text) {
        List<Object> found = new ArrayList<>();
        List<JsonObject> words = new ArrayList<>(st.words.values());
        words.sort(Comparator.comparingInt(w -> -str(w, "word").length()));
        boolean[] used = new boolean[text.length()];
        for (JsonObject w : words) {
            String word = str(w, "word");
            for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) {
                boolean free = true;
                for (int k = i; k < i + word.length(); k++) {
                    free &= !used[k];
                }
                if (free) {
                    for (int k = i; k < i + word.length(); k++) {
                        used[k] = true;
                    }
                    found.add(m("word", word, "slug", DictApi.slug(w), "type", "dict", "pos_len", m("pos", i, "len", word.length())));
                }
            }
        }
        found.sort(Comparator.comparingInt(o -> (Integer) ((Map<?, ?>) ((Map<?, ?>) o).get("pos_len")).get("pos")));
        return m("content", text, "words_link", found);
    }

    static Map<String, Object> questionBean(Store st, Question q, ApiServer.Req r) {
        return questionBean(st, q, r, null);
    }

    /** QuestionBean: a list item with the featured reply (else the best or most liked answer) as a preview. */
    private static Map<String, Object> questionBean(Store st, Question q, ApiServer.Req r, Reply featured) {
        Reply top = featured != null ? featured : st.replies.get(q.best);
        if (top == null) {
            top = repliesOf(st, q.id).filter(x -> x.pid == 0).max(Comparator.comparingInt(x -> st.likes("reply:" + x.id).size())).orElse(null);
        }
        String at = Store.fmt(q.created);
        return m("id", q.id, "user", st.person(q.uid, r.base), "unix_created_at", q.created / 1000,
                "reply_count", repliesOf(st, q.id).count(), "audio_count", repliesOf(st, q.id).filter(x -> !x.audio.isEmpty()).count(),
                "media_content", String.join("\n", q.content), "content", q.content, "audio", r.media(q.audio), "audio_duration", q.audioSeconds,
                "images", q.image.isEmpty() ? null : Store.images(r.media(q.image)), "template", q.template, "template_type", q.template,
                "hot", q.hot, "top", q.top, "share_count", q.shares + st.counts.getOrDefault("question-share:" + q.id, 0),
                "created_at", at, "updated_at", at, "image", r.media(q.image), "content_image_url", r.media(q.image), "view_count", q.views,
                "reply_audio", top == null ? "" : r.media(top.audio),
                "reply_images", top == null || top.image.isEmpty() ? null : Store.images(r.media(top.image)),
                "content_words_link", links(st, String.join("\n", q.content)),
                "reply", top == null ? null : preview(st, top, r));
    }

    /** A reply as a list preview; a child reply comes as the "reply" of its parent answer. */
    private static Map<String, Object> preview(Store st, Reply x, ApiServer.Req r) {
        Map<String, Object> p = m("id", x.id, "content", x.content, "audio", r.media(x.audio), "image", x.image.isEmpty() ? null : r.media(x.image),
                "created_at", Store.fmt(x.created), "updated_at", Store.fmt(x.created), "like_count", st.likes("reply:" + x.id).size());
        Reply parent = st.replies.get(x.pid);
        if (parent == null) {
            return p;
        }
        Map<String, Object> outer = preview(st, parent, r);
        outer.put("reply", p);
        return outer;
    }

    /** QuestionDetail with one page of answers; reply_id's thread is always on it. */
    private static Map<String, Object> detail(Store st, Question q, ApiServer.Req r) {
        boolean owner = q.uid.equals(r.user.id);
        long last = "bottom".equals(r.q("refresh_position")) ? ApiServer.num(r.q("last"), 0) : 0;
        List<Reply> answers = repliesOf(st, q.id).filter(x -> x.pid == 0 && x.id > last).limit(PAGE).collect(Collectors.toList());
        Reply wanted = st.replies.get((int) ApiServer.num(r.q("reply_id"), -1));
        Reply thread = wanted == null || wanted.qid != q.id ? null : wanted.pid == 0 ? wanted : st.replies.get(wanted.pid);
        if (thread != null && !answers.contains(thread)) {
            answers.add(thread);
        }
        List<Object> replys = new ArrayList<>();
        answers.forEach(x -> replys.add(reply(st, x, r, false)));
        return m("id", q.id, "template", q.template, "audio", r.media(q.audio), "image", r.media(q.image),
                "images", q.image.isEmpty() ? null : Store.images(r.media(q.image)), "content_words_link", links(st, String.join("\n", q.content)),
                "audio_duration", q.audioSeconds, "status", q.closed, "reply_count", repliesOf(st, q.id).count(),
                "share_count", q.shares + st.counts.getOrDefault("question-share:" + q.id, 0), "unix_created_at", String.valueOf(q.created / 1000),
                "created_at", Store.fmt(q.created), "media_content", String.join("\n", q.content), "content", q.content,
                "audio_count", repliesOf(st, q.id).filter(x -> !x.audio.isEmpty()).count(), "is_owner", owner ? 1 : 0,
                "is_close", q.closed, "can_close", owner ? 1 : 0, "can_report", owner ? 0 : 1, "can_reply", owner || q.closed == 1 ? 0 : 1,
                "user", st.person(q.uid, r.base), "current_user_vote", "", "view_count", q.views,
                "best_reply", st.replies.containsKey(q.best) ? reply(st, st.replies.get(q.best), r, false) : null, "replys", replys);
    }

    /** Reply with the viewer's flags; its child replies (all, or a page of them when paged is set). */
    private static Map<String, Object> reply(Store st, Reply x, ApiServer.Req r, boolean paged) {
        Question q = st.questions.get(x.qid);
        boolean mine = x.uid.equals(r.user.id);
        List<Reply> children = st.replies.values().stream().filter(c -> c.pid == x.id).collect(Collectors.toList());
        long last = paged && "bottom".equals(r.q("refresh_position")) ? ApiServer.num(r.q("last"), 0) : 0;
        List<Object> shown = new ArrayList<>();
        children.stream().filter(c -> c.id > last).limit(paged ? PAGE : Long.MAX_VALUE).forEach(c -> shown.add(reply(st, c, r, false)));
        return m("id", x.id, "pid", x.pid, "choosed", q.best == x.id ? 1 : 0, "audio_duration", x.audioSeconds,
                "like_count", st.likes("reply:" + x.id).size(), "dislike_count", st.likes("dislike:" + x.id).size(),
                "created_at", Store.fmt(x.created), "extra", "", "from", st.person(x.uid, r.base),
                "to", x.to == null ? null : st.person(x.to, r.base), "is_question_owner", x.uid.equals(q.uid) ? 1 : 0,
                "is_owner", mine ? 1 : 0, "can_delete", mine ? 1 : 0, "can_report", mine ? 0 : 1, "can_reply", q.closed == 1 ? 0 : 1,
                "can_bestreply", q.uid.equals(r.user.id) && !mine && x.pid == 0 && q.best == 0 ? 1 : 0, "can_like", 1, "can_dislike", 1,
                "is_like", st.likes("reply:" + x.id).contains(r.user.id) ? 1 : 0, "is_dislike", st.likes("dislike:" + x.id).contains(r.user.id) ? 1 : 0,
                "content", x.content, "audio", r.media(x.audio), "image", r.media(x.image),
                "images", x.image.isEmpty() ? null : Store.images(r.media(x.image)),
                "replys", shown, "replys_count", children.size(), "content_words_link", links(st, x.content));
    }

    /** Profile with its counts (as digit strings) and whether the caller follows this user. */
    private static Map<String, Object> profile(Store st, User u, ApiServer.Req r, long followedAt) {
        String avatar = st.avatar(u, r.base);
        int following = st.follows.getOrDefault(u.id, Collections.emptyMap()).size();
        long followers = st.follows.values().stream().filter(f -> f.containsKey(u.id)).count();
        String questions = String.valueOf(st.questions.values().stream().filter(q -> q.uid.equals(u.id)).count());
        String replies = String.valueOf(st.replies.values().stream().filter(x -> x.uid.equals(u.id)).count());
        String likes = String.valueOf(st.replies.values().stream().filter(x -> st.likes("reply:" + x.id).contains(u.id)).count());
        String best = String.valueOf(st.questions.values().stream().filter(q -> st.replies.containsKey(q.best) && st.replies.get(q.best).uid.equals(u.id)).count());
        Map<String, Object> images = Store.images(avatar);
        return m("id", u.num, "uid", u.id, "name", u.name, "email", u.email, "avatar", avatar, "oauth_type", u.oauth,
                "gender", "1".equals(u.extra.get("gender")) ? "female" : "male", "images", images,
                "background", u.background.isEmpty() ? "" : r.media(u.background), "extra", st.extra(u), "name_editable", u.nameEditable,
                "is_followed", st.follows.getOrDefault(r.user.id, Collections.emptyMap()).containsKey(u.id),
                "question_count", questions, "reply_count", replies, "like_count", likes, "best_reply_count", best,
                "following_count", String.valueOf(following), "follower_count", String.valueOf(followers),
                "followingCount", String.valueOf(following), "followerCount", String.valueOf(followers),
                "timestamp", String.valueOf(followedAt == 0 ? u.created : followedAt));
    }
}
