// Stand-in for the 随身惠 app's discount server (http://203.0.113.10/discount/...) and for the BelnoVio ad SDK's
// ad server (http://api.sdkserver.example:8081/adsplatform-mini/...), for runs and tests here; neither real server exists.
// One JDK-only HttpServer on 127.0.0.1 that makes itself the JVM's HTTP proxy, so the app's absolute URLs reach it and
// nothing leaves the machine. Discount replies are computed from stubs/data/discount-data.xml (system property
// stubs.data overrides the path) and the request; ad-server bodies use the SDK's XOR key-stream encoding both ways.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    private static final String IMG = "http://203.0.113.10/discount/img/";
    private static final String ADS = "http://api.sdkserver.example:8081/adsplatform-mini/";
    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>";
    private static final int PAGE = 5;
    private static final Map<String, Integer> ICON_COLOURS = Map.of(   // not plain red/green/blue/yellow
            "left", 0xFF8C00, "right", 0x8A2BE2, "center", 0x008080, "click", 0xFF69B4);
    private static final String[][] ADS_LIST = {   // id, title, package, apk name
            {"301", "欢乐消消乐", "com.example.adgame", "adgame"},
            {"302", "天天跑酷", "com.example.adrunner", "adrunner"},
            {"303", "记账小助手", "com.example.adnotes", "adnotes"}};

    private final List<Map<String, String>> shops = new ArrayList<>(), places = new ArrayList<>();
    private final Map<Map<String, String>, List<Map<String, String>>> categories = new LinkedHashMap<>();
    private final Map<String, String> subNames = new HashMap<>();
    private final Map<String, List<String>> requests = new HashMap<>();
    private final List<String> installs = new ArrayList<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private volatile String appVersion;
    private final HttpServer server;
    private final ExecutorService pool;

    private StandInServer() throws IOException {
        loadData(Path.of(System.getProperty("stubs.data", "stubs/data/discount-data.xml")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            System.clearProperty("http.nonProxyHosts");   // JDK default then: only localhost/127.* bypass the proxy
            System.setProperty("java.awt.headless", "true");
            return s;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return server.getAddress().getPort(); }

    /** Stops serving; the proxy properties keep pointing here, so later requests are refused rather than sent out. */
    public void stop() { server.stop(0); pool.shutdownNow(); }

    public List<String> requests(String path) {
        synchronized (requests) { return new ArrayList<>(requests.getOrDefault(path, List.of())); }
    }

    public List<String> installReports() { synchronized (installs) { return new ArrayList<>(installs); } }

    public void setAppVersion(String version) { appVersion = version; }

    // ---- data file: single-line elements with attributes, Sub elements nested in Category ----
    private void loadData(Path file) throws IOException {
        String text = Files.readString(file, StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "");
        Matcher m = Pattern.compile("<(\\w+)((?:\\s+\\w+=\"[^\"]*\")*)\\s*/?>").matcher(text);
        List<Map<String, String>> subs = null;
        while (m.find()) {
            Map<String, String> a = new LinkedHashMap<>();
            Matcher am = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(m.group(2));
            while (am.find()) a.put(am.group(1), unescape(am.group(2)));
            switch (m.group(1)) {
                case "DiscountData" -> appVersion = a.getOrDefault("appVersion", "1.0");
                case "Category" -> categories.put(a, subs = new ArrayList<>());
                case "Sub" -> { subs.add(a); subNames.put(a.get("number"), a.get("name")); }
                case "Place" -> places.add(a);
                case "Shop" -> shops.add(a);
                default -> { }
            }
        }
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try (ex) { reply(ex); }
    }

    private void reply(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            byte[] raw = ex.getRequestBody().readAllBytes();
            boolean ad = path.startsWith("/adsplatform-mini/");
            String body = "GET".equalsIgnoreCase(ex.getRequestMethod()) ? (query == null ? "" : query)
                    : new String(ad ? xor(raw) : raw, StandardCharsets.UTF_8);
            synchronized (requests) { requests.computeIfAbsent(path, k -> new ArrayList<>()).add(body); }
            String xml = null, type = "text/xml; charset=utf-8";
            byte[] out = null;
            switch (path) {
                case "/discount/RequestNear.do" -> xml = near(body);
                case "/discount/RequestClassify.do" -> xml = classify();
                case "/discount/RequestShopByClassify.do" -> xml = byClassify(body);
                case "/discount/RequestShopByKeyword.do" -> xml = byKeyword(body);
                case "/discount/RequestGetDiscount.do" -> xml = getDiscount(body);
                case "/discount/RequestPush.do" -> xml = push(body);
                case "/discount/RequestMap.do" -> { out = utf8(map(body)); type = "text/html; charset=utf-8"; }
                case "/discount/UpdateApp.do" -> { out = utf8(update(query)); type = "text/plain; charset=utf-8"; }
                case "/adsplatform-mini/mini/icon/RequestMiniIcon.do" -> out = xor(utf8(icon()));
                case "/adsplatform-mini/mini/ad/RequestMiniAd.do" -> out = xor(utf8(adList()));
                case "/adsplatform-mini/mini/report/ReportMiniInstall.do" -> out = xor(utf8(report(body)));
                default -> {
                    Matcher img = Pattern.compile("/discount/img/([\\w.-]+)\\.png").matcher(path);
                    Matcher gif = Pattern.compile("/adsplatform-mini/icon/(left|right|center|click)\\.gif").matcher(path);
                    if (img.matches()) { out = picture(img.group(1), "png", 64, colourOf(img.group(1))); type = "image/png"; }
                    else if (gif.matches()) { out = picture(gif.group(1), "gif", 48, ICON_COLOURS.get(gif.group(1))); type = "image/gif"; }
                }
            }
            if (xml != null) out = utf8(XML_HEAD + xml + "</Response>");
            if (ad && out != null && path.endsWith(".do")) type = "application/octet-stream";
            if (out == null) { ex.sendResponseHeaders(404, -1); return; }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        }
    }

    // ---- discount server ----
    private record Hit(Map<String, String> shop, double metres) { }

    private String near(String req) {
        double[] at = position(tag(req, "GpsPosition"));
        StringBuilder b = new StringBuilder(el("LocalPosition", tag(req, "GpsPosition")));
        Map<String, String> place = null;
        if (at != null) place = places.stream().min(Comparator.comparingDouble(p -> metres(at, position(p.get("position"))))).orElse(null);
        b.append(el("LocalName", place == null ? "" : place.get("name")));
        return paged(b, within(req, at, s -> true), tag(req, "PageNo"), true);
    }

    private List<Hit> within(String req, double[] at, java.util.function.Predicate<Map<String, String>> keep) {
        List<Hit> hits = new ArrayList<>();
        if (at == null) return hits;
        double max = number(tag(req, "Distance"), 1000);
        for (Map<String, String> s : shops) {
            double d = metres(at, position(s.get("position")));
            if (s.get("city").equals(tag(req, "City")) && d <= max && keep.test(s)) hits.add(new Hit(s, d));
        }
        hits.sort(Comparator.comparingDouble(Hit::metres));
        return hits;
    }

    private String classify() {
        StringBuilder b = new StringBuilder();
        categories.forEach((c, subs) -> {
            b.append("<Classifies name=\"").append(esc(c.get("name"))).append("\" url=\"").append(esc(IMG + c.get("picture") + ".png")).append("\">");
            for (Map<String, String> s : subs)
                b.append("<Classify>").append(el("Number", s.get("number"))).append(el("Name", s.get("name")))
                        .append(el("Image", IMG + s.get("picture") + ".png")).append(el("Desc", s.get("desc"))).append("</Classify>");
            b.append("</Classifies>");
        });
        return b.toString();
    }

    private String byClassify(String req) {
        String sub = tag(req, "ClassifyNumber"), city = tag(req, "City");
        return paged(new StringBuilder(), cityShops(city, s -> s.get("sub").equals(sub)), tag(req, "PageNo"), false);
    }

    private String byKeyword(String req) {
        String k = tag(req, "Keyword"), city = tag(req, "City");
        return paged(new StringBuilder(), cityShops(city, s -> !k.isEmpty() && (s.get("name").contains(k) || s.get("content").contains(k))),
                tag(req, "PageNo"), false);
    }

    private List<Hit> cityShops(String city, java.util.function.Predicate<Map<String, String>> keep) {
        List<Hit> hits = new ArrayList<>();
        for (Map<String, String> s : shops) if (s.get("city").equals(city) && keep.test(s)) hits.add(new Hit(s, -1));
        return hits;
    }

    private String paged(StringBuilder b, List<Hit> hits, String pageNo, boolean withDistance) {
        int page = Math.max(1, (int) number(pageNo, 1)), count = Math.max(1, (hits.size() + PAGE - 1) / PAGE);
        b.append(el("PageNo", String.valueOf(page))).append(el("PageCount", String.valueOf(count)));
        int from = page > count ? hits.size() : (page - 1) * PAGE;
        for (int i = from; i < Math.min(hits.size(), from + PAGE); i++) b.append(shopXml(hits.get(i), withDistance));
        return b.toString();
    }

    private String shopXml(Hit h, boolean withDistance) {
        Map<String, String> s = h.shop();
        StringBuilder b = new StringBuilder("<Shop>").append(el("ShopID", s.get("id"))).append(el("ShopName", s.get("name")))
                .append(el("ShopCity", s.get("city"))).append(el("DiscountContent", s.get("content"))).append(el("DiscountRate", s.get("rate")));
        if (withDistance) b.append(el("Distance", String.valueOf(Math.round(h.metres()))));
        return b.append(el("SmallShopImage", IMG + s.get("small") + ".png")).append(el("MiddleShopImage", IMG + s.get("middle") + ".png"))
                .append(el("ShopPosition", s.get("position"))).append(el("Address", s.get("address"))).append(el("SortNumber", s.get("sub")))
                .append(el("SortName", subNames.getOrDefault(s.get("sub"), ""))).append(el("Contacts", s.get("contacts")))
                .append(el("MobilePhone", s.get("mobile"))).append(el("Telephone", s.get("tel"))).append(el("ShopHours", s.get("hours")))
                .append(el("Avgprice", s.get("avgprice"))).append("</Shop>").toString();
    }

    private String getDiscount(String req) {
        String mobile = tag(req, "MobileNumber"), name = tag(req, "ShopName");
        if (!mobile.matches("1\\d{10}")) return el("result", "fail") + el("message", "手机号码无效");
        if (name.isEmpty()) name = shops.stream().filter(s -> s.get("id").equals(tag(req, "ShopId"))).map(s -> s.get("name")).findFirst().orElse("");
        return el("result", "success") + el("message", "优惠券短信已发送至" + mobile + "：" + name);
    }

    private String push(String req) {
        Set<String> wanted = new HashSet<>();
        for (String n : tag(req, "ClassifyNumbers").split(",")) wanted.add(n.trim());
        List<Hit> hits = within(req, position(tag(req, "GpsPosition")), s -> wanted.contains(s.get("sub")));
        return el("LocalPosition", tag(req, "GpsPosition")) + (hits.isEmpty() ? "" : shopXml(hits.get(0), true));
    }

    private String map(String req) {
        String local = tag(req, "LocalPosition");
        double[] at = position(local);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>周边地图</title></head><body><h1>周边地图</h1><p>当前位置：")
                .append(esc(local)).append("</p><ol>");
        Matcher m = Pattern.compile("(?s)<Shop>(.*?)</Shop>").matcher(req);
        while (m.find()) {
            String shop = m.group(1), pos = tag(shop, "ShopPosition");
            double[] p = position(pos);
            b.append("<li>").append(esc(tag(shop, "ShopName"))).append("，").append(esc(tag(shop, "DiscountContent")))
                    .append("，位置 ").append(esc(pos)).append("，地址 ").append(esc(tag(shop, "Address")))
                    .append(at != null && p != null ? "，距离约 " + Math.round(metres(at, p)) + " 米" : "").append("</li>");
        }
        return b.append("</ol></body></html>").toString();
    }

    private String update(String query) {
        String v = "";
        for (String kv : query == null ? new String[0] : query.split("&"))
            if (kv.startsWith("version=")) v = URLDecoder.decode(kv.substring(8), StandardCharsets.UTF_8);
        String current = appVersion;
        return v.equals(current) ? "0" : "http://203.0.113.10/discount/download/dorsatia-" + current + ".apk";
    }

    // ---- ad server ----
    private String icon() {
        StringBuilder b = new StringBuilder("<Response><Icon id=\"7\">");
        for (String i : List.of("left", "right", "center", "click"))
            b.append("<Image index=\"").append(i).append("\">").append(ADS).append("icon/").append(i).append(".gif</Image>");
        return b.append("</Icon></Response>").toString();
    }

    private String adList() {
        StringBuilder b = new StringBuilder("<Response>");
        for (String[] a : ADS_LIST)
            b.append("<Ad id=\"").append(a[0]).append("\">").append(el("Title", a[1])).append(el("Package", a[2]))
                    .append(el("Url", ADS + "apk/" + a[3] + ".apk")).append("</Ad>");
        return b.append("</Response>").toString();
    }

    private String report(String req) {
        String id = tag(req, "ContentId");
        synchronized (installs) { installs.add(id); }
        return "<Response>" + el("result", id.isEmpty() ? "fail" : "success") + "</Response>";
    }

    /** The SDK's protocol encoding (same both ways): byte i XOR key i, key stream from 20 in Java int arithmetic. */
    static byte[] xor(byte[] in) {
        byte[] out = in.clone();
        int t = 20;
        for (int i = 0; i < out.length; i++) {
            t = 255 - ((t * (t * 2 * t)) % 255);
            out[i] = (byte) (out[i] ^ t);
        }
        return out;
    }

    // ---- pictures ----
    private static int colourOf(String name) {
        float hue = (name.hashCode() & 0xFFFF) / 65536f;
        return Color.HSBtoRGB(hue, 0.55f, 0.85f) & 0xFFFFFF;
    }

    private byte[] picture(String name, String format, int size, int rgb) {
        return pictures.computeIfAbsent(format + ":" + name, k -> {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = format.equals("gif")   // single-frame GIF with a one-colour palette
                    ? new BufferedImage(size, size, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(1, 2,
                        new byte[]{(byte) (rgb >> 16), 0}, new byte[]{(byte) (rgb >> 8), 0}, new byte[]{(byte) rgb, 0}))
                    : new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            if (!format.equals("gif")) for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try { ImageIO.write(img, format, bos); } catch (IOException e) { throw new UncheckedIOException(e); }
            return bos.toByteArray();
        });
    }

    // ---- small helpers ----
    /** Text of the first &lt;name&gt; element (the app does not escape what it sends; entities are undone anyway). */
    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("(?s)<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? unescape(m.group(1)).trim() : "";
    }

    private static String el(String name, String text) { return "<" + name + ">" + esc(text == null ? "" : text) + "</" + name + ">"; }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static double number(String s, double fallback) {
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    /** "longitude,latitude" to {lng, lat}, or null when malformed. */
    private static double[] position(String s) {
        String[] p = s == null ? new String[0] : s.split(",");
        if (p.length != 2) return null;
        double lng = number(p[0], Double.NaN), lat = number(p[1], Double.NaN);
        return Math.abs(lng) <= 180 && Math.abs(lat) <= 90 ? new double[]{lng, lat} : null;   // NaN fails both tests
    }

    /** Haversine great-circle distance in metres. */
    private static double metres(double[] a, double[] b) {
        double p1 = Math.toRadians(a[1]), p2 = Math.toRadians(b[1]), dp = p2 - p1, dl = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
