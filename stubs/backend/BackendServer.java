/*
 * Serves the app's API over HTTP on the loopback address from in-memory state built from
 * seed.json, plus the tickets, comments and download counts that requests change. Every request
 * funnels into one synchronized handle, which draws a single-colour image for /img/ paths and
 * returns an HTML page for /other/ names listed under pages. Otherwise it logs the JSON body under
 * its path for received, applies any pending failNext once, then lets answer pick a reply by exact
 * path, with 404 for unknown paths and 500 for runtime errors. After stall, each new request waits
 * until stop releases the latch.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server, which can't be had here. It answers every endpoint of
 * ApiInterface on 127.0.0.1 from data it keeps: the categories and pictures of seed.json, the
 * tickets the app creates, the downloads and reports it sends. Picture addresses point back at
 * this server, which draws a plain placeholder for each. The billing part answers unpaid: every
 * receipt is refused, and only a test's own setPremium call makes the user premium.
 */
public class BackendServer {
    public static final int PAGE_SIZE = 9;

    private static final Pattern IMAGE = Pattern.compile("/img/(\\d+)_(\\w+)\\.(png|gif)");
    private static final Pattern PAGE = Pattern.compile("/other/(\\w+)/");

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String base;
    private final JsonObject seed;
    private final List<JsonObject> pictures = new ArrayList<>();
    private final List<JsonObject> tickets = new ArrayList<>();
    private final Map<Integer, JsonArray> comments = new HashMap<>();
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private boolean premium;
    private int failCode;
    private JsonObject failBody;
    private volatile boolean stalled;
    private final CountDownLatch stopped = new CountDownLatch(1);

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement element : seed.getAsJsonArray("pictures")) {
            pictures.add(element.getAsJsonObject());
        }
        server.createContext("/", exchange -> {
            if (stalled) {
                try {
                    stopped.await();
                } catch (InterruptedException e) {
                    return;
                }
            }
            handle(exchange);
        });
    }

    public void stop() {
        stopped.countDown();
        server.stop(0);
    }

    public String getBase() {
        return base;
    }

    /** What a test makes of the user's subscription; the billing part never changes it. */
    public synchronized void setPremium(boolean premium) {
        this.premium = premium;
    }

    /** The next API call is answered with this HTTP code, and with 200 an unsuccessful body. */
    public synchronized void failNext(int code, String errorMessage, String redirect) {
        failCode = code;
        failBody = new JsonObject();
        failBody.addProperty("success", false);
        failBody.addProperty("error_message", errorMessage);
        failBody.addProperty("redirect", redirect);
    }

    /** From now on requests are taken but not answered while the server runs, as a stalled server does. */
    public void stall() {
        stalled = true;
    }

    /** The support team's answer to a ticket: the user sees it as a new message. */
    public synchronized void answerTicket(int id, String message) {
        JsonObject ticket = ticket(id);
        addComment(ticket, message, "in");
        ticket.addProperty("new_message", true);
    }

    /** The bodies received on a path, oldest first. */
    public synchronized List<JsonObject> received(String path) {
        List<JsonObject> bodies = received.get(path);
        return bodies == null ? new ArrayList<JsonObject>() : new ArrayList<>(bodies);
    }

    public synchronized int totalTimes(int pictureId) {
        return picture(pictureId).get("total_times").getAsInt();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Matcher image = IMAGE.matcher(path);
            Matcher page = PAGE.matcher(path);
            if (image.matches()) {
                sendImage(exchange, Integer.parseInt(image.group(1)), image.group(2), image.group(3));
            } else if (page.matches() && seed.getAsJsonObject("pages").has(page.group(1))) {
                String title = seed.getAsJsonObject("pages").get(page.group(1)).getAsString();
                send(exchange, 200, "text/html", "<html><body><h1>" + title + "</h1><p>" + title
                        + " of the wallpaper app.</p></body></html>");
            } else {
                JsonObject body = readBody(exchange);
                if (!received.containsKey(path)) {
                    received.put(path, new ArrayList<JsonObject>());
                }
                received.get(path).add(body);
                if (failCode != 0) {
                    int code = failCode;
                    failCode = 0;
                    send(exchange, code, "application/json", code == 200 ? gson.toJson(failBody) : "{}");
                    return;
                }
                JsonObject answer = answer(path, body);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    send(exchange, 200, "application/json", gson.toJson(answer));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JsonObject answer(String path, JsonObject body) {
        switch (path) {
            case "/services/wallpaper/homepage/":
                return ok(homePage());
            case "/services/wallpaper/last_added/":
                return pageById("Latest", filter(0, false), intOf(body, "last_id"));
            case "/services/wallpaper/category/":
                JsonObject category = category(intOf(body, "id"));
                return category == null ? refused("No such category.")
                        : pageById(category.get("name").getAsString(), filter(intOf(body, "id"), false), intOf(body, "last_id"));
            case "/services/wallpaper/sent_by_users/":
                return pageById("From you", filter(0, true), intOf(body, "last_id"));
            case "/services/wallpaper/most_popular/":
                return mostPopular(intOf(body, "last_total_times"), stringOf(body, "exclude_ids"));
            case "/services/wallpaper/report_download/":
                JsonObject downloaded = picture(intOf(body, "id"));
                if (downloaded == null) {
                    return refused("No such picture.");
                }
                downloaded.addProperty("total_times", downloaded.get("total_times").getAsInt() + 1);
                return ok(null);
            case "/services/wallpaper/report_seen/":
                JsonObject seen = picture(intOf(body, "id"));
                if (seen == null) {
                    return refused("No such picture.");
                }
                if (seen.get("premium").getAsBoolean() && !premium) {
                    JsonObject refusal = refused(null);
                    refusal.add("inapp", seed.get("inapp"));
                    return refusal;
                }
                return ok(null);
            case "/services/wallpaper/report_rate_us/":
            case "/user/save_token//":
                return ok(null);
            case "/other/settings/":
                return settings();
            case "/buy/subscription/packages/":
                JsonObject inapp = seed.getAsJsonObject("inapp");
                JsonObject data = new JsonObject();
                data.add("localizations", inapp.get("localizations"));
                data.add("packages", inapp.get("packages"));
                data.add("settings", inapp.get("settings"));
                return ok(data);
            case "/buy/subscription/buy/":
                return refused("The store could not verify this purchase.");
            case "/user/ticket/create":
                return createTicket(stringOf(body, "title"), stringOf(body, "message"));
            case "/user/ticket/list":
                JsonArray list = new JsonArray();
                for (int i = tickets.size() - 1; i >= 0; i--) {
                    list.add(tickets.get(i));
                }
                return ok(list);
            case "/user/ticket/detail/":
                JsonObject ticket = ticket(intOf(body, "id"));
                if (ticket == null) {
                    return refused("No such support request.");
                }
                JsonObject detail = new JsonObject();
                detail.add("ticket_detail", ticket);
                detail.add("comments", comments.get(intOf(body, "id")));
                return ok(detail);
            case "/user/ticket/do_comment/":
                JsonObject commented = ticket(intOf(body, "id"));
                if (commented == null) {
                    return refused("No such support request.");
                }
                addComment(commented, stringOf(body, "message"), "out");
                return ok(null);
            default:
                return null;
        }
    }

    private JsonObject homePage() {
        JsonObject promo = seed.getAsJsonObject("promo");
        JsonObject promes = new JsonObject();
        promes.add("name", promo.get("name"));
        JsonArray promoPictures = new JsonArray();
        for (JsonElement id : promo.getAsJsonArray("picture_ids")) {
            promoPictures.add(pictureJson(picture(id.getAsInt())));
        }
        promes.add("pictures", promoPictures);
        JsonArray categories = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            List<JsonObject> own = filter(category.get("id").getAsInt(), false);
            category.addProperty("picture_count", own.size());
            JsonArray first = new JsonArray();
            for (JsonObject picture : own.subList(0, Math.min(4, own.size()))) {
                first.add(pictureJson(picture));
            }
            category.add("pictures", first);
            categories.add(category);
        }
        JsonObject data = new JsonObject();
        data.add("promes", promes);
        data.add("categories", categories);
        return data;
    }

    /** Newest first; a page holds the pictures below last_id (all of them for 0). */
    private JsonObject pageById(String name, List<JsonObject> candidates, int lastId) {
        List<JsonObject> left = new ArrayList<>();
        for (JsonObject picture : candidates) {
            if (lastId == 0 || picture.get("id").getAsInt() < lastId) {
                left.add(picture);
            }
        }
        List<JsonObject> page = left.subList(0, Math.min(PAGE_SIZE, left.size()));
        JsonObject next = new JsonObject();
        next.addProperty("last_id", left.size() > page.size() ? page.get(page.size() - 1).get("id").getAsInt() : 0);
        return ok(listData(name, page, next));
    }

    /**
     * Most downloaded first. A page holds the pictures below last_total_times, and those at it
     * that exclude_ids does not name; the next request carries the ids shown at the last count.
     */
    private JsonObject mostPopular(int lastTotal, String excludeIds) {
        Set<String> excluded = new LinkedHashSet<>();
        if (excludeIds != null && !excludeIds.isEmpty()) {
            excluded.addAll(Arrays.asList(excludeIds.split(",")));
        }
        List<JsonObject> sorted = new ArrayList<>(pictures);
        sorted.sort((a, b) -> a.get("total_times").getAsInt() != b.get("total_times").getAsInt()
                ? b.get("total_times").getAsInt() - a.get("total_times").getAsInt()
                : b.get("id").getAsInt() - a.get("id").getAsInt());
        List<JsonObject> left = new ArrayList<>();
        for (JsonObject picture : sorted) {
            int total = picture.get("total_times").getAsInt();
            if (lastTotal == 0 || total < lastTotal
                    || (total == lastTotal && !excluded.contains(picture.get("id").getAsString()))) {
                left.add(picture);
            }
        }
        List<JsonObject> page = left.subList(0, Math.min(PAGE_SIZE, left.size()));
        JsonObject next = new JsonObject();
        next.addProperty("last_total_times", 0);
        next.addProperty("exclude_ids", "");
        if (left.size() > page.size()) {
            int total = page.get(page.size() - 1).get("total_times").getAsInt();
            Set<String> ids = total == lastTotal ? excluded : new LinkedHashSet<String>();
            for (JsonObject picture : page) {
                if (picture.get("total_times").getAsInt() == total) {
                    ids.add(picture.get("id").getAsString());
                }
            }
            next.addProperty("last_total_times", total);
            next.addProperty("exclude_ids", String.join(",", ids));
        }
        return ok(listData("Popular", page, next));
    }

    private JsonObject settings() {
        int unread = 0;
        for (JsonObject ticket : tickets) {
            if (ticket.get("new_message").getAsBoolean()) {
                unread++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("unread_ticket", unread);
        data.addProperty("is_premium", premium);
        JsonObject offer = new JsonObject();
        offer.addProperty("active", false);
        JsonObject answer = ok(data);
        answer.add("offer_premium", offer);
        answer.add("inapp", seed.get("inapp"));
        return answer;
    }

    private JsonObject createTicket(String title, String message) {
        if (title == null || title.trim().isEmpty() || message == null || message.trim().isEmpty()) {
            return refused("Please fill in the subject and the message.");
        }
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", tickets.size() + 1);
        ticket.addProperty("title", title);
        ticket.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
        ticket.addProperty("new_message", false);
        tickets.add(ticket);
        comments.put(tickets.size(), new JsonArray());
        addComment(ticket, message, "out");
        return ok(ticket);
    }

    private void addComment(JsonObject ticket, String message, String direction) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject comment = new JsonObject();
        comment.addProperty("message", message);
        comment.addProperty("direction", direction);
        comment.addProperty("created_at", now);
        comments.get(ticket.get("id").getAsInt()).add(comment);
        ticket.addProperty("last_message_by", message);
        ticket.addProperty("last_direction", direction);
        ticket.addProperty("last_answer_time", now);
    }

    private List<JsonObject> filter(int categoryId, boolean sentByUsers) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject picture : pictures) {
            if ((categoryId == 0 || picture.get("category_id").getAsInt() == categoryId)
                    && (!sentByUsers || picture.get("sent_by_user").getAsBoolean())) {
                result.add(picture);
            }
        }
        result.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        return result;
    }

    private JsonObject listData(String name, List<JsonObject> page, JsonObject next) {
        JsonArray list = new JsonArray();
        for (JsonObject picture : page) {
            list.add(pictureJson(picture));
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.add("pictures", list);
        data.add("next_request", next);
        return data;
    }

    /** A picture as the app reads it, its addresses on this server. */
    private JsonObject pictureJson(JsonObject picture) {
        String image = base + "/img/" + picture.get("id").getAsInt();
        JsonObject json = new JsonObject();
        json.add("id", picture.get("id"));
        json.add("category_id", picture.get("category_id"));
        json.add("type", picture.get("type"));
        json.add("total_times", picture.get("total_times"));
        json.addProperty("image_width", 270);
        json.addProperty("image_height", 480);
        json.addProperty("image_ratio", "0.5625");
        json.addProperty("thumbnail_100", image + "_100.png");
        json.addProperty("thumbnail_320", image + "_320.png");
        json.addProperty("full_image", image + "_full.png");
        json.addProperty("file_location", image + "_full.png");
        json.addProperty("live_gif_100", image + "_100.gif");
        json.addProperty("live_gif_320", image + "_320.gif");
        json.addProperty("live_video_location", image + "_full.gif");
        return json;
    }

    private void sendImage(HttpExchange exchange, int id, String size, String format) throws IOException {
        if (picture(id) == null) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        int width = size.equals("full") ? 270 : Integer.parseInt(size);
        int height = size.equals("full") ? 480 : width;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.13f) % 1f, 0.6f, 0.85f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        send(exchange, 200, "image/" + format, out.toByteArray());
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private JsonObject refused(String errorMessage) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error_message", errorMessage);
        return answer;
    }

    private JsonObject picture(int id) {
        for (JsonObject picture : pictures) {
            if (picture.get("id").getAsInt() == id) {
                return picture;
            }
        }
        return null;
    }

    private JsonObject category(int id) {
        for (JsonElement category : seed.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("id").getAsInt() == id) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject ticket(int id) {
        return id >= 1 && id <= tickets.size() ? tickets.get(id - 1) : null;
    }

    private static int intOf(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsInt() : 0;
    }

    private static String stringOf(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }
}
