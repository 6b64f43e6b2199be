package apistub;

import apistub.Store.Comment;
import apistub.Store.User;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static apistub.ApiServer.err;
import static apistub.ApiServer.m;
import static apistub.Store.ints;
import static apistub.Store.objs;
import static apistub.Store.str;

/** Dictionary, articles (dictionary topics) with their comments, and vocabulary books. */
final class DictApi {

    private static final int PAGE = 10;
    private static final int VOCAB_PAGE = 20;
    /** The plan of a book the user has not planned: 10 words a day. */
    private static final int[] NO_PLAN = {0, 10};

    private DictApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("GET", "dict/search", r -> search(st, r.q("q", "")));
        s.on("GET", "dict/search-dict", r -> {
            JsonObject w = find(st, r.q("word", ""));
            if (w == null) {
                List<Map<String, Object>> hits = search(st, r.q("word", ""));
                w = hits.stream().filter(h -> !"en".equals(h.get("type"))).findFirst().map(h -> st.words.get((Integer) h.get("id"))).orElse(null);
            }
            if (w == null) {
                throw err(10009, "No such word.");
            }
            return simple(st, w, r);
        });
        s.on("GET", "dict/details-qa", r -> {
            JsonObject w = find(st, r.q("slug", ""));
            if (w == null) {
                throw err(10009, "No such word.");
            }
            return simple(st, w, r);
        });
        s.on("GET", "dict/details/{wordId}", r -> detail(st, st.words.get((int) ApiServer.num(r.p[0], -1)), r));
        s.on("GET", "dict/details", r -> {
            JsonObject w = r.q("slug") != null ? find(st, r.q("slug")) : st.words.values().stream()
                    .filter(x -> str(x, "word").equals(r.q("cn", "")) && (r.q("py") == null || plain(str(x, "py")).equals(plain(r.q("py")))))
                    .findFirst().orElse(null);
            return detail(st, w, r);
        });
        s.on("GET", "dict/en-details/{enWord}", r -> english(st, r));
        s.on("POST", "dict/audios/like", r -> like(st, r, "audio", "audios"));
        s.on("POST", "dict/images/like", r -> like(st, r, "image", "images"));
        s.on("POST", "dict/details/like", r -> like(st, r, "detail", "sentences"));
        s.on("POST", "dict/images/view", r -> {
            JsonObject img = item(st, "images", r.bs("image", "id"))[1];
            return m("id", img.get("id").getAsInt(), "view_count", img.get("views").getAsInt() + st.count("image-view:" + img.get("id").getAsInt(), 1));
        });
        s.on("POST", "dict/collect-word", r -> {
            int id = word(st, r.bl(-1, "word_id")).get("id").getAsInt();
            boolean on = r.bl(1, "type") == 1;
            if (on) {
                r.user.collected.add(id);
            } else {
                r.user.collected.remove(id);
            }
            return m("word_id", id, "collected", on ? 1 : 0);
        });
        s.on("POST", "dict/mastered-word", r -> {
            int id = word(st, r.bl(-1, "word_id")).get("id").getAsInt();
            boolean on = r.bl(1, "type") == 1;
            if (r.user.mastered.contains(id) == on) {
                throw err(10010, on ? "You've mastered it!" : "This word is not mastered yet.");
            }
            if (on) {
                r.user.mastered.add(id);
                r.user.wrongWords.remove(id);
            } else {
                r.user.mastered.remove(id);
                r.user.wrongWords.add(id);
            }
            return m("word_id", id, "mastered", on ? 1 : 0);
        });
        s.on("GET", "dict/dict-topic", r -> {
            List<Object> recent = new ArrayList<>(Collections.singletonList(book(st, r.user, 0)));
            r.user.recentBooks.forEach(b -> recent.add(book(st, r.user, b)));
            List<Object> books = new ArrayList<>();
            objs(st.vocab, "books").forEach(b -> books.add(book(st, r.user, b.get("id").getAsInt())));
            return m("vocabulary_categories", books, "recent", recent, "topic_categories", categories(st, r),
                    "topics", feed(st, r, 0, 0));
        });
        s.on("GET", "dict/dict-topic/topices", r -> m("topics", feed(st, r, r.qi("category_id", 0), r.qi("page", 0))));
        s.on("GET", "dict/topic/{id}", r -> article(st, r));
        s.on("GET", "dict/topic-collect", r -> {
            int id = topicOf(st, r.q("topic_id", "")).get("id").getAsInt();
            if (r.qi("is_favorite", 1) == 1) {
                r.user.favTopics.add(id);
            } else {
                r.user.favTopics.remove(id);
            }
            return new ArrayList<>(r.user.favTopics);
        });
        s.on("GET", "dict/favorite-topics", r -> {
            List<Integer> favs = new ArrayList<>(r.user.favTopics);
            Collections.reverse(favs);
            List<Object> page = new ArrayList<>();
            favs.stream().skip((long) r.qi("page", 0) * PAGE).limit(PAGE).forEach(id -> page.add(card(st, r.user, st.articles.get(id), r.base)));
            return m("topic_categories", categories(st, r), "topics", page);
        });
        s.on("GET", "topic/reply-list", r -> {
            int tid = topicOf(st, r.q("topic_id", "")).get("id").getAsInt();
            return comments(st, r, tid, r.qi("reply_id", Integer.MAX_VALUE));
        });
        s.on("POST", "topic/reply", r -> {
            st.requireLogin(r.user);
            String text = r.bs("content") == null ? "" : r.bs("content").trim();
            if (text.isEmpty()) {
                throw err(10010, "Write something first.");
            }
            Comment c = new Comment();
            c.id = st.next();
            c.tid = topicOf(st, r.bs("topic_id") == null ? "" : r.bs("topic_id")).get("id").getAsInt();
            c.uid = r.user.id;
            c.content = text;
            c.created = st.now();
            st.comments.add(c);
            return m("reply", comment(st, r, c));
        });
        s.on("POST", "topic/reply-like", r -> {
            long id = r.bl(-1, "reply", "id");
            if (st.comments.stream().noneMatch(c -> c.id == id)) {
                throw err(10009, "No such comment.");
            }
            boolean on = r.bl(1, "reply", "type") == 1;
            if (on) {
                st.likes("comment:" + id).add(r.user.id);
            } else {
                st.likes("comment:" + id).remove(r.user.id);
            }
            return on;
        });
        s.on("GET", "dict/vocabulary-study", r -> study(st, r));
        s.on("POST", "dict/vocabulary-update-info", r -> {
            int book = (int) r.bl(-1, "category_id");
            bookWords(st, r.user, book);
            int[] plan = {(int) r.bl(0, "remain_day"), Math.max(1, (int) r.bl(10, "schedule_word"))};
            r.user.plans.put(book, plan);
            if (r.bl(0, "is_reset") == 1) {
                r.user.learned.remove(book + ":" + st.today(r.user));
            }
            return m("category_id", book, "remain_day", plan[0], "schedule_word", plan[1]);
        });
        s.on("GET", "dict/vocabulary-exam", r -> {
            int book = r.qi("category_id", -1);
            List<Integer> words = bookWords(st, r.user, book);
            int n = r.qi("is_more", 0) == 1 || r.qi("schedule", 0) <= 0 ? r.user.plans.getOrDefault(book, NO_PLAN)[1] : r.qi("schedule", 0);
            java.util.Set<Integer> today = r.user.learned.computeIfAbsent(book + ":" + st.today(r.user), k -> new java.util.LinkedHashSet<>());
            List<Object> out = new ArrayList<>();
            for (int id : words) {
                if (out.size() < n && !r.user.mastered.contains(id) && (r.qi("is_more", 0) == 0 || !today.contains(id))) {
                    today.add(id);
                    out.add(vocabBean(st, r, id, words.indexOf(id) + 1));
                }
            }
            recent(r.user, book);
            return out;
        });
        s.on("GET", "dict/vocabularylist", r -> {
            int book = r.qi("category_id", -1);
            List<Integer> words = bookWords(st, r.user, book);
            int mastered = r.qi("mastered", 0);
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < words.size() && out.size() < VOCAB_PAGE; i++) {
                int id = words.get(i);
                boolean in = mastered == 1 ? r.user.mastered.contains(id) : mastered == 0 ? r.user.collected.contains(id) : r.user.wrongWords.contains(id);
                if (in && i + 1 > r.qi("order_id", 0)) {
                    out.add(vocabBean(st, r, id, i + 1));
                }
            }
            return out;
        });
        s.on("GET", "dict/vocabulary-learn", r -> {
            List<Integer> words = bookWords(st, r.user, r.qi("category_id", -1));
            int mastered = r.qi("mastered", -1);
            List<Integer> picked = words.stream().filter(id -> mastered != 0 && mastered != 1 || r.user.mastered.contains(id) == (mastered == 1))
                    .collect(Collectors.toList());
            List<Object> out = new ArrayList<>();
            picked.stream().skip((long) r.qi("order_id", 0) * VOCAB_PAGE).limit(VOCAB_PAGE).forEach(id -> out.add(vocabBean(st, r, id, words.indexOf(id) + 1)));
            return out;
        });
        s.on("POST", "vocabulary-record", r -> {
            int book = (int) r.bl(-1, "vocabulary_id");
            long start = r.bl(0, "start");
            long end = r.bl(0, "end");
            if (end > start) {
                r.user.study.add(new long[]{start, end});
            }
            st.log("vocabulary-record", m("user", r.user.id, "vocabulary_id", book, "start", start, "end", end));
            recent(r.user, book);
            return st.times(r.user);
        });
    }

    // ---- dictionary ----

    private static JsonObject word(Store st, long id) {
        JsonObject w = st.words.get((int) id);
        if (w == null) {
            throw err(10009, "No such word.");
        }
        return w;
    }

    static String slug(JsonObject w) {
        return str(w, "word") + "-" + w.get("id").getAsInt();
    }

    /** Pinyin without tone marks, digits or spaces, lower case: "nǐ hǎo" gives "nihao". */
    private static String plain(String py) {
        return Normalizer.normalize(py, Normalizer.Form.NFD).replaceAll("[\\p{M}\\d\\s']", "").toLowerCase();
    }

    private static String firstTrans(JsonObject w) {
        return str(w, "trans").split(";")[0].trim();
    }

    /** A word by its slug, the text before the slug's "-", or the word itself. */
    static JsonObject find(Store st, String key) {
        String k = key.trim();
        for (JsonObject w : st.words.values()) {
            if (slug(w).equals(k)) {
                return w;
            }
        }
        String head = k.contains("-") ? k.substring(0, k.indexOf('-')) : k;
        return st.words.values().stream().filter(w -> str(w, "word").equals(k) || str(w, "word").equals(head)).findFirst().orElse(null);
    }

    /** Exact matches first, then prefixes, then the rest; Chinese words, pinyin and English. */
    private static List<Map<String, Object>> search(Store st, String q) {
        String text = q.trim().toLowerCase();
        List<Object[]> hits = new ArrayList<>();
        if (!text.isEmpty()) {
            for (JsonObject w : st.words.values()) {
                int rank = 0;
                List<String> keys = new ArrayList<>(Arrays.asList(str(w, "word"), plain(str(w, "py"))));
                Arrays.stream(str(w, "trans").split(";")).forEach(t -> keys.add(t.trim().toLowerCase()));
                for (String k : keys) {
                    String t = k.equals(keys.get(1)) ? plain(text) : text;
                    rank = Math.max(rank, k.equals(t) ? 3 : k.startsWith(t) ? 2 : k.contains(t) ? 1 : 0);
                }
                if (rank > 0) {
                    hits.add(new Object[]{rank, m("id", w.get("id").getAsInt(), "word", str(w, "word"), "py", str(w, "py"),
                            "trans", str(w, "trans"), "type", "cn", "slug", slug(w))});
                }
            }
            List<JsonObject> en = objs(st.dict, "en");
            for (int i = 0; i < en.size(); i++) {
                String k = str(en.get(i), "word").toLowerCase();
                int rank = k.equals(text) ? 3 : k.startsWith(text) ? 2 : k.contains(text) ? 1 : 0;
                if (rank > 0) {
                    List<String> cn = new ArrayList<>();
                    objs(en.get(i), "meaning").forEach(mn -> ints(mn, "words").forEach(id -> cn.add(str(st.words.get(id), "word"))));
                    hits.add(new Object[]{rank, m("id", 10001 + i, "word", str(en.get(i), "word"), "py", str(en.get(i), "us"),
                            "trans", String.join("; ", cn), "type", "en", "slug", str(en.get(i), "word"))});
                }
            }
        }
        hits.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
        List<Map<String, Object>> out = new ArrayList<>();
        hits.forEach(h -> out.add(castMap(h[1])));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> simple(Store st, JsonObject w, ApiServer.Req r) {
        int id = w.get("id").getAsInt();
        return m("id", id, "word", str(w, "word"), "py", str(w, "py"), "first_trans", firstTrans(w), "desc", str(w, "desc"),
                "desc_en", str(w, "en_desc"), "is_collect", r.user.collected.contains(id) ? 1 : 0, "audio_url", r.media("silent.mp3"),
                "slug", slug(w));
    }

    /** [word, item] for a like/view on a word's audio, image or sentence. */
    private static JsonObject[] item(Store st, String list, String id) {
        for (JsonObject w : st.words.values()) {
            for (JsonObject it : objs(w, list)) {
                if (str(it, "id").equals(String.valueOf(ApiServer.num(id, -1)))) {
                    return new JsonObject[]{w, it};
                }
            }
        }
        throw err(10009, "No such item.");
    }

    private static Object like(Store st, ApiServer.Req r, String kind, String list) {
        JsonObject it = item(st, list, r.bs(kind, "id"))[1];
        String key = kind + ":" + it.get("id").getAsInt();
        if (r.bl(1, kind, "type") == 1) {
            st.likes(key).add(r.user.id);
        } else {
            st.likes(key).remove(r.user.id);
        }
        return m("id", it.get("id").getAsInt(), "like_count", it.get("likes").getAsInt() + st.likes(key).size(),
                "is_liked", st.likes(key).contains(r.user.id));
    }

    private static Object detail(Store st, JsonObject w, ApiServer.Req r) {
        if (w == null) {
            throw err(10009, "No such word.");
        }
        int id = w.get("id").getAsInt();
        String base = r.base;
        List<Object> sentences = new ArrayList<>();
        for (JsonObject s : objs(w, "sentences")) {
            String key = "detail:" + s.get("id").getAsInt();
            sentences.add(m("id", s.get("id").getAsInt(), "cn_sentence", str(s, "cn"), "en_sentence", str(s, "en"), "py_sentence", str(s, "py"),
                    "like_count", s.get("likes").getAsInt() + st.likes(key).size(), "author", m("name", name(st, str(s, "author"))),
                    "is_liked", st.likes(key).contains(r.user.id) ? 1 : 0));
        }
        List<Map<String, Object>> audios = new ArrayList<>();
        for (JsonObject a : objs(w, "audios")) {
            String key = "audio:" + a.get("id").getAsInt();
            User author = st.users.get(str(a, "author"));
            audios.add(m("id", a.get("id").getAsInt(), "word_id", id, "audio", r.media("silent.mp3"), "use", 1,
                    "like_count", a.get("likes").getAsInt() + st.likes(key).size(), "dislike_count", 0,
                    "created_at", Store.fmt(author.created), "updated_at", Store.fmt(author.created), "add_id", author.num,
                    "author", m("id", author.num, "name", author.name, "images", st.avatar(author, base)),
                    "is_liked", st.likes(key).contains(r.user.id) ? 1 : 0, "is_disliked", 0,
                    "author_profile", m("id", author.num, "qa_uid", author.num, "qa_uuid", author.id, "cn_name", author.extra.get("chinese_name"),
                            "cn_pinyin", author.name, "slug", author.id, "avatar", st.avatar(author, base),
                            "gender", "1".equals(author.extra.get("gender")) ? 1 : 0)));
        }
        audios.sort(Comparator.comparing(a -> -(Integer) a.get("like_count")));
        List<Object> images = new ArrayList<>();
        for (JsonObject img : objs(w, "images")) {
            String key = "image:" + img.get("id").getAsInt();
            String url = r.media(str(img, "file"));
            images.add(m("id", img.get("id").getAsInt(), "view_count", img.get("views").getAsInt() + st.counts.getOrDefault("image-view:" + img.get("id").getAsInt(), 0),
                    "like_count", img.get("likes").getAsInt() + st.likes(key).size(), "author", m("name", name(st, str(img, "author"))),
                    "is_liked", st.likes(key).contains(r.user.id), "img_path", url, "image", Store.images(url)));
        }
        List<String> chars = new ArrayList<>();
        str(w, "word").codePoints().forEach(c -> chars.add(new String(Character.toChars(c))));
        Map<String, Object> word = m("id", id, "object_id", "word-" + id, "word", str(w, "word"), "py", str(w, "py"), "py_num", str(w, "py_num"),
                "py_no_num", str(w, "py_num").replaceAll("\\d", ""), "audio_url", r.media("silent.mp3"), "radical", str(w, "radical"),
                "stroke_count", w.get("stroke_count").getAsInt(), "concat", plain(str(w, "py")),
                "trans", ApiServer.GSON.toJson(Arrays.stream(str(w, "trans").split(";")).map(String::trim).toArray()),
                "first_trans", firstTrans(w), "writelines", str(w, "word").length() == 1 ? String.join("", strokes(st, w)) : "", "details", sentences,
                "describes", Collections.singletonList(m("id", id, "wordId", id, "pinyin", str(w, "py"), "desc", str(w, "desc"),
                        "en_desc", str(w, "en_desc"), "author_id", 0, "author_name", "", "like", 0, "dislike", 0, "add_id", 0)),
                "audios", audios, "images", images, "dict_slug", slug(w), "word_chars", chars,
                "is_collect", r.user.collected.contains(id) ? 1 : 0);
        List<Object> relate = new ArrayList<>();
        for (JsonObject o : st.words.values()) {
            if (o != w && chars.stream().anyMatch(c -> str(o, "word").contains(c))) {
                relate.add(m("id", o.get("id").getAsInt(), "word", str(o, "word"), "py", str(o, "py"), "first_trans", firstTrans(o)));
            }
        }
        List<Object> questions = new ArrayList<>();
        for (Store.Question q : st.questions.values()) {
            if (String.join(" ", q.content).contains(str(w, "word"))) {
                questions.add(QaApi.questionBean(st, q, r));
            }
        }
        Collections.reverse(questions);
        return m("word", word, "relate", relate, "questions", questions);
    }

    private static String name(Store st, String uid) {
        return st.users.containsKey(uid) ? st.users.get(uid).name : "";
    }

    private static Object english(Store st, ApiServer.Req r) {
        JsonObject e = objs(st.dict, "en").stream().filter(x -> str(x, "word").equalsIgnoreCase(r.p[0].trim())).findFirst()
                .orElseThrow(() -> err(10009, "No such English word."));
        List<Object> meaning = new ArrayList<>();
        List<Object> fromCn = new ArrayList<>();
        List<Object> sentences = new ArrayList<>();
        for (JsonObject mn : objs(e, "meaning")) {
            List<Object> ones = new ArrayList<>();
            for (int id : ints(mn, "words")) {
                JsonObject w = st.words.get(id);
                ones.add(m("word", str(w, "word"), "slug", slug(w)));
                for (JsonObject s : objs(w, "sentences")) {
                    User a = st.users.get(str(s, "author"));
                    String at = Store.fmt(a.created);
                    fromCn.add(m("id", s.get("id").getAsInt(), "en", str(e, "word"), "cn", str(w, "word"), "cn_word_id", id, "has_cn_word", 1,
                            "score", 1.0, "is_word", 1, "created_at", at, "updated_at", at, "over_ten", 0, "en_sentence", str(s, "en"),
                            "cn_sentence", str(s, "cn"), "cn_sentence_no_style", str(s, "cn"), "py", str(w, "py"), "py_sentence", str(s, "py"),
                            "sentence_audio_url", r.media("silent.mp3"), "sentence_id", s.get("id").getAsInt(),
                            "sentence_author", m("id", a.num, "name", a.name, "images", st.avatar(a, r.base)),
                            "sentence_author_profile", m("cn_pinyin", a.name, "cn_name", a.extra.get("chinese_name"), "avatar", st.avatar(a, r.base))));
                }
            }
            meaning.add(m("type", str(mn, "type"), "mean_one_list", ones));
        }
        for (JsonObject s : objs(e, "sentences")) {
            sentences.add(m("id", s.get("id").getAsInt(), "word_id", 10001 + objs(st.dict, "en").indexOf(e), "en_sentence", str(s, "en"),
                    "cn_sentence", str(s, "cn"), "pinyin", str(s, "py"), "created_at", str(s, "date"), "updated_at", str(s, "date")));
        }
        return m("word", m("word", str(e, "word"), "audio_name", r.media("silent.mp3"), "us_phonetic", str(e, "us"),
                "uk_phonetic", str(e, "uk"), "meaning", meaning, "from_cn_sentences", fromCn, "sentences", sentences));
    }

    // ---- articles ----

    static Map<String, Object> category(Store st, int id) {
        JsonObject c = objs(st.topics, "categories").stream().filter(x -> x.get("id").getAsInt() == id).findFirst().orElse(new JsonObject());
        return m("id", id, "slug", str(c, "slug"), "name", str(c, "name"), "type", str(c, "type"), "image_small", str(c, "image"));
    }

    private static List<Object> categories(Store st, ApiServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonObject c : objs(st.topics, "categories")) {
            Map<String, Object> one = category(st, c.get("id").getAsInt());
            one.put("image_small", r.media(str(c, "image")));
            list.add(one);
        }
        return list;
    }

    private static Map<String, Object> imageSet(String url) {
        Map<String, Object> one = m("img", url, "width", 96, "height", 96);
        return m("large", one, "medium", one, "small", one, "tiny", one);
    }

    /** ArticleBean of an article card. */
    static Map<String, Object> card(Store st, User u, JsonObject a, String base) {
        int id = a.get("id").getAsInt();
        String date = str(a, "date");
        String img = base + "media/" + str(a, "image");
        User author = st.users.get(str(a, "author"));
        Map<String, Object> cat = category(st, a.get("category").getAsInt());
        cat.put("image_small", base + "media/" + objs(st.topics, "categories").stream()
                .filter(c -> c.get("id").getAsInt() == a.get("category").getAsInt()).map(c -> str(c, "image")).findFirst().orElse("gray.png"));
        int course = a.get("course").getAsInt();
        // post_order: the order of the topic's course in its category, as the course list sorts topics by it.
        List<JsonObject> courses = objs(st.courses.get(course)[1], "courses");
        int order = 1;
        while (order < courses.size() && courses.get(order - 1).get("id").getAsInt() != course) {
            order++;
        }
        return m("id", id, "type", "article", "title", str(a, "title"), "name", str(a, "title"), "slug", str(a, "slug"),
                "description", str(a, "meta_desc"), "meta_desc", str(a, "meta_desc"), "img_name", img, "imagelist", imageSet(img),
                "created_at", date, "updated_at", date, "format_date", date.substring(0, 10),
                "view_count", a.get("views").getAsInt() + st.counts.getOrDefault("topic-view:" + id, 0),
                "share_count", a.get("shares").getAsInt() + st.counts.getOrDefault("topic-share:" + id, 0),
                "parent", 0, "category", cat.get("name"), "categoryObj", cat, "author_name", author.name, "author_id", author.num,
                "reviewed", 1, "order", id, "sync_online_server", 1, "sync_test_server", 1,
                "is_read", u.readTopics.contains(id), "post_id", course, "post_order", order);
    }

    /** TopicBean: the card with its image as an image set. */
    static Map<String, Object> topic(Store st, User u, JsonObject a, String base) {
        Map<String, Object> t = card(st, u, a, base);
        t.put("image", t.remove("imagelist"));
        return t;
    }

    private static List<Object> feed(Store st, ApiServer.Req r, int category, int page) {
        List<Object[]> items = new ArrayList<>();
        for (JsonObject a : st.articles.values()) {
            if (category == 0 || a.get("category").getAsInt() == category) {
                items.add(new Object[]{str(a, "date"), card(st, r.user, a, r.base)});
            }
        }
        for (JsonObject c : category == 0 ? objs(st.topics, "cards") : Collections.<JsonObject>emptyList()) {
            JsonObject w = st.words.get(c.get("word").getAsInt());
            items.add(new Object[]{str(c, "date"), m("id", c.get("id").getAsInt(), "type", "word", "dict_id", w.get("id").getAsInt(),
                    "dict_slug", slug(w), "word", str(w, "word"), "py", str(w, "py"), "image", r.media(str(c, "image")),
                    "first_trans", firstTrans(w), "created_at", str(c, "date"), "updated_at", str(c, "date"))});
        }
        items.sort((a, b) -> ((String) b[0]).compareTo((String) a[0]));
        return items.stream().skip((long) page * PAGE).limit(PAGE).map(x -> x[1]).collect(Collectors.toList());
    }

    private static JsonObject topicOf(Store st, String id) {
        JsonObject a = st.articles.get((int) ApiServer.num(id, -1));
        if (a == null) {
            throw err(10009, "No such topic.");
        }
        return a;
    }

    private static Object article(Store st, ApiServer.Req r) {
        JsonObject a = r.p[0].isEmpty() ? st.articles.values().stream().filter(x -> str(x, "slug").equals(r.q("slug", "")))
                .findFirst().orElseThrow(() -> err(10009, "No such topic.")) : topicOf(st, r.p[0]);
        int id = a.get("id").getAsInt();
        st.count("topic-view:" + id, 1);
        r.user.readTopics.add(id);
        Map<String, Object> card = card(st, r.user, a, r.base);
        User author = st.users.get(str(a, "author"));
        List<Object> words = new ArrayList<>();
        for (int wid : ints(a, "words")) {
            JsonObject w = st.words.get(wid);
            List<Object> imgs = new ArrayList<>();
            objs(w, "images").forEach(i -> imgs.add(m("img_name", r.media(str(i, "file")))));
            words.add(m("id", wid, "word", str(w, "word"), "py", str(w, "py"), "first_trans", firstTrans(w), "images", imgs));
        }
        List<Object> related = new ArrayList<>();
        for (JsonObject o : st.articles.values()) {
            if (o != a && o.get("category").getAsInt() == a.get("category").getAsInt()) {
                Map<String, Object> c = card(st, r.user, o, r.base);
                related.add(m("id", c.get("id"), "title", c.get("title"), "img_name", c.get("img_name"), "view_count", c.get("view_count"),
                        "updated_at", c.get("updated_at"), "share_count", c.get("share_count")));
            }
        }
        card.put("description", str(a, "description"));
        card.put("comment_count", st.comments.stream().filter(c -> c.tid == id).count());
        card.put("is_collected", r.user.favTopics.contains(id));
        card.put("show_author", m("name", author.name, "avatar", st.avatar(author, r.base)));
        card.put("words", words);
        card.put("related", related);
        card.put("comments", comments(st, r, id, Integer.MAX_VALUE));
        return card;
    }

    private static List<Object> comments(Store st, ApiServer.Req r, int tid, int before) {
        List<Object> list = new ArrayList<>();
        for (int i = st.comments.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            Comment c = st.comments.get(i);
            if (c.tid == tid && c.id < before) {
                list.add(comment(st, r, c));
            }
        }
        return list;
    }

    private static Map<String, Object> comment(Store st, ApiServer.Req r, Comment c) {
        User u = st.users.get(c.uid);
        Map<String, Object> img = m("url", st.avatar(u, r.base), "width", 96, "height", 96);
        return m("id", c.id, "tid", c.tid, "content", c.content, "uid", c.uid, "like_count", st.likes("comment:" + c.id).size(),
                "created_at", Store.fmt(c.created), "is_owner", c.uid.equals(r.user.id) ? 1 : 0,
                "is_like", st.likes("comment:" + c.id).contains(r.user.id) ? 1 : 0,
                "from", m("uid", u.id, "name", u.name, "images", m("small", img, "medium", img, "large", img)));
    }

    // ---- vocabulary books ----

    /** Word ids of a book in order; book 0 is the user's starred words. */
    private static List<Integer> bookWords(Store st, User u, int book) {
        if (book == 0) {
            return new ArrayList<>(u.collected);
        }
        return ints(objs(st.vocab, "books").stream().filter(b -> b.get("id").getAsInt() == book).findFirst()
                .orElseThrow(() -> err(10009, "No such vocabulary book.")), "words");
    }

    private static JsonObject bookSeed(Store st, int book) {
        return book == 0 ? st.vocab.getAsJsonObject("favorites")
                : objs(st.vocab, "books").stream().filter(b -> b.get("id").getAsInt() == book).findFirst().orElse(new JsonObject());
    }

    private static Map<String, Object> book(Store st, User u, int book) {
        List<Integer> words = bookWords(st, u, book);
        JsonObject b = bookSeed(st, book);
        return m("id", book, "name", str(b, "name"), "word_count", words.size(),
                "mastered_count", words.stream().filter(u.mastered::contains).count(), "label_name", str(b, "label_name"));
    }

    private static void recent(User u, int book) {
        if (book > 0) {
            u.recentBooks.remove((Integer) book);
            u.recentBooks.add(0, book);
        }
    }

    private static Object study(Store st, ApiServer.Req r) {
        int book = r.qi("category_id", -1);
        List<Integer> words = bookWords(st, r.user, book);
        JsonObject b = bookSeed(st, book);
        long mastered = words.stream().filter(r.user.mastered::contains).count();
        int remaining = (int) (words.size() - mastered);
        int[] plan = r.user.plans.getOrDefault(book, NO_PLAN);
        int today = r.user.learned.getOrDefault(book + ":" + st.today(r.user), Collections.emptySet()).size();
        recent(r.user, book);
        return m("title", str(b, book == 0 ? "name" : "title"), "description", str(b, "description"), "cn_description", str(b, "cn_description"),
                "word_count", words.size(), "masterd_count", mastered,
                "days", (remaining + plan[1] - 1) / plan[1], "schedule", plan[1],
                "today_schedule", Math.min(plan[1], remaining + today), "today", today);
    }

    /** The stroke data of each character of the word that strokes.json holds, one JSON text a character. */
    private static List<String> strokes(Store st, JsonObject w) {
        List<String> lines = new ArrayList<>();
        str(w, "word").codePoints().mapToObj(c -> st.strokes.get(new String(Character.toChars(c))))
                .filter(s -> s != null).forEach(s -> lines.add(s.toString()));
        return lines;
    }

    /** VocabBean with a two-option quiz: its own meaning and the next different meaning in the dictionary. */
    private static Map<String, Object> vocabBean(Store st, ApiServer.Req r, int id, int order) {
        JsonObject w = st.words.get(id);
        List<Integer> all = new ArrayList<>(st.words.keySet());
        String other = firstTrans(w);
        for (int k = 1; k < all.size() && other.equals(firstTrans(w)); k++) {
            other = firstTrans(st.words.get(all.get((all.indexOf(id) + k) % all.size())));
        }
        List<String> options = id % 2 == 0 ? Arrays.asList(firstTrans(w), other) : Arrays.asList(other, firstTrans(w));
        JsonObject s = objs(w, "sentences").stream().findFirst().orElse(new JsonObject());
        return m("id", id, "word", str(w, "word"), "py", str(w, "py"), "first_trans", firstTrans(w), "order", order,
                "audio", r.media("silent.mp3"), "write_words", str(w, "word"),
                "writelines", strokes(st, w),
                "en_sentence", str(s, "en"), "cn_sentence", str(s, "cn"), "py_sentence", str(s, "py"),
                "exam", m("option", options), "collected", r.user.collected.contains(id) ? 1 : 0);
    }
}
