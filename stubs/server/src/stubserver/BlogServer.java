// Stand-in for the app's servers (BlogUtils.BASEHOST, BASESUBHOST and the image host http://images.example):
// answers every request of the app from the files in stubs/server/data. The app reaches it through
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so requests arrive with absolute URIs; it routes on the path.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BlogServer {
    static final String IMAGES = "http://images.example/";
    static final String[] SETTING_KEYS = {"appsitelayout", "loadingview", "kakaoimg", "admobkey1", "admobkey2", "useopenad",
            "uselistad", "useendad", "replacestr", "topuselogoimg", "toplogoimg", "logoalign", "qnabtn", "appcs", "blogid", "blogsite"};
    static final String[] SECTIONS = {"total", "love", "money", "work", "history", "hope"};
    static final ZoneId ZONE = ZoneId.of("Asia/Seoul");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    /** Server settings from data/settings.json (blogsite = mode, version = current app version, ad switches, ...). */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** Registered devices: device id -> push token. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject menus, categories, wise, fortune;
    private final List<JsonObject> posts = new ArrayList<>();
    private HttpServer server;

    BlogServer(File dataDir) throws IOException {
        for (Map.Entry<String, JsonElement> e : load(dataDir, "settings.json").entrySet())
            settings.put(e.getKey(), e.getValue().getAsString());
        menus = load(dataDir, "menus.json");
        JsonObject p = load(dataDir, "posts.json");
        categories = p.getAsJsonObject("categories");
        for (JsonElement e : p.getAsJsonArray("posts")) posts.add(e.getAsJsonObject());
        posts.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
        wise = load(dataDir, "wise.json");
        fortune = load(dataDir, "fortune.json");
    }

    /** Starts on 127.0.0.1:port (0 = any free port); blogsite null keeps the data's/system property's mode; dataDir null = -Dserver.data. */
    public static BlogServer start(int port, String blogsite, File dataDir) {
        try {
            if (dataDir == null) dataDir = new File(System.getProperty("server.data", "stubs/server/data"));
            BlogServer blogServer = new BlogServer(dataDir);
            if (blogsite == null) blogsite = System.getProperty("blogsite", blogServer.settings.getOrDefault("blogsite", "tistory"));
            blogServer.settings.put("blogsite", blogsite);
            blogServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            blogServer.server.createContext("/", blogServer::handle);
            blogServer.server.start();
            return blogServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        String site = args.length > 1 ? args[1] : System.getProperty("blogsite", "tistory");
        File data = new File(args.length > 2 ? args[2] : System.getProperty("server.data", "stubs/server/data"));
        BlogServer blogServer = start(port, site, data);
        System.out.println("server stand-in on 127.0.0.1:" + blogServer.getPort() + ", blogsite=" + site + ", data=" + data);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String low = path.toLowerCase();
            // Any path ending in .png, .jpg or .jpeg, on any host, gets a freshly drawn 64 by 40
            // solid-colour PNG sent as image/png, even for a .jpg name. The colour comes only from
            // the path, not from any stored file. An image host returns the picture stored under
            // that path instead.
            if (low.endsWith(".png") || low.endsWith(".jpg") || low.endsWith(".jpeg")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            Map<String, String> p = params(ex);
            Object reply;
            switch (path) {
                case "/api/menu": reply = menu(p); break;
                case "/api/init": reply = register(p.get("did"), p.get("gid")); break;
                case "/api/gcm": reply = register(p.get("didx"), p.get("regidx")); break;
                case "/api/fortune": reply = fortune(p); break;
                case "/api/fortune/animal": reply = otherFortune(p.get("keyword"), true); break;
                case "/api/fortune/star": reply = otherFortune(p.get("keyword"), false); break;
                case "/api/wise/search": reply = wiseSearch(p); break;
                case "/api/image/search":
                    send(ex, 200, "text/html; charset=UTF-8", imageSearch(p).getBytes(StandardCharsets.UTF_8));
                    return;
                case "/api/blog/naver/list": reply = blog(naverList(p)); break;
                case "/api/blog/naver/top": reply = blog(naverTop(p)); break;
                case "/api/blog/naver/notice": reply = blog(naverNotice(p)); break;
                case "/api/blog/naver/intro": reply = blog(map("result", map("introduce", settings.getOrDefault("intro", "")))); break;
                case "/api/blog/naver/search": reply = blog(naverSearch(p)); break;
                case "/api/blog/tistory/list": reply = blog(tistory(p.get("category"), null, p.get("page"))); break;
                case "/api/blog/tistory/search": reply = blog(tistory(null, p.getOrDefault("search", ""), p.get("page"))); break;
                default:
                    send(ex, 404, "text/plain; charset=UTF-8", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            if (reply == null) {
                send(ex, 400, "text/plain; charset=UTF-8", "missing parameter".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = reply instanceof String ? (String) reply : gson.toJson(reply);
            send(ex, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- menu and devices

    private Object menu(Map<String, String> p) {
        String mode = settings.getOrDefault("blogsite", "");
        Map<String, Object> setting = new LinkedHashMap<>();
        for (String k : SETTING_KEYS) setting.put(k, settings.get(k));
        JsonElement menu = menus.get("naverblog".equals(mode) || "tistory".equals(mode) ? mode : "wise");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("update", older(p.get("version"), settings.get("version")) ? "true" : "false");
        m.put("updatemsg", settings.get("updatemsg"));
        m.put("updateurl", settings.get("updateurl"));
        m.put("blogid", settings.get("blogid"));
        m.put("blogsite", mode);
        m.put("setting", setting);
        m.put("data", map("menu", menu == null ? new JsonArray() : menu));
        return m;
    }

    /** True when version a (the app's) is lower than b (the server's); an unknown app version is not older. */
    static boolean older(String a, String b) {
        if (a == null || a.trim().isEmpty() || b == null) return false;
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (c != 0) return c < 0;
        }
        return false;
    }

    private Object register(String did, String token) {
        if (did == null || did.isEmpty()) return null;
        devices.put(did, token == null ? "" : token);
        Map<String, Object> m = map("status", "OK");
        m.put("banner", settings.getOrDefault("banner", ""));
        m.put("banner_img", settings.getOrDefault("banner_img", ""));
        return m;
    }

    // ---- blog posts (naver and tistory shapes from the same posts.json)

    private String blog(Object reply) {
        return settings.getOrDefault("replacestr", "") + gson.toJson(reply);
    }

    private List<JsonObject> select(String cat, String search) {
        boolean all = cat == null || cat.isEmpty() || cat.equals("0") || cat.equals("main");
        String[] words = search == null ? new String[0] : search.trim().split("\\s+");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts) {
            if (!all && !cat.equals(s(p, "cat"))) continue;
            String text = s(p, "title") + " " + s(p, "contents");
            boolean hit = true;
            for (String w : words) hit &= text.contains(w);
            if (hit) out.add(p);
        }
        return out;
    }

    private <T> List<T> page(List<T> list, String page, String sizeKey) {
        int size = num(settings.get(sizeKey), 10), from = (Math.max(num(page, 1), 1) - 1) * size;
        return from >= list.size() ? Collections.<T>emptyList() : list.subList(from, Math.min(list.size(), from + size));
    }

    private List<String> thumbs(JsonObject p) {
        List<String> l = new ArrayList<>();
        if (p.has("thumbs")) for (JsonElement e : p.getAsJsonArray("thumbs")) l.add(IMAGES + "blog/" + e.getAsString());
        return l;
    }

    private Map<String, Object> naverPost(JsonObject p, boolean search) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<String> th = thumbs(p);
        m.put("logNo", s(p, "id"));
        m.put("categoryNo", s(p, "cat"));
        m.put("categoryName", catName(p));
        if (search) {
            m.put("title", s(p, "title"));
            m.put("contents", s(p, "contents"));
            if (!th.isEmpty()) m.put("thumbnailUrl", th.get(0));
        } else {
            m.put("titleWithInspectMessage", s(p, "title"));
            m.put("briefContents", brief(s(p, "contents")));
            List<Object> tl = new ArrayList<>();
            for (String t : th) tl.add(map("encodedThumbnailUrl", t));
            m.put("thumbnailList", tl);
        }
        m.put("addDate", String.valueOf(LocalDateTime.parse(s(p, "date"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                .atZone(ZONE).toInstant().toEpochMilli()));
        m.put("thumbnailCount", String.valueOf(th.size()));
        m.put("readCount", s(p, "read"));
        m.put("commentCnt", s(p, "comments"));
        m.put("sympathyCnt", s(p, "likes"));
        return m;
    }

    private List<Object> naverPosts(List<JsonObject> l, boolean search) {
        List<Object> out = new ArrayList<>();
        for (JsonObject p : l) out.add(naverPost(p, search));
        return out;
    }

    private Object naverList(Map<String, String> p) {
        return map("result", map("postViewList", naverPosts(page(select(p.get("category"), null), p.get("page"), "pagesize"), false)));
    }

    private Object naverTop(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>(select(p.get("category"), null));
        l.sort((a, b) -> Integer.compare(num(s(b, "read"), 0), num(s(a, "read"), 0)));
        l = l.subList(0, Math.min(l.size(), num(settings.get("topsize"), 5)));
        Map<String, Object> block = map("type", settings.getOrDefault("toptype", "POPULAR"));
        block.put("enable", "true");
        block.put("order", "1");
        block.put("postList", naverPosts(l, false));
        return map("result", map("popularPostBlockInfoList", Collections.singletonList(block)));
    }

    private Object naverNotice(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : select(p.get("category"), null)) if (o.has("notice") && o.get("notice").getAsBoolean()) l.add(o);
        return map("result", naverPosts(l, false));
    }

    private Object naverSearch(Map<String, String> p) {
        String q = p.get("search");
        List<JsonObject> l = q == null || q.trim().isEmpty() ? Collections.<JsonObject>emptyList() : select(null, q);
        return map("result", map("list", naverPosts(page(l, p.get("page"), "searchpagesize"), true)));
    }

    private Object tistory(String cat, String search, String pageNo) {
        List<JsonObject> all = search != null && search.trim().isEmpty() ? Collections.<JsonObject>emptyList() : select(cat, search);
        String sizeKey = search == null ? "pagesize" : "searchpagesize";
        List<JsonObject> l = page(all, pageNo, sizeKey);
        List<Object> items = new ArrayList<>();
        for (JsonObject p : l) {
            List<String> th = thumbs(p);
            Map<String, Object> m = map("id", s(p, "id"));
            m.put("title", s(p, "title"));
            m.put("summary", brief(s(p, "contents")));
            m.put("published", s(p, "date"));
            m.put("thumbnail", th.isEmpty() ? "" : th.get(0));
            m.put("url", "/" + s(p, "id"));
            m.put("category", catName(p));
            m.put("commentCount", s(p, "comments"));
            m.put("daumLikeCount", s(p, "likes"));
            m.put("isNotice", p.has("notice") && p.get("notice").getAsBoolean() ? "Y" : "N");
            items.add(m);
        }
        int size = num(settings.get(sizeKey), 10), pg = Math.max(num(pageNo, 1), 1);
        Map<String, Object> r = map("list", items);
        r.put("hasNext", String.valueOf(pg * size < all.size()));
        r.put("totalCount", String.valueOf(all.size()));
        return r;
    }

    private String catName(JsonObject p) {
        JsonElement c = categories.get(s(p, "cat"));
        return c == null ? "" : c.getAsString();
    }

    static String brief(String t) {
        return t.length() > 60 ? t.substring(0, 60) + "…" : t;
    }

    // ---- wise sayings and image search

    /** The words of a search, without the "명언" the app appends. */
    static List<String> words(String q) {
        List<String> w = new ArrayList<>();
        if (q != null) for (String s : q.trim().split("\\s+")) if (!s.isEmpty() && !s.equals("명언")) w.add(s);
        return w;
    }

    private Object wiseSearch(Map<String, String> p) {
        List<String> w = words(p.get("query"));
        List<JsonObject> hits = new ArrayList<>(), inText = new ArrayList<>();
        for (JsonElement e : wise.getAsJsonArray("sayings")) {
            JsonObject o = e.getAsJsonObject();
            for (String k : w) {
                if (k.equals(s(o, "group"))) { hits.add(o); break; }
                if (s(o, "ko").contains(k)) { inText.add(o); break; }
            }
        }
        hits.addAll(inText);
        // The app advances start by 20 per page (1, 21, 41 ...); each such page holds wisepagesize sayings.
        String pageNo = String.valueOf((Math.max(num(p.get("start"), 1), 1) - 1) / 20 + 1);
        List<Object> items = new ArrayList<>();
        for (JsonObject o : page(hits, pageNo, "wisepagesize")) {
            String img = o.has("img") ? "<img src=\"" + IMAGES + "writer/" + esc(s(o, "img")) + "\">" : "";
            items.add(map("html", "<div class=\"wise\"><span class=\"title_box\">" + esc(s(o, "group")) + "</span>"
                    + "<p class=\"text_ko\">" + esc(s(o, "ko")) + "</p><p class=\"text_en\">" + esc(s(o, "en")) + "</p>" + img
                    + "<span class=\"name\">" + esc(s(o, "name")) + "</span><span class=\"name_en\">" + esc(s(o, "name_en"))
                    + "</span><span class=\"summary\">" + esc(s(o, "summary")) + "</span></div>"));
        }
        Map<String, Object> r = map("total", hits.size());
        r.put("start", num(p.get("start"), 1));
        r.put("items", items);
        return r;
    }

    private String imageSearch(Map<String, String> p) {
        List<String> files = new ArrayList<>();
        JsonObject images = wise.getAsJsonObject("images");
        for (String k : words(p.get("q")))
            if (images.has(k)) for (JsonElement e : images.getAsJsonArray(k)) files.add(e.getAsString());
        // The app asks for page 0 or 1; both are the first page.
        StringBuilder sb = new StringBuilder("<html><body><div class=\"results\">\n");
        for (String f : page(files, p.get("page"), "imagepagesize")) {
            String u = IMAGES + "photo/" + esc(f);
            sb.append("<img src=\"").append(u).append("\" srcset=\"").append(u).append(" 1x, ").append(u).append("?w=2 2x\">\n");
        }
        return sb.append("</div></body></html>\n").toString();
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- fortunes

    private Object fortune(Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        int year = num(p.get("year"), -1), month = num(p.get("month"), -1), day = num(p.get("day"), -1);
        if (year < 1900 || month < 1 || month > 12 || day < 1 || day > 31) {
            for (String k : SECTIONS) { r.put("f_c_" + k, ""); r.put("f_t_" + k, ""); }
            return r;
        }
        LocalDate now = LocalDate.now(ZONE);
        long v = year * 10000L + month * 100 + day;
        for (String k : new String[]{"hour", "sex", "sol", "col"}) v = v * 31 + num(p.get(k), 0);
        v = v * 1000003L + num(p.get("tyear"), now.getYear()) * 10000L + num(p.get("tmonth"), now.getMonthValue()) * 100
                + num(p.get("tday"), now.getDayOfMonth());
        JsonObject titles = fortune.getAsJsonObject("titles"), texts = fortune.getAsJsonObject("texts");
        for (int i = 0; i < SECTIONS.length; i++) {
            String k = SECTIONS[i];
            long h = v * (2 * i + 3) + (v >>> (i + 3));
            JsonArray t = texts.getAsJsonArray(k);
            int stars = (int) Math.floorMod(h / 7, 5L) + 1;
            r.put("f_t_" + k, titles.get(k).getAsString() + " " + "★★★★★".substring(0, stars) + "☆☆☆☆☆".substring(stars));
            r.put("f_c_" + k, t.get((int) Math.floorMod(h, (long) t.size())).getAsString());
        }
        return r;
    }

    private Object otherFortune(String keyword, boolean animal) {
        List<String> names = strings(fortune.getAsJsonArray(animal ? "animals" : "stars"));
        int idx = keyword == null ? -1 : names.indexOf(keyword.trim());
        Map<String, Object> r = map("status", idx < 0 ? "FAIL" : "SUCESS");
        List<Object> list = new ArrayList<>();
        r.put("list", list);
        if (idx < 0) return r;
        List<String> daily = strings(fortune.getAsJsonArray("daily")), parts = strings(fortune.getAsJsonArray("parts"));
        List<String> labels = new ArrayList<>();
        if (animal) {
            int first = fortune.get("animalBaseYear").getAsInt() + idx;
            for (int y = first - 48; y <= first; y += 12) labels.add(String.format("%02d년생", y % 100));
        } else {
            labels = strings(fortune.getAsJsonArray("starParts"));
        }
        LocalDate today = LocalDate.now(ZONE), monday = today.with(DayOfWeek.MONDAY);
        String[] dates = {today.format(DAY), today.plusDays(1).format(DAY), monday.format(DAY) + " ~ " + monday.plusDays(6).format(DAY)};
        for (String date : dates) {
            String seed = keyword + date;
            Map<String, Object> e = map("title", keyword + ": " + daily.get(Math.floorMod(seed.hashCode(), daily.size())));
            e.put("date", date);
            List<Object> sub = new ArrayList<>();
            for (String l : labels) {
                Map<String, Object> s = map("year", l);
                s.put("content", parts.get(Math.floorMod((seed + l).hashCode(), parts.size())));
                sub.add(s);
            }
            e.put("sublist", sub);
            list.add(e);
        }
        return r;
    }

    // ---- placeholder image: a solid PNG whose colour depends on the path

    static byte[] png(String key) throws IOException {
        int w = 64, h = 40, c = key.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(96 + (c >> 16 & 127)); raw.write(96 + (c >> 8 & 127)); raw.write(96 + (c & 127)); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        o.writeInt(data.length);
        o.writeBytes(type);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    // ---- plumbing

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        form(m, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        form(m, new String(b.toByteArray(), StandardCharsets.UTF_8));
        return m;
    }

    static void form(Map<String, String> m, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq < 0) m.put(URLDecoder.decode(kv, "UTF-8"), "");
            else m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    static JsonObject load(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static Map<String, Object> map(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    static String s(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
