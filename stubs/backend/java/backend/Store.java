/*
 * Stand-in for the app's backend for local runs and tests: the in-memory store of the local
 * backend. Every answer of the backend is computed from what is kept here.
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Users and everything they make (photos, likes, winks, favourites, blocks, hides, views,
 * notifications, messages, answers, gifts, boosts, purchases, installations, tokens), the catalog
 * the app config is made of (cities, questions, interests, gifts…) and the calendar events. Callers
 * lock the store ({@code synchronized (store)}) around a request.
 */
public class Store {

    public static final String NOTIFICATION_FAV_ADD = "fav_add";
    public static final String NOTIFICATION_PHOTO_LIKE = "photo_like";
    public static final String NOTIFICATION_PROFILE_VISITOR = "profile_visitor";

    /** Matches per daily generation, and the seconds of a day (one generation a day). */
    static final int DAILY_MATCHES_COUNT = 10;
    static final long DAY_SECONDS = 24 * 60 * 60;

    public static class User {
        public String id;
        public long dbId;
        public String email;
        public String password;
        public String firstName;
        public String sex;
        public String lookingFor;
        /** yyyy-MM-dd */
        public String birthdate;
        public String cityId;
        public Map<String, String> socialInfo = new LinkedHashMap<>();
        public Map<String, List<String>> partner = new LinkedHashMap<>();
        public String ownWords;
        public List<String> interests = new ArrayList<>();
        public List<String> instagramPhotos = new ArrayList<>();
        public Integer seekingAgeFrom;
        public Integer seekingAgeTo;
        public Long vipExpiresAt;
        public int boostsCount;
        public Long boostUsedAt;
        public boolean boostsSubscription;
        public String autoreply;
        public boolean fromFb;
        public boolean fromGoogle;
        public boolean phoneVerified;
        public boolean photoVerified;
        public boolean deactivated;
        public boolean hidden;
        public boolean deleted;
        public boolean selfDeleted;
        public boolean blocked;
        public boolean agreementsAccepted;
        public boolean registrationFinished;
        public boolean usedTrial;
        public Long nextLikeAt;
        public Long nextGiftAt;
        public Map<String, Boolean> preferences = new LinkedHashMap<>();
        /** The last search the user made (people_around parameters), city id under "cityId". */
        public Map<String, Object> searchSettings = new LinkedHashMap<>();
        public String photoDeletionReason;
        public String photoDeletionPhotoId;
        public long createdAt;
        public long lastSeenAt;
        public String registrationInfo;

        public int age(long now) {
            return Period.between(LocalDate.parse(birthdate), LocalDate.ofEpochDay(now / DAY_SECONDS)).getYears();
        }

        public boolean isVip(long now) {
            return vipExpiresAt != null && vipExpiresAt > now;
        }

        /** Visible to others: not deleted, deactivated, blocked by moderation nor hidden. */
        public boolean isListed() {
            return !deleted && !selfDeleted && !deactivated && !blocked && !hidden;
        }
    }

    public static class Photo {
        public String id;
        public String ownerId;
        public byte[] data;
        public String contentType;
        /** The address the photo came from (Instagram), or null for an upload. */
        public String sourceUrl;
        public boolean isPrivate;
        public boolean main;
        public boolean moderated = true;
        public long createdAt;
        public String sha;
    }

    /** A directed fact between two users: wink, favourite, block, hide, view, like. */
    public static class Relation {
        public final String fromId;
        public final String toId;
        public long dt;
        public boolean viewed;
        /** For likes: like or dislike. */
        public boolean positive = true;

        Relation(String fromId, String toId, long dt) {
            this.fromId = fromId;
            this.toId = toId;
            this.dt = dt;
        }
    }

    public static class PhotoLike {
        public String userId;
        public String photoId;
        public long dt;
    }

    public static class Notification {
        public String id;
        public String userId;
        public String fromId;
        public String type;
        public long dt;
        public boolean viewed;
    }

    public static class Message {
        public String id;
        public String fromId;
        public String toId;
        public String text;
        /** text, gift, giphy, delayed, autoreply … */
        public String type;
        public String giftId;
        public String giphyId;
        public long dt;
        public boolean viewed;
    }

    public static class Answer {
        public String id;
        public String userId;
        public String questionId;
        public int answer;
        public long dt;
    }

    public static class GiftSent {
        public String fromId;
        public String toId;
        public String giftId;
        public long dt;
    }

    public static class Purchase {
        public String userId;
        public String productId;
        public String orderId;
        public String purchaseToken;
        public long dt;
    }

    public static class Installation {
        public String installationId;
        public String userId;
        public String deviceToken;
        public long dt;
    }

    public static class Event {
        public String id;
        public String name;
        public String logo;
        public String description;
        public String address1;
        public String address2;
        public Double latitude;
        public Double longitude;
        public String sharingLink;
        public String cityId;
        public boolean free;
        public boolean popular;
        public boolean useCompositeAddress;
        public long startDt;
        public long endDt;
        public long createdAt;
        public Set<String> interestedUserIds = new LinkedHashSet<>();
        public Map<String, Long> viewedAt = new HashMap<>();
    }

    /** A mail the backend sent (welcome with password, password reminder…). */
    public static class Mail {
        public String to;
        public String subject;
        public String body;
        public long dt;
    }

    public static class Report {
        public String fromId;
        public String userId;
        public String photoId;
        public String reasonId;
        public String message;
        public long dt;
    }

    public static class SocketToken {
        public String socketId;
        public String userId;
        public String token;
    }

    public static class DailyMatches {
        public List<String> userIds = new ArrayList<>();
        public long generatedAt;
    }

    public static class InstagramMedia {
        public String id;
        public String url;
        public long createdAt;
    }

    /** Something the backend tells a user's live socket: the event code and its payload. */
    public interface Listener {
        void push(String userId, int code, Map<String, Object> payload);
    }

    // catalog
    public final List<Map<String, Object>> cities = new ArrayList<>();
    public final Map<String, String> ipCities = new HashMap<>();
    public final List<Map<String, Object>> questions = new ArrayList<>();
    /** App config sections by name, as the app reads them ({base} stands for the http address). */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** Giphy media the local Giphy endpoints serve: id, title, width, height. */
    public final List<Map<String, String>> giphy = new ArrayList<>();
    /** The api_key the local Giphy endpoints accept. */
    public String giphyApiKey;

    // users and what they do
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Photo> photos = new LinkedHashMap<>();
    public final List<PhotoLike> photoLikes = new ArrayList<>();
    public final List<Relation> winks = new ArrayList<>();
    public final List<Relation> favourites = new ArrayList<>();
    public final List<Relation> blocks = new ArrayList<>();
    public final List<Relation> hides = new ArrayList<>();
    public final List<Relation> views = new ArrayList<>();
    /** Likes given in daily and quick matches (positive = like, else pass). */
    public final List<Relation> userLikes = new ArrayList<>();
    /** Chats a user asked to see later (delayed chat). */
    public final List<Relation> delayedChats = new ArrayList<>();
    /** Chats a user hid from their list (from = the user, to = the other side). */
    public final List<Relation> hiddenChats = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Answer> answers = new ArrayList<>();
    public final List<GiftSent> gifts = new ArrayList<>();
    public final List<Purchase> purchases = new ArrayList<>();
    public final Map<String, Installation> installations = new LinkedHashMap<>();
    public final Map<String, String> accessTokens = new HashMap<>();
    /** One-time login tokens (sent in mails and pushes) to user ids. */
    public final Map<String, String> loginTokens = new HashMap<>();
    public final Map<String, SocketToken> socketTokens = new HashMap<>();
    public final Map<String, DailyMatches> dailyMatches = new HashMap<>();
    public final Map<String, Event> events = new LinkedHashMap<>();
    public final List<Mail> outbox = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    /** Content hashes of the photos moderators removed, by owner: the same picture sent again is refused. */
    public final Map<String, Set<String>> moderatorRemovedPhotos = new HashMap<>();
    /** Instagram media by Instagram access token. */
    public final Map<String, List<InstagramMedia>> instagram = new HashMap<>();

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 1;
    /** Seconds added to the wall clock, so tests can move time forward. */
    public long clockOffset;

    public long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    public String newId(String prefix) {
        return prefix + (mNextId++);
    }

    public String newToken(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public String newPassword() {
        String letters = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(letters.charAt(mRandom.nextInt(letters.length())));
        return sb.toString();
    }

    /** Loads the catalog resource (backend/catalog.json). */
    public void loadCatalog() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/backend/catalog.json"), StandardCharsets.UTF_8)) {
            Map<String, Object> catalog = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(reader, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
            for (Object city : (List<?>) catalog.get("cities")) cities.add(castMap(city));
            for (Map.Entry<String, Object> e : castMap(catalog.get("ipCities")).entrySet()) ipCities.put(e.getKey(), (String) e.getValue());
            for (Object q : (List<?>) catalog.get("questions")) questions.add(castMap(q));
            for (Object g : (List<?>) catalog.get("giphy")) giphy.add((Map<String, String>) g);
            giphyApiKey = (String) catalog.get("giphyApiKey");
            config.putAll(castMap(catalog.get("config")));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read backend/catalog.json", e);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    // lookups

    public Map<String, Object> city(String id) {
        for (Map<String, Object> c : cities) if (c.get("id").equals(id)) return c;
        return null;
    }

    public Map<String, Object> question(String id) {
        for (Map<String, Object> q : questions) if (q.get("id").equals(id)) return q;
        return null;
    }

    public User userByEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (email.trim().equalsIgnoreCase(u.email)) return u;
        return null;
    }

    public User userByAccessToken(String token) {
        String id = token == null ? null : accessTokens.get(token);
        return id == null ? null : users.get(id);
    }

    public String issueAccessToken(User user) {
        String token = newToken(20);
        accessTokens.put(token, user.id);
        return token;
    }

    public String issueLoginToken(User user) {
        String token = newToken(16);
        loginTokens.put(token, user.id);
        return token;
    }

    /** Keeps a new photo of the user (bytes of an upload, or the address of an imported one); the first is the main one. */
    public Photo addPhoto(String userId, byte[] data, String sourceUrl, String sha) {
        Photo photo = new Photo();
        photo.id = newId("P");
        photo.ownerId = userId;
        photo.data = data;
        photo.contentType = "image/jpeg";
        photo.sourceUrl = sourceUrl;
        photo.createdAt = now();
        photo.sha = sha;
        photo.main = photosOf(userId).isEmpty();
        photos.put(photo.id, photo);
        return photo;
    }

    /** A moderator removes the photo; its content is kept so that it is refused when sent again. */
    public void removePhotoByModerator(Photo photo) {
        photos.remove(photo.id);
        moderatorRemovedPhotos.computeIfAbsent(photo.ownerId, k -> new LinkedHashSet<>()).add(photo.sha);
    }

    public List<Photo> photosOf(String userId) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : photos.values()) if (p.ownerId.equals(userId)) list.add(p);
        // the main photo first, then the newest
        list.sort((a, b) -> a.main != b.main ? (a.main ? -1 : 1) : Long.compare(b.createdAt, a.createdAt));
        return list;
    }

    public Relation find(List<Relation> list, String fromId, String toId) {
        for (Relation r : list) if (r.fromId.equals(fromId) && r.toId.equals(toId)) return r;
        return null;
    }

    public boolean has(List<Relation> list, String fromId, String toId) {
        return find(list, fromId, toId) != null;
    }

    /** Adds the relation once; returns true when it is new. */
    public boolean add(List<Relation> list, String fromId, String toId) {
        Relation r = find(list, fromId, toId);
        if (r != null) {
            r.dt = now();
            return false;
        }
        list.add(new Relation(fromId, toId, now()));
        return true;
    }

    public boolean remove(List<Relation> list, String fromId, String toId) {
        return list.removeIf(r -> r.fromId.equals(fromId) && r.toId.equals(toId));
    }

    public boolean isBlockedEitherWay(String a, String b) {
        return has(blocks, a, b) || has(blocks, b, a);
    }

    public Answer answerOf(String userId, String questionId) {
        for (Answer a : answers) if (a.userId.equals(userId) && a.questionId.equals(questionId)) return a;
        return null;
    }

    public List<Answer> answersOf(String userId) {
        List<Answer> list = new ArrayList<>();
        for (Answer a : answers) if (a.userId.equals(userId)) list.add(a);
        list.sort((x, y) -> Long.compare(y.dt, x.dt));
        return list;
    }

    public Notification notify(String userId, String fromId, String type) {
        for (Notification n : notifications) {
            if (n.userId.equals(userId) && n.fromId.equals(fromId) && n.type.equals(type)) {
                n.dt = now();
                n.viewed = false;
                return n;
            }
        }
        Notification n = new Notification();
        n.id = newId("N");
        n.userId = userId;
        n.fromId = fromId;
        n.type = type;
        n.dt = now();
        notifications.add(n);
        return n;
    }

    public List<Message> chat(String a, String b) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if ((m.fromId.equals(a) && m.toId.equals(b)) || (m.fromId.equals(b) && m.toId.equals(a))) list.add(m);
        }
        return list;
    }

    public Message addMessage(String fromId, String toId, String type, String text, String giftId, String giphyId) {
        Message m = new Message();
        m.id = newId("M");
        m.fromId = fromId;
        m.toId = toId;
        m.type = type;
        m.text = text;
        m.giftId = giftId;
        m.giphyId = giphyId;
        m.dt = now();
        messages.add(m);
        hiddenChats.removeIf(r -> (r.fromId.equals(fromId) && r.toId.equals(toId)) || (r.fromId.equals(toId) && r.toId.equals(fromId)));
        return m;
    }

    /** Counters as the app shows them in its badges. */
    public Map<String, Object> counters(User user) {
        int newMessages = 0;
        Set<String> unreadChats = new LinkedHashSet<>();
        for (Message m : messages) {
            if (m.toId.equals(user.id) && !m.viewed && !isBlockedEitherWay(user.id, m.fromId)) {
                newMessages++;
                unreadChats.add(m.fromId);
            }
        }
        int favAdd = 0, photoLikes = 0, guests = 0;
        for (Notification n : notifications) {
            if (!n.userId.equals(user.id) || n.viewed || isBlockedEitherWay(user.id, n.fromId)) continue;
            if (NOTIFICATION_FAV_ADD.equals(n.type)) favAdd++;
            if (NOTIFICATION_PHOTO_LIKE.equals(n.type)) photoLikes++;
            if (NOTIFICATION_PROFILE_VISITOR.equals(n.type)) guests++;
        }
        int newDailyMatches = 0;
        DailyMatches dm = dailyMatches.get(user.id);
        if (dm != null) {
            for (String id : dm.userIds) if (find(userLikes, user.id, id) == null) newDailyMatches++;
        }
        int newEvents = 0;
        for (Event e : events.values()) {
            if (e.cityId != null && e.cityId.equals(user.cityId) && e.endDt > now() && !e.viewedAt.containsKey(user.id)) newEvents++;
        }
        int blocked = 0, hidden = 0;
        for (Relation r : blocks) if (r.fromId.equals(user.id)) blocked++;
        for (Relation r : hides) if (r.fromId.equals(user.id)) hidden++;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("newMessagesCount", newMessages);
        c.put("newNotificationsCount", newMessages + favAdd + photoLikes + guests);
        c.put("newPhotoLikesCount", photoLikes);
        c.put("newFavAddCount", favAdd);
        c.put("newGuestsCount", guests);
        c.put("newDailyMatchesCount", newDailyMatches);
        c.put("newEventsCount", newEvents);
        c.put("blockedUsersCount", blocked);
        c.put("hiddenUsersCount", hidden);
        return c;
    }

    /** Tells the user's live sockets about a change. */
    public void push(String userId, int code, Map<String, Object> payload) {
        Map<String, Object> message = new LinkedHashMap<>(payload);
        message.put("e", code);
        User user = users.get(userId);
        if (user != null) message.putAll(counters(user));
        for (Listener l : listeners) l.push(userId, code, message);
    }
}
