/*
 * Stand-in for the app's backend for local runs and tests: the HTTP side of the local backend
 * (api.config, /graphql, /photoupload, photos and images, and the Instagram and Giphy endpoints the
 * app's fixed hosts lead to). One handler serves the plain and the TLS server alike.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

class Http implements HttpHandler {
    private final Gson mGson = new GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final Gson mPlainGson = new Gson();
    private final LocalBackend mBackend;
    private final Store mStore;

    Http(LocalBackend backend) {
        mBackend = backend;
        mStore = backend.store();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api.config")) {
                json(ex, 200, apiConfig());
            } else if (path.equals("/graphql") && "POST".equals(ex.getRequestMethod())) {
                graphql(ex);
            } else if (path.equals("/photoupload") && "POST".equals(ex.getRequestMethod())) {
                photoUpload(ex);
            } else if (path.startsWith("/photo/")) {
                photo(ex, path.substring("/photo/".length()));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                bytes(ex, 200, "image/png", placeholderPng(path));
            } else if (path.equals("/terms") || path.equals("/privacy") || path.equals("/safety")) {
                String title = path.substring(1);
                bytes(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + title + "</h1><p>The " + title
                        + " page of the local backend.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/oauth/authorize/") || path.equals("/oauth/authorize")) {
                instagramAuthorize(ex);
            } else if (path.equals("/v1/users/self/media/recent/") || path.equals("/v1/users/self/media/recent")) {
                instagramRecent(ex);
            } else if (path.startsWith("/v1/gifs")) {
                giphy(ex, path);
            } else if (path.startsWith("/media/") && path.endsWith(".gif")) {
                giphyImage(ex, path);
            } else {
                json(ex, 404, error("not.found", "Nothing here."));
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, error("server.error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> error(String key, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("message", message);
        e.put("key", key);
        return Collections.singletonMap("errors", Collections.singletonList(e));
    }

    /** Where the app finds its API and socket: plain http on 127.0.0.1 ports. */
    private Map<String, Object> apiConfig() {
        Map<String, Object> fields = new LinkedHashMap<>();
        synchronized (mStore) {
            // one version a config section, changing when the section does
            for (Map.Entry<String, Object> e : mStore.config.entrySet()) fields.put(e.getKey(), sha(mPlainGson.toJson(tree(e.getValue()))).substring(0, 12));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("app.config.fields", mPlainGson.toJson(tree(fields)));
        m.put("queries.version", "1");
        m.put("api.available", 1);
        m.put("api.host", "127.0.0.1:" + mBackend.httpPort());
        m.put("api.port", mBackend.httpPort());
        m.put("api.path", "/graphql");
        m.put("api.protocol", "http");
        m.put("ws.available", 1);
        m.put("ws.host", "127.0.0.1");
        m.put("ws.port", mBackend.socketPort());
        m.put("ws.protocol", "http");
        return m;
    }

    private void graphql(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> request = mGson.fromJson(body, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        @SuppressWarnings("unchecked")
        Map<String, Object> variables = request.get("variables") instanceof Map ? (Map<String, Object>) request.get("variables") : null;
        Map<String, Object> answer = mBackend.api().execute((String) request.get("query"), variables,
                ex.getRequestHeaders().getFirst("ACCESSTOKEN"), mBackend.baseUrl(), ex.getRemoteAddress().getAddress().getHostAddress(),
                ex.getRequestHeaders().getFirst("CLIENT"));
        json(ex, 200, answer);
    }

    /** A photo from the app: multipart part "file" (JPEG) or form field file=<address> (Instagram). */
    private void photoUpload(HttpExchange ex) throws Exception {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] data = null;
        String sourceUrl = null;
        if (contentType.startsWith("multipart/")) {
            data = multipartPart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), "file");
        } else {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                if (pair.startsWith("file=")) sourceUrl = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        synchronized (mStore) {
            Store.User user = mStore.userByAccessToken(ex.getRequestHeaders().getFirst("ACCESSTOKEN"));
            if (user == null) {
                json(ex, 403, error("access.token", "Please log in again."));
                return;
            }
            if ((data == null || data.length == 0) && sourceUrl == null) {
                json(ex, 400, error("photo.empty", "No photo was sent."));
                return;
            }
            String sha = sha(data != null ? data : sourceUrl.getBytes(StandardCharsets.UTF_8));
            for (Store.Photo p : mStore.photosOf(user.id)) {
                if (sha.equals(p.sha)) {
                    json(ex, 400, error("photo.duplicate", "You have uploaded this photo already."));
                    return;
                }
            }
            if (mStore.moderatorRemovedPhotos.getOrDefault(user.id, Collections.emptySet()).contains(sha)) {
                json(ex, 400, error("photo.deleted.by.moderator", "A moderator removed this photo."));
                return;
            }
            Store.Photo photo = mStore.addPhoto(user.id, data, sourceUrl, sha);
            json(ex, 200, Collections.singletonMap("photoId", photo.id));
        }
    }

    /** The content of the named part of a multipart body. */
    static byte[] multipartPart(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            if (!headers.contains("name=\"" + name + "\"")) continue;
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private void photo(HttpExchange ex, String id) throws IOException {
        Store.Photo p;
        synchronized (mStore) {
            p = mStore.photos.get(id);
        }
        if (p == null || p.data == null) json(ex, 404, error("photo.not.found", "No such photo."));
        else bytes(ex, 200, p.contentType, p.data);
    }

    /** A one-colour square whose colour follows the image name, for config images (gifts, interests, ads). */
    private static byte[] placeholderPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Instagram's sign-in (implicit grant): a browser signed in to an account (cookie sessionid, the
     * account's token here) is sent on to the redirect address with the token; otherwise the sign-in page shows.
     */
    private void instagramAuthorize(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (q.get("client_id") == null || q.get("redirect_uri") == null || !"token".equals(q.get("response_type"))) {
            json(ex, 400, Collections.singletonMap("error_message", "Invalid client_id, redirect_uri or response_type."));
            return;
        }
        String session = null;
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (cookie.startsWith("sessionid=")) session = cookie.substring("sessionid=".length());
        }
        boolean signedIn;
        synchronized (mStore) {
            signedIn = session != null && mStore.instagram.containsKey(session);
        }
        if (signedIn) {
            ex.getResponseHeaders().set("Location", q.get("redirect_uri") + "#access_token=" + session);
            bytes(ex, 302, "text/html; charset=utf-8", new byte[0]);
        } else {
            bytes(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Log in to Instagram</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Instagram's recent media of the token's account, 20 a page, older pages by max_id. */
    private void instagramRecent(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        List<Store.InstagramMedia> media;
        synchronized (mStore) {
            media = mStore.instagram.get(q.get("access_token"));
            media = media == null ? null : new ArrayList<>(media);
        }
        if (media == null) {
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("code", 400);
            meta.put("error_type", "OAuthAccessTokenException");
            meta.put("error_message", "The access_token provided is invalid.");
            json(ex, 400, Collections.singletonMap("meta", meta));
            return;
        }
        media.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        int start = 0;
        String maxId = q.get("max_id");
        if (maxId != null && !maxId.isEmpty()) {
            for (int i = 0; i < media.size(); i++) if (media.get(i).id.equals(maxId)) start = i + 1;
        }
        int end = Math.min(media.size(), start + 20);
        List<Object> data = new ArrayList<>();
        for (Store.InstagramMedia m : media.subList(start, end)) {
            Map<String, Object> url = Collections.singletonMap("url", m.url);
            Map<String, Object> images = new LinkedHashMap<>();
            images.put("standard_resolution", url);
            images.put("low_resolution", url);
            images.put("thumbnail", url);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", m.id);
            item.put("created_time", String.valueOf(m.createdAt));
            item.put("type", "image");
            item.put("images", images);
            data.add(item);
        }
        Map<String, Object> pagination = new LinkedHashMap<>();
        if (end < media.size()) pagination.put("next_max_id", media.get(end - 1).id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data);
        m.put("pagination", pagination);
        json(ex, 200, m);
    }

    /**
     * Giphy's search (title words), trending (most sent in chats first) and gif-by-id over the
     * catalog's GIFs ({@link Store#giphy}), for the catalog's api_key.
     */
    private void giphy(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = query(ex);
        List<Map<String, String>> gifs;
        Map<String, Integer> sent = new LinkedHashMap<>();
        synchronized (mStore) {
            gifs = new ArrayList<>(mStore.giphy);
            for (Store.Message m : mStore.messages) if (m.giphyId != null) sent.merge(m.giphyId, 1, Integer::sum);
            if (!String.valueOf(mStore.giphyApiKey).equals(q.get("api_key"))) {
                json(ex, 401, Collections.singletonMap("meta", giphyMeta(401, "Unauthorized")));
                return;
            }
        }
        String name = path.substring("/v1/gifs".length()).replaceAll("^/|/$", "");
        if (name.equals("search") || name.equals("trending")) {
            List<Map<String, String>> found = new ArrayList<>();
            String words = String.valueOf(q.get("q")).toLowerCase();
            for (Map<String, String> gif : gifs) {
                boolean match = name.equals("trending");
                for (String word : words.split("\\s+")) match |= !word.isEmpty() && gif.get("title").toLowerCase().contains(word);
                if (match) found.add(gif);
            }
            if (name.equals("trending")) found.sort((a, b) -> sent.getOrDefault(b.get("id"), 0) - sent.getOrDefault(a.get("id"), 0));
            int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
            int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 25;
            List<Object> data = new ArrayList<>();
            for (Map<String, String> gif : found.subList(Math.min(offset, found.size()), Math.min(found.size(), offset + limit))) data.add(giphyMedia(gif));
            Map<String, Object> pagination = new LinkedHashMap<>();
            pagination.put("total_count", found.size());
            pagination.put("count", data.size());
            pagination.put("offset", offset);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("data", data);
            m.put("pagination", pagination);
            m.put("meta", giphyMeta(200, "OK"));
            json(ex, 200, m);
            return;
        }
        for (Map<String, String> gif : gifs) {
            if (gif.get("id").equals(name)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("data", giphyMedia(gif));
                m.put("meta", giphyMeta(200, "OK"));
                json(ex, 200, m);
                return;
            }
        }
        json(ex, 404, Collections.singletonMap("meta", giphyMeta(404, "Not Found")));
    }

    private static Map<String, Object> giphyMeta(int status, String msg) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("status", status);
        meta.put("msg", msg);
        meta.put("response_id", sha(status + msg + System.nanoTime()).substring(0, 16));
        return meta;
    }

    /** One GIF as Giphy describes it: its renditions are the original and ones scaled to a height or width. */
    private static Map<String, Object> giphyMedia(Map<String, String> gif) {
        int width = Integer.parseInt(gif.get("width"));
        int height = Integer.parseInt(gif.get("height"));
        Map<String, Object> images = new LinkedHashMap<>();
        images.put("original", giphyImage(gif.get("id"), width, height));
        images.put("downsized", giphyImage(gif.get("id"), width, height));
        images.put("fixed_height", giphyImage(gif.get("id"), width * 200 / height, 200));
        images.put("fixed_width", giphyImage(gif.get("id"), 200, height * 200 / width));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "gif");
        m.put("id", gif.get("id"));
        m.put("slug", gif.get("title").toLowerCase().replace(' ', '-') + "-" + gif.get("id"));
        m.put("url", "https://api.giphy.com/gifs/" + gif.get("id"));
        m.put("title", gif.get("title"));
        m.put("rating", "g");
        m.put("images", images);
        return m;
    }

    private static Map<String, Object> giphyImage(String id, int width, int height) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", "https://api.giphy.com/media/" + id + "/" + width + "x" + height + ".gif");
        m.put("width", String.valueOf(width));
        m.put("height", String.valueOf(height));
        return m;
    }

    /** /media/<id>/<w>x<h>.gif: a one-colour GIF of that size, its colour following the id. */
    private void giphyImage(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        String[] size = parts[3].replace(".gif", "").split("x");
        BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((parts[2].hashCode() & 0xffff) / 65535f, 0.6f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        bytes(ex, 200, "image/gif", out.toByteArray());
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    static String sha(Object value) {
        try {
            byte[] bytes = value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void json(HttpExchange ex, int status, Object body) throws IOException {
        bytes(ex, status, "application/json; charset=utf-8", mGson.toJson(tree(body)).getBytes(StandardCharsets.UTF_8));
    }

    /** Maps, lists and plain values as JSON, without reflection over the collection classes. */
    static JsonElement tree(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!String.valueOf(e.getKey()).startsWith("__")) o.add(String.valueOf(e.getKey()), tree(e.getValue()));
            }
            return o;
        }
        if (value instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object item : (Iterable<?>) value) a.add(tree(item));
            return a;
        }
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        return new JsonPrimitive(String.valueOf(value));
    }

    private static void bytes(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
