/*
 * Stands in for the data and the API logic of the app's backend (the vocabulary server behind the
 * *.example hosts). An in-memory store, seeded from stubs/server/seed.json; every later change comes
 * from the app's own requests. No account is ever given a valid "deadline" (the app's expiry check).
 */
package com.elneren.we.kewoword.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class Store {

    /** A request the caller sent wrong; answered as {"flag":false,"message":...}. */
    static class Bad extends RuntimeException {
        Bad(String message) { super(message); }
    }

    /** One request: the form fields, and the uploaded files of a multipart body. */
    static class Req {
        final Map<String, String> form;
        final Map<String, byte[]> files;
        final Map<String, String> fileNames;
        Req(Map<String, String> form, Map<String, byte[]> files, Map<String, String> fileNames) {
            this.form = form; this.files = files; this.fileNames = fileNames;
        }
    }

    // ---------------------------------------------------------------- seed file shape
    static class Seed {
        int defaultCompany = 1;
        Version version;
        List<Category> categories = new ArrayList<>();
        List<Book> books = new ArrayList<>();
        List<UserSeed> users = new ArrayList<>();
        List<ClassSeed> classes = new ArrayList<>();
        List<CommendSeed> commends = new ArrayList<>();
        List<NoticeSeed> notices = new ArrayList<>();
    }
    static class Version { int version; String describe; String url; }
    static class Category { int id; String name; }
    static class Book { int id; int category_id; String name; String picurl; List<List<String>> words; }
    static class UserSeed {
        int id; String username, password, name, picurl;
        List<PlanSeed> plans = new ArrayList<>(); List<Integer> punchDaysAgo = new ArrayList<>();
        List<int[]> history = new ArrayList<>();
    }
    static class PlanSeed { int type_id, word_new, days; boolean current; }
    static class ClassSeed { int id, createdDaysAgo; String name, picurl, founder, introduction; List<Integer> members; }
    static class CommendSeed { int from, to, daysAgo; }
    static class NoticeSeed { int login = -1; JsonObject window; }

    // ---------------------------------------------------------------- live data
    static class Word { String id, name, soundmark, female, paraphrase, example, example_paraphrase, from; int typeId; }
    static class User {
        int id, company; String username, password, name = "", picurl = "", weixin, qq;
        final TreeSet<LocalDate> punches = new TreeSet<>();
        final Map<String, Rec> recs = new LinkedHashMap<>();          // word_id -> record
        final Map<LocalDate, Integer> seconds = new HashMap<>();       // study time per day
        final Map<LocalDate, Set<String>> words = new HashMap<>();     // words studied per day
    }
    static class Plan { int id, userId, typeId, wordNew, isCheck; long start, deadline; }
    static class Rec { int id, typeId, isEasy, isCollect, isSkilled, isNew; boolean learnt; String wordId; long first, time; }   // learnt: an answer came up; collecting alone is not learning
    static class Clazz { int id; long created; String name, picurl, founder, introduction; List<Integer> members = new ArrayList<>(); }
    static class Commend { int from, to; LocalDate day; }

    final ZoneId zone = ZoneId.systemDefault();
    final Gson gson = new Gson();
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    final Map<String, byte[]> pictures = new HashMap<>();   // lower-case path -> image bytes
    Seed seed;
    int defaultCompany;
    final Map<Integer, Book> books = new LinkedHashMap<>();
    final Map<String, Word> words = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Plan> plans = new LinkedHashMap<>();
    final Map<Integer, Clazz> classes = new LinkedHashMap<>();
    final List<Commend> commends = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();
    int nextUser, nextPlan = 1, nextRec = 1;

    Store(Reader seedJson) {
        seed = gson.fromJson(seedJson, Seed.class);
        defaultCompany = seed.defaultCompany;
        LocalDate today = LocalDate.now(zone);
        for (Book b : seed.books) {
            books.put(b.id, b);
            picture(b.picurl);
            for (int i = 0; i < b.words.size(); i++) {
                List<String> f = b.words.get(i);
                Word w = new Word();
                w.id = String.valueOf(b.id * 100 + i + 1); w.typeId = b.id; w.from = b.name;
                w.name = f.get(0); w.soundmark = f.get(1); w.female = f.get(2); w.paraphrase = f.get(3);
                w.example = f.get(4); w.example_paraphrase = f.get(5);
                words.put(w.id, w);
            }
        }
        for (UserSeed s : seed.users) {
            User u = new User();
            u.id = s.id; u.company = defaultCompany; u.username = s.username; u.password = s.password;
            u.name = s.name; u.picurl = s.picurl;
            users.put(u.id, u);
            picture(u.picurl);
            nextUser = Math.max(nextUser, u.id + 1);
            Plan current = null;
            for (PlanSeed ps : s.plans) {
                Plan p = newPlan(u.id, ps.type_id, ps.word_new, midnight(today.plusDays(ps.days)));
                p.start = midnight(today.minusDays(10));
                p.isCheck = ps.current ? 0 : 1;
                if (ps.current) current = p;
            }
            for (int d : s.punchDaysAgo) u.punches.add(today.minusDays(d));
            int next = 0;   // history: [daysAgo, seconds, words], words taken in order from the current book
            for (int[] h : s.history) {
                LocalDate day = today.minusDays(h[0]);
                u.seconds.merge(day, h[1], Integer::sum);
                if (current == null) continue;
                List<Word> list = bookWords(current.typeId);
                for (int k = 0; k < h[2] && !list.isEmpty(); k++, next++) {
                    Word w = list.get(next % list.size());
                    long t = midnight(day) + 10 * 3600 + k * 60;
                    Rec r = u.recs.computeIfAbsent(w.id, id -> newRec(id, w.typeId, t));
                    r.time = Math.max(r.time, t); r.first = Math.min(r.first, t);
                    r.isNew = 1; r.learnt = true;
                    u.words.computeIfAbsent(day, x -> new HashSet<>()).add(w.id);
                }
            }
        }
        for (ClassSeed cs : seed.classes) {
            Clazz c = new Clazz();
            c.id = cs.id; c.name = cs.name; c.picurl = cs.picurl; c.founder = cs.founder; c.introduction = cs.introduction;
            c.created = midnight(today.minusDays(cs.createdDaysAgo)) + 9 * 3600;
            c.members.addAll(cs.members);
            classes.put(c.id, c);
            picture(c.picurl);
        }
        for (CommendSeed cs : seed.commends) {
            Commend c = new Commend(); c.from = cs.from; c.to = cs.to; c.day = today.minusDays(cs.daysAgo);
            commends.add(c);
        }
        routes();
    }

    static Store load(Path seedFile) {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new Store(r);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read seed " + seedFile, e);
        }
    }

    // ---------------------------------------------------------------- helpers
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> map = m("flag", true, "message", message);
        map.putAll(m(kv));
        return map;
    }
    static String str(Req q, String key) {
        String v = q.form.get(key);
        if (v == null || v.trim().isEmpty()) throw new Bad("缺少参数 " + key);
        return v.trim();
    }
    static String opt(Req q, String key, String dflt) {
        String v = q.form.get(key);
        return v == null || v.trim().isEmpty() ? dflt : v.trim();
    }
    static long num(Req q, String key) {
        String v = str(q, key);
        try { return Long.parseLong(v); } catch (NumberFormatException e) { throw new Bad("参数错误 " + key); }
    }
    static int optInt(Req q, String key, int dflt, int min, int max) {
        if (opt(q, key, null) == null) return dflt;
        long v = num(q, key);
        if (v < min || v > max) throw new Bad("参数错误 " + key);
        return (int) v;
    }
    static long secs(long t) { return t > 100_000_000_000L ? t / 1000 : t; }   // accepts ms too
    long now() { return System.currentTimeMillis() / 1000; }
    long midnight(LocalDate d) { return d.atStartOfDay(zone).toEpochSecond(); }
    LocalDate day(long t) { return java.time.Instant.ofEpochSecond(t).atZone(zone).toLocalDate(); }
    LocalDate today() { return LocalDate.now(zone); }

    void picture(String path) {
        if (path != null && !path.isEmpty()) pictures.putIfAbsent(path.toLowerCase(Locale.ROOT), LocalServer.png(path));
    }

    /** The user named by the key; company_id, when sent, must be the user's. */
    User user(Req q, String key) {
        User u = users.get((int) num(q, key));
        if (u == null) throw new Bad("用户不存在");
        String cid = opt(q, "company_id", null);
        if (cid != null && !cid.equals(String.valueOf(u.company))) throw new Bad("company_id 不符");
        return u;
    }
    static Map<String, Object> session(String message, User u) {
        return ok(message, "user_id", "" + u.id, "company_id", "" + u.company, "username", u.username);
    }
    User byName(String username) {
        for (User u : users.values()) if (u.username.equals(username)) return u;
        return null;
    }
    static String md5(Req q, String key) {
        String v = str(q, key);
        if (!v.matches("[0-9a-fA-F]{32}")) throw new Bad("参数错误 " + key);
        return v;
    }
    Book book(Req q, String key) {
        Book b = books.get((int) num(q, key));
        if (b == null) throw new Bad("词书不存在");
        return b;
    }
    List<Word> bookWords(int typeId) {
        return words.values().stream().filter(w -> w.typeId == typeId).collect(Collectors.toList());
    }
    Plan newPlan(int userId, int typeId, int wordNew, long deadline) {
        Plan p = new Plan();
        p.id = nextPlan++; p.userId = userId; p.typeId = typeId; p.wordNew = wordNew; p.deadline = deadline;
        p.start = now(); p.isCheck = 1;
        plans.put(p.id, p);
        return p;
    }
    /** The plan named by user_plan_id; company_id, when sent, must be its user's. */
    Plan plan(Req q) {
        Plan p = plans.get((int) num(q, "user_plan_id"));
        if (p == null) throw new Bad("学习计划不存在");
        String cid = "" + users.get(p.userId).company;
        if (!opt(q, "company_id", cid).equals(cid)) throw new Bad("company_id 不符");
        return p;
    }
    Rec newRec(String wordId, int typeId, long t) {
        Rec r = new Rec();
        r.id = nextRec++; r.wordId = wordId; r.typeId = typeId; r.first = t; r.time = t;
        return r;
    }
    List<Plan> plansOf(User u) {
        return plans.values().stream().filter(p -> p.userId == u.id).collect(Collectors.toList());
    }
    Plan planOf(User u, int typeId) {
        for (Plan p : plansOf(u)) if (p.typeId == typeId) return p;
        return null;
    }
    void makeCurrent(Plan plan) {
        for (Plan p : plansOf(users.get(plan.userId))) p.isCheck = p == plan ? 0 : 1;
    }
    Map<String, Object> planJson(Plan p) {
        Book b = books.get(p.typeId);
        User u = users.get(p.userId);
        long learnt = u.recs.values().stream().filter(r -> r.learnt && r.typeId == p.typeId).count();
        return m("id", "" + p.id, "type_id", "" + p.typeId, "is_check", "" + p.isCheck, "name", b.name,
                "picurl", b.picurl, "start_time", "" + p.start, "deadline", "" + p.deadline,
                "count", "" + bookWords(p.typeId).size(), "learntCount", "" + learnt, "new", "" + p.wordNew);
    }
    Map<String, Object> wordJson(Word w) {
        return m("id", w.id, "name", w.name, "soundmark", w.soundmark, "female", w.female, "paraphrase", w.paraphrase,
                "example", w.example, "example_paraphrase", w.example_paraphrase);
    }
    String fileUrl(Book b, int company) { return "Public/txt/" + b.name + company + ".txt"; }

    /** Users of the company in ranking order: most punch days first, then most commends. */
    List<User> ranking(int company) {
        return users.values().stream().filter(u -> u.company == company)
                .sorted(Comparator.comparingInt((User u) -> -u.punches.size())
                        .thenComparingLong(u -> -commendsTo(u.id, null)).thenComparingInt(u -> u.id))
                .collect(Collectors.toList());
    }
    long commendsTo(int to, LocalDate day) {
        return commends.stream().filter(c -> c.to == to && (day == null || c.day.equals(day))).count();
    }
    boolean commended(int from, int to, LocalDate day) {
        return commends.stream().anyMatch(c -> c.from == from && c.to == to && c.day.equals(day));
    }
    static <T> List<T> page(List<T> all, Req q, int dfltLimit) {
        int limit = optInt(q, "limit", dfltLimit, 1, 1000), from = (optInt(q, "p", 1, 1, 100000) - 1) * limit;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    // ---------------------------------------------------------------- the word file (analysis B_main §6d)
    /** The book as one JSON array, an object per line, pure ASCII (\\u escapes) so GBK reads it unchanged. */
    String wordFile(Book b) {
        StringBuilder sb = new StringBuilder("[\n");
        List<Word> list = bookWords(b.id);
        for (int i = 0; i < list.size(); i++) {
            Word w = list.get(i);
            String[][] kv = {{"id", w.id}, {"name", w.name}, {"soundmark", w.soundmark}, {"female", w.female},
                    {"paraphrase", w.paraphrase}, {"example", w.example}, {"example_paraphrase", w.example_paraphrase},
                    {"from", w.from}, {"pronunciation", ""}};
            sb.append('{');
            for (int k = 0; k < kv.length; k++) sb.append(k > 0 ? "," : "").append(ascii(kv[k][0])).append(':').append(ascii(kv[k][1]));
            sb.append(i < list.size() - 1 ? "},\n" : "}\n");
        }
        return sb.append("]\n").toString();
    }
    static String ascii(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
    /** GET Public/txt/<book name><company id>.txt, or null. */
    String wordFileAt(String path) {
        for (Book b : books.values()) {
            String prefix = "public/txt/" + b.name.toLowerCase(Locale.ROOT);
            if (path.startsWith(prefix) && path.substring(prefix.length()).matches("\\d+\\.txt")) return wordFile(b);
        }
        return null;
    }

    // ---------------------------------------------------------------- routes
    void routes() {
        // accounts
        routes.put("api/login/checkonly", q -> {
            String name = str(q, "username");
            if (!name.matches("\\d{5,20}")) throw new Bad("手机号格式不正确");
            boolean free = byName(name) == null;
            return m("flag", free, "message", free ? "该手机号未注册" : "该手机号已注册");
        });
        routes.put("api/login/register", q -> {
            String name = str(q, "username"), pass = md5(q, "password");
            if (!name.matches("\\d{5,20}")) throw new Bad("手机号格式不正确");
            if (byName(name) != null) throw new Bad("该手机号已注册");
            User u = new User();
            u.id = nextUser++; u.company = defaultCompany; u.username = name; u.password = pass;
            users.put(u.id, u);
            return ok("注册成功", "user_id", u.id, "company_id", u.company);
        });
        routes.put("api/login/checkuser", q -> {
            User u = byName(str(q, "username"));
            String pass = md5(q, "password");
            if (u == null) throw new Bad("该手机号未注册");
            if (!u.password.equalsIgnoreCase(pass)) throw new Bad("账号或密码错误");
            return session("登录成功", u);
        });
        routes.put("api/login/setpassword", q -> {
            User u = byName(str(q, "username"));
            String pass = md5(q, "new_password");
            if (u == null) throw new Bad("该手机号未注册");
            u.password = pass;
            return ok("密码已重置");
        });
        routes.put("api/user/editpassword", q -> {
            User u = user(q, "user_id");
            String old = md5(q, "password"), pass = md5(q, "new_password");
            if (!u.password.equalsIgnoreCase(old)) throw new Bad("原密码错误");
            u.password = pass;
            return ok("密码修改成功");
        });
        routes.put("api/login/authlogin", q -> {
            String auth = str(q, "auth_str");
            for (User u : users.values())
                if (auth.equals(u.weixin) || auth.equals(u.qq))
                    return session("登录成功", u);
            throw new Bad("该账号还未绑定手机号");
        });
        routes.put("api/login/blinding", q -> {
            User u = byName(str(q, "username"));
            String pass = md5(q, "password");
            String wx = opt(q, "Weixin", null), qq = opt(q, "qq", null);
            if (wx == null && qq == null) throw new Bad("缺少参数 Weixin 或 qq");
            if (u == null || !u.password.equalsIgnoreCase(pass)) throw new Bad("账号或密码错误");
            for (User o : users.values())
                if (o != u && ((wx != null && wx.equals(o.weixin)) || (qq != null && qq.equals(o.qq))))
                    throw new Bad("该第三方账号已绑定其他手机号");
            if (wx != null) u.weixin = wx;
            if (qq != null) u.qq = qq;
            return session("绑定成功", u);
        });
        routes.put("api/user/getuserinfobyuserid", q -> {
            User u = user(q, "user_id");
            Plan cur = plansOf(u).stream().filter(p -> p.isCheck == 0).findFirst().orElse(null);
            int rank = ranking(u.company).indexOf(u) + 1;
            return ok("", "ranking", "" + rank,
                    "info", m("user_plan_id", cur == null ? null : "" + cur.id, "punch_all", "" + u.punches.size()),
                    "user", m("name", u.name, "picurl", u.picurl, "username", u.username, "weixin", u.weixin, "qq", u.qq));
        });
        routes.put("api/user/addmessage", q -> {
            User u = user(q, "id");
            String name = opt(q, "name", null), pic = opt(q, "picurl", null);
            if (name == null && pic == null) throw new Bad("没有要修改的内容");
            if (name != null) u.name = name;
            if (pic != null) u.picurl = pic;
            return ok("提交成功");
        });
        routes.put("api/user/fileupload", q -> {
            User u = user(q, "user_id");
            if (q.files.isEmpty()) throw new Bad("没有收到文件");
            String key = q.files.keySet().iterator().next();
            byte[] data = q.files.get(key);
            String ext = LocalServer.imageType(data);
            if (ext == null) throw new Bad("只能上传图片");
            String path = "Uploads/head/" + u.id + "_" + System.currentTimeMillis() + "." + ext;
            pictures.put(path.toLowerCase(Locale.ROOT), data);
            return ok("上传成功", "url", path);
        });

        // books and plans
        routes.put("api/lesson/category", q -> {
            user(q, "user_id");
            List<Object> list = new ArrayList<>();
            for (Category c : seed.categories)
                list.add(m("id", "" + c.id, "name", c.name,
                        "count", "" + books.values().stream().filter(b -> b.category_id == c.id).count()));
            return ok("", "category", list);
        });
        routes.put("api/lesson/textbook", q -> {
            user(q, "user_id");
            long cat = num(q, "category_id");
            if (seed.categories.stream().noneMatch(c -> c.id == cat)) throw new Bad("分类不存在");
            List<Object> list = new ArrayList<>();
            for (Book b : books.values())
                if (b.category_id == cat)
                    list.add(m("id", "" + b.id, "name", b.name, "count", "" + bookWords(b.id).size(), "picurl", b.picurl));
            return ok("", "textbook", list);
        });
        routes.put("api/lesson/lexiconplan", this::lexiconPlan);
        routes.put("api/word/getplanbyid", q -> {   // VocabularyMineFragment: the same list inside "data"
            Map<String, Object> inner = lexiconPlan(q);
            return m("flag", inner.get("flag"), "message", inner.get("message"), "data", inner);
        });
        routes.put("api/word/addplan", q -> {
            User u = user(q, "user_id");
            Book b = book(q, "type_id");
            long deadline = secs(num(q, "deadline"));
            int wordNew = (int) num(q, "word_new");
            if (wordNew < 1 || wordNew > 500) throw new Bad("每日新词数不正确");
            if (deadline < midnight(today())) throw new Bad("截止日期不能早于今天");
            Plan p = planOf(u, b.id);
            boolean created = p == null;
            if (created) p = newPlan(u.id, b.id, wordNew, deadline);
            p.wordNew = wordNew; p.deadline = deadline;
            // a new plan, and the plan-making screen's call (it sends type), make the book the one being learned
            if (created || opt(q, "type", null) != null || plansOf(u).stream().noneMatch(x -> x.isCheck == 0)) makeCurrent(p);
            return ok(created ? "计划已创建" : "计划已修改", "plan_id", p.id);
        });
        routes.put("api/word/selectplan", q -> {
            User u = user(q, "user_id");
            Plan from = planOf(u, (int) num(q, "type_id")), to = planOf(u, (int) num(q, "new_type_id"));
            if (from == null || to == null) throw new Bad("没有这本词书的计划");
            makeCurrent(to);
            return ok("切换成功");
        });
        routes.put("api/word/delplan", q -> {
            User u = user(q, "user_id");
            Plan p = planOf(u, (int) num(q, "type_id"));
            if (p == null) throw new Bad("没有这本词书的计划");
            if (p.isCheck == 0) throw new Bad("正在学习的词书不能删除");
            plans.remove(p.id);
            u.recs.values().removeIf(r -> r.typeId == p.typeId);
            return ok("删除成功");
        });
        routes.put("api/word/downloadtxt", q -> {
            Plan p = plan(q);
            int company = (int) num(q, "company_id");
            Book b = books.get(p.typeId);
            return ok("", "file_url", fileUrl(b, company), "type_id", "" + b.id);
        });
        routes.put("api/word/predict", q -> {
            Plan p = plan(q);
            User u = users.get(p.userId);
            long today = midnight(today());
            List<Rec> in = u.recs.values().stream().filter(r -> r.learnt && r.typeId == p.typeId).collect(Collectors.toList());
            long todayNum = in.stream().filter(r -> r.first >= today).count();
            long review = in.stream().filter(r -> r.first < today && r.isEasy == 0 && r.isSkilled == 0).count();
            long easy = in.stream().filter(r -> r.isEasy == 1).count();
            return ok("", "plan", m("new", "" + p.wordNew, "review", "" + review, "todayNum", "" + todayNum,
                    "allCount", "" + in.size(), "easyCount", "" + easy));
        });

        // words
        routes.put("api/word/updatewordbook", q -> {
            User u = user(q, "user_id");
            String book = opt(q, "word_book", null);
            if (book != null) return upload(u, book);
            String type = str(q, "type");
            Map<String, Function<Rec, Integer>> flags = Map.of("is_new", r -> r.isNew, "is_skilled", r -> r.isSkilled,
                    "is_collect", r -> r.isCollect, "is_easy", r -> r.isEasy, "is_all", r -> r.learnt ? 1 : 0);
            if (!flags.containsKey(type)) throw new Bad("参数错误 type");
            List<Rec> all = u.recs.values().stream().filter(r -> flags.get(type).apply(r) == 1)
                    .sorted(Comparator.comparingLong((Rec r) -> -r.time).thenComparingInt(r -> -r.id)).collect(Collectors.toList());
            List<Object> list = new ArrayList<>();
            for (Rec r : page(all, q, 20))
                list.add(m("id", "" + r.id, "word_id", r.wordId, "time", "" + r.time,
                        "word", wordJson(words.get(r.wordId))));
            return ok("", "wordBook", list);
        });
        routes.put("api/word/addwordbook", q -> {
            User u = user(q, "user_id");
            String id = opt(q, "id", null);
            if (id != null) {   // remove: this reply must not contain the letters "id" (ReciteWordsActivity)
                Rec r = u.recs.values().stream().filter(x -> id.equals("" + x.id) && x.isCollect == 1).findFirst().orElse(null);
                if (r == null) throw new Bad("生词本中没有这个单词");
                r.isCollect = 0;
                return ok("已从生词本移除");
            }
            Word w = words.get(str(q, "word_id"));
            if (w == null) throw new Bad("单词不存在");
            Rec r = u.recs.get(w.id);
            if (r != null && r.isCollect == 1) throw new Bad("该单词已在生词本中");
            if (r == null) u.recs.put(w.id, r = newRec(w.id, w.typeId, now()));
            r.isCollect = 1;
            return ok("已加入生词本", "id", r.id);
        });
        routes.put("api/word/wordsearch", q -> {
            User u = user(q, "user_id");
            String name = str(q, "name").toLowerCase(Locale.ROOT);
            Map<String, Word> found = new TreeMap<>();
            for (Word w : words.values())
                if (w.name.toLowerCase(Locale.ROOT).startsWith(name)) found.putIfAbsent(w.name.toLowerCase(Locale.ROOT), w);
            List<Object> list = new ArrayList<>();
            for (Word w : page(new ArrayList<>(found.values()), q, 10)) {
                Map<String, Object> j = wordJson(w);
                Rec r = u.recs.get(w.id);
                j.put("hasword", r != null && r.isCollect == 1);
                list.add(j);
            }
            return ok("", "word", list);
        });
        routes.put("api/word/timekeeping", q -> {
            User u = user(q, "user_id");
            LocalDate day;
            try { day = LocalDate.parse(str(q, "time")); } catch (java.time.DateTimeException e) { throw new Bad("参数错误 time"); }
            long t = num(q, "timekeeping");
            if (t < 0 || t > 3600) throw new Bad("参数错误 timekeeping");
            u.seconds.merge(day, (int) t, Integer::sum);
            return ok("已记录");
        });
        routes.put("api/user/count", q -> {
            User u = user(q, "user_id");
            int days = (int) num(q, "dayNum");
            if (days != 7 && days != 30) throw new Bad("参数错误 dayNum");
            String pid = opt(q, "user_plan_id", "-1");
            Plan p = pid.matches("-?\\d{1,9}") ? plans.get(Integer.parseInt(pid)) : null;
            List<Rec> in = u.recs.values().stream().filter(r -> r.learnt && (p == null || p.userId != u.id || r.typeId == p.typeId)).collect(Collectors.toList());
            Map<String, Object> time = new LinkedHashMap<>(), count = new LinkedHashMap<>();
            for (int i = 1; i <= days; i++) {   // value1 is yesterday, as the screen's day labels
                LocalDate d = today().minusDays(i);
                time.put("value" + i, "" + u.seconds.getOrDefault(d, 0));
                count.put("value" + i, "" + u.words.getOrDefault(d, Set.of()).size());
            }
            return ok("", "easyCount", "" + in.stream().filter(r -> r.isEasy == 1).count(), "allCount", "" + in.size(),
                    "time", time, "count", count);
        });

        // clock-in and classes
        routes.put("api/user/punch", q -> {
            User u = user(q, "user_id");
            if (!u.punches.add(today())) throw new Bad("今天已经打过卡了");
            return ok("打卡成功，已累计打卡" + u.punches.size() + "天");
        });
        routes.put("api/user/punchrecord", q -> {
            User u = user(q, "user_id");
            int year = optInt(q, "year", 0, 1970, 9999), month = optInt(q, "month", 0, 1, 12);
            List<String> list = u.punches.stream().filter(d -> (year == 0 || d.getYear() == year) && (month == 0 || d.getMonthValue() == month))
                    .map(d -> "" + midnight(d)).collect(Collectors.toList());
            LocalDate d = u.punches.contains(today()) ? today() : today().minusDays(1);
            int run = 0;
            while (u.punches.contains(d)) { run++; d = d.minusDays(1); }
            return ok("", "punchRecord", list, "continuous", "" + run, "punch_all", "" + u.punches.size());
        });
        routes.put("api/user/punchlist", q -> {
            User me = user(q, "user_id");
            List<Object> list = new ArrayList<>();
            for (User u : page(ranking(me.company), q, 40))
                list.add(m("user_id", "" + u.id, "punch_all", "" + u.punches.size(), "commend", "" + commendsTo(u.id, today()),
                        "name", u.name, "picurl", u.picurl, "username", u.username,
                        "commendNum", "" + commendsTo(u.id, null), "is_commend", commended(me.id, u.id, today()) ? 1 : 0));
            return ok("", "punchList", list);
        });
        routes.put("api/user/commend", q -> {
            User me = user(q, "user_id");
            User to = users.get((int) num(q, "to_user_id"));
            if (to == null || to.company != me.company) throw new Bad("用户不存在");
            if (to == me) throw new Bad("不能给自己点赞");
            if (commended(me.id, to.id, today())) throw new Bad("今天已经赞过TA了");
            Commend c = new Commend(); c.from = me.id; c.to = to.id; c.day = today();
            commends.add(c);
            return ok("点赞成功");
        });
        routes.put("api/class/myclass", q -> {
            User u = user(q, "user_id");
            List<Clazz> mine = classes.values().stream().filter(c -> c.members.contains(u.id)).collect(Collectors.toList());
            int p = optInt(q, "p", 1, 1, 100000);
            if (p > mine.size()) throw new Bad(mine.isEmpty() ? "还没有加入班级" : "没有更多班级了");
            Clazz c = mine.get(p - 1);
            List<User> members = c.members.stream().map(users::get).filter(Objects::nonNull).collect(Collectors.toList());
            LocalDate today = today();
            long monthPunches = members.stream().mapToLong(x -> x.punches.stream().filter(d -> d.isAfter(today.minusDays(30))).count()).sum();
            double rate = members.isEmpty() ? 0 : (double) members.stream().filter(x -> x.punches.contains(today.minusDays(1))).count() / members.size();
            double monthRate = members.isEmpty() ? 0 : (double) monthPunches / (members.size() * 30);
            return ok("", "class", m("id", "" + c.id, "name", c.name, "picurl", c.picurl, "time", "" + c.created,
                    "founder", c.founder, "introduction", c.introduction,
                    "punchRate", Math.round(rate * 100) / 100.0, "monthPunchRate", Math.round(monthRate * 100) / 100.0,
                    "studentPicurls", members.stream().map(x -> x.picurl).collect(Collectors.toList()),
                    "myClassNum", "" + mine.size()));
        });
        routes.put("api/class/learningsituation", q -> {
            Clazz c = classes.get((int) num(q, "class_id"));
            if (c == null) throw new Bad("班级不存在");
            int days = (int) num(q, "type");
            if (days != 1 && days != 7) throw new Bad("参数错误 type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : c.members) {
                User u = users.get(id);
                if (u == null) continue;
                int secs = 0, count = 0;
                for (int i = 1; i <= days; i++) {   // 1 = yesterday, 7 = the last seven days before today
                    LocalDate d = today().minusDays(i);
                    secs += u.seconds.getOrDefault(d, 0);
                    count += u.words.getOrDefault(d, Set.of()).size();
                }
                list.add(m("id", "" + u.id, "name", u.name, "picurl", u.picurl, "username", u.username,
                        "time_consuming", "" + secs, "count", "" + count));
            }
            list.sort(Comparator.comparingInt(x -> -Integer.parseInt((String) x.get("time_consuming"))));
            return ok("", "class", list);
        });
        routes.put("api/class/outclass", q -> {
            User u = user(q, "user_id");
            Clazz c = classes.get((int) num(q, "class_id"));
            if (c == null || !c.members.remove((Integer) u.id)) throw new Bad("你不在这个班级中");
            return ok("已退出班级");
        });

        // other
        routes.put("api/login/checkversion", q -> {
            long version = num(q, "version");
            return m("flag", version < seed.version.version, "message", "",
                    "describe", seed.version.describe, "url", seed.version.url);
        });
        routes.put("api/login/windows", q -> {
            int login = optInt(q, "is_login", 0, 0, 1);
            for (int i = seed.notices.size() - 1; i >= 0; i--) {
                NoticeSeed n = seed.notices.get(i);
                if (n.login < 0 || n.login == login) return ok("", "window", n.window);
            }
            return m("flag", false, "message", "暂无公告");
        });
        routes.put("api/web/feedback", q -> {
            String content = str(q, "content");
            if (content.length() > 2000) throw new Bad("内容太长");
            feedback.add(Map.of("phone", opt(q, "phone", ""), "content", content, "company_id", opt(q, "company_id", ""),
                    "time", "" + now()));
            return ok("感谢你的反馈");
        });
        routes.put("user/gettoken.json", q -> {   // the chat service's token call
            String id = opt(q, "userId", null);
            if (id == null) return m("code", 1002, "flag", false, "message", "userId is required");
            String token = tokens.computeIfAbsent(id, k -> Base64.getEncoder().encodeToString(
                    (k + ":" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8)));
            return m("code", 200, "userId", id, "token", token);
        });
    }

    Map<String, Object> lexiconPlan(Req q) {
        List<Object> list = plansOf(user(q, "user_id")).stream().map(this::planJson).collect(Collectors.toList());
        if (list.isEmpty()) return m("flag", false, "message", "还没有学习计划", "plan", list);
        return ok("", "plan", list);
    }

    /** Upload mode of updateWordBook: word_book = [[type_id,word_id,is_easy,is_collect,is_skilled,is_new,time,user_id,user_plan_id,num],...]. */
    Object upload(User u, String book) {
        Matcher row = Pattern.compile("\\[([^\\[\\]]*)\\]").matcher(book);
        List<long[]> rows = new ArrayList<>();
        while (row.find()) {
            String[] f = row.group(1).split(",");
            if (f.length != 10) throw new Bad("参数错误 word_book");
            long[] v = new long[10];
            for (int i = 0; i < 10; i++) {
                try { v[i] = Long.parseLong(f[i].trim()); } catch (NumberFormatException e) { throw new Bad("参数错误 word_book"); }
            }
            if (!words.containsKey("" + v[1])) throw new Bad("单词不存在 " + v[1]);
            rows.add(v);
        }
        if (rows.isEmpty()) throw new Bad("参数错误 word_book");
        for (long[] v : rows) {
            long t = v[6] > 0 ? secs(v[6]) : now();
            Word w = words.get("" + v[1]);
            Rec r = u.recs.computeIfAbsent(w.id, id -> newRec(id, (int) v[0], t));
            r.typeId = (int) v[0]; r.isEasy = (int) v[2]; r.isCollect = Math.max(r.isCollect, (int) v[3]); r.isSkilled = (int) v[4];
            r.isNew = (int) v[5]; r.time = t; r.first = r.learnt ? Math.min(r.first, t) : t; r.learnt = true;
            u.words.computeIfAbsent(day(t), x -> new HashSet<>()).add(w.id);
        }
        return ok("同步成功");
    }
}
