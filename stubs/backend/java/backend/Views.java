/*
 * Stand-in for the app's backend for local runs and tests: turns what the store holds into the
 * answer shapes of the local backend's schema (schema.graphqls), as one user sees them.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Views {
    /** Key under which a map keeps the store object it shows. */
    static final String ENTITY = "__entity";
    /** Key naming the schema type of a Node map. */
    static final String TYPE = "__type";

    static final List<String> SOCIAL_INFO_KEYS = Arrays.asList("language", "relationshipStatus", "bodyType", "height",
            "hairColor", "eyeColor", "kidsAtHome", "wantsKids", "ethnicity", "education", "occupation", "religion", "smokes",
            "drinks", "income", "politicalViews", "intent", "tribe", "role", "sexuality", "gender");
    static final List<String> SEARCH_LIST_KEYS = Arrays.asList("bodyType", "drinks", "education", "ethnicity", "eyeColor",
            "gender", "hairColor", "intent", "kidsAtHome", "politicalViews", "relationshipStatus", "religion", "role",
            "sexuality", "smokes", "tribe", "wantsKids");
    static final List<String> PREFERENCE_KEYS = Arrays.asList("emailNotifications", "pushNotifications",
            "addUserToFavAfterEvent", "receiveQuickReplay", "receiveFlirtBomb", "connectWithPossibleMatches");

    static final long ONLINE_SECONDS = 5 * 60;
    static final long BOOST_SECONDS = 30 * 60;

    static Map<String, Object> city(Req req, String cityId) {
        Map<String, Object> city = cityId == null ? null : req.store.city(cityId);
        if (city != null) req.cityIds.add(cityId);
        return city;
    }

    static Map<String, Object> question(Req req, Map<String, Object> question) {
        req.questionIds.add((String) question.get("id"));
        return (Map<String, Object>) withBase(req, question);
    }

    static Map<String, Object> pageInfo(boolean hasNextPage, boolean hasPreviousPage) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hasNextPage", hasNextPage);
        m.put("hasPreviousPage", hasPreviousPage);
        return m;
    }

    static Integer seconds(Long value) {
        return value == null ? null : (int) (long) value;
    }

    /** Replaces {base} in config texts with the backend's http address. */
    static Object withBase(Req req, Object value) {
        if (value instanceof String) return ((String) value).replace("{base}", req.baseUrl);
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(withBase(req, o));
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put((String) e.getKey(), withBase(req, e.getValue()));
            return map;
        }
        return value;
    }

    static String online(Store store, Store.User u) {
        long idle = store.now() - u.lastSeenAt;
        if (idle <= ONLINE_SECONDS) return "MGraphOnlineStatusEnumOnline";
        if (idle <= Store.DAY_SECONDS) return "MGraphOnlineStatusEnumRecently";
        return "MGraphOnlineStatusEnumOffline";
    }

    static String zodiacSign(String birthdate) {
        String[] parts = birthdate.split("-");
        int md = Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
        int[] ends = {119, 218, 320, 419, 520, 620, 722, 822, 922, 1022, 1121, 1221};
        String[] signs = {"capricorn", "aquarius", "pisces", "aries", "taurus", "gemini", "cancer", "leo", "virgo", "libra",
                "scorpio", "sagittarius"};
        for (int i = 0; i < ends.length; i++) if (md <= ends[i]) return signs[i];
        return "capricorn";
    }

    /** A user as the request's viewer sees them; the viewer's own profile carries its private fields. */
    static Map<String, Object> user(Req req, Store.User u) {
        Store store = req.store;
        long now = store.now();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(ENTITY, u);
        m.put(TYPE, "User");
        m.put("id", u.id);
        m.put("firstName", u.firstName);
        m.put("sex", u.sex);
        m.put("zodiacSign", zodiacSign(u.birthdate));
        m.put("cityId", u.cityId);
        m.put("city", city(req, u.cityId));
        m.put("fullYears", u.age(now));
        Map<String, Object> socialInfo = new LinkedHashMap<>();
        for (String key : SOCIAL_INFO_KEYS) socialInfo.put(key, u.socialInfo.get(key));
        m.put("socialInfo", socialInfo);
        m.put("ownWords", u.ownWords);
        m.put("interests", new ArrayList<>(u.interests));
        m.put("instagramPhotos", new ArrayList<>(u.instagramPhotos));
        Map<String, Object> partner = new LinkedHashMap<>();
        for (String key : SOCIAL_INFO_KEYS) partner.put(key, u.partner.getOrDefault(key, Collections.emptyList()));
        m.put("partner", partner);
        Map<String, Object> verification = new LinkedHashMap<>();
        verification.put("phone", u.phoneVerified);
        verification.put("photo", u.photoVerified);
        verification.put("instagram", !u.instagramPhotos.isEmpty());
        verification.put("facebook", u.fromFb);
        verification.put("vip", u.isVip(now));
        m.put("verification", verification);
        Map<String, Integer> giftCounts = new LinkedHashMap<>();
        for (Store.GiftSent g : store.gifts) if (g.toId.equals(u.id)) giftCounts.merge(g.giftId, 1, Integer::sum);
        List<Object> gifts = new ArrayList<>();
        for (Map.Entry<String, Integer> e : giftCounts.entrySet()) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", e.getKey());
            g.put("count", e.getValue());
            gifts.add(g);
        }
        m.put("gifts", gifts);
        m.put("online", online(store, u));
        if (u == req.viewer) ownFields(req, u, m);
        return m;
    }

    private static void ownFields(Req req, Store.User u, Map<String, Object> m) {
        Store store = req.store;
        long now = store.now();
        m.put("dbId", String.valueOf(u.dbId));
        m.put("email", u.email);
        m.put("birthdate", u.birthdate);
        m.put("isVip", u.isVip(now));
        m.put("lookingFor", u.lookingFor);
        m.put("seekingAgeFrom", u.seekingAgeFrom);
        m.put("seekingAgeTo", u.seekingAgeTo);
        Map<String, Object> boosts = new LinkedHashMap<>();
        boosts.put("count", u.boostsCount);
        boosts.put("activated", u.boostUsedAt != null && u.boostUsedAt + BOOST_SECONDS > now);
        boosts.put("lastUsed", seconds(u.boostUsedAt));
        m.put("boosts", boosts);
        m.put("hasActiveBoostsSubscription", u.boostsSubscription);
        m.put("autoreply", u.autoreply);
        m.put("isFromFb", u.fromFb);
        m.put("isFromGoogle", u.fromGoogle);
        if (u.photoDeletionReason != null) {
            Map<String, Object> reason = new LinkedHashMap<>();
            reason.put("photoId", u.photoDeletionPhotoId);
            reason.put("reason", u.photoDeletionReason);
            m.put("photoDeletionReason", reason);
        }
        m.put("vipDaysCount", u.isVip(now) ? (int) ((u.vipExpiresAt - now + Store.DAY_SECONDS - 1) / Store.DAY_SECONDS) : 0);
        m.put("vipExpiresDate", seconds(u.vipExpiresAt));
        Map<String, Object> search = new LinkedHashMap<>();
        search.put("sex", u.searchSettings.get("sex"));
        search.put("ageFrom", u.searchSettings.get("ageFrom"));
        search.put("ageTo", u.searchSettings.get("ageTo"));
        search.put("city", city(req, (String) u.searchSettings.get("cityId")));
        search.put("distance", u.searchSettings.get("distance"));
        search.put("heightFrom", u.searchSettings.get("heightFrom"));
        search.put("heightTo", u.searchSettings.get("heightTo"));
        for (String key : SEARCH_LIST_KEYS) search.put(key, u.searchSettings.getOrDefault(key, Collections.emptyList()));
        m.put("searchSettings", search);
        m.put("counters", store.counters(u));
        // the app compares these with the clock unboxed: 0 when nothing waits
        m.put("nextGiftDt", u.nextGiftAt != null && u.nextGiftAt > now ? seconds(u.nextGiftAt) : 0);
        m.put("nextLikeDt", u.nextLikeAt != null && u.nextLikeAt > now ? seconds(u.nextLikeAt) : 0);
        Map<String, Object> preferences = new LinkedHashMap<>();
        for (String key : PREFERENCE_KEYS) preferences.put(key, u.preferences.getOrDefault(key, Boolean.TRUE));
        m.put("preferences", preferences);
        m.put("usedTrial", u.usedTrial);
        m.put("rwExp", false);
        m.put("deactivated", u.deactivated);
        m.put("hidden", u.hidden);
        m.put("agreementsAccepted", u.agreementsAccepted);
    }

    /** What lies between the viewer and another user. */
    static Map<String, Object> viewerRelated(Req req, Store.User other) {
        Store store = req.store;
        Store.User v = req.viewer();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(ENTITY, other);
        m.put("winked", store.has(store.winks, v.id, other.id));
        m.put("blocked", store.has(store.blocks, v.id, other.id));
        m.put("userBlockedViewer", store.has(store.blocks, other.id, v.id));
        m.put("hidden", store.has(store.hides, v.id, other.id));
        m.put("userWinkedViewer", store.has(store.winks, other.id, v.id));
        m.put("faved", store.has(store.favourites, v.id, other.id));
        Store.Relation like = store.find(store.userLikes, v.id, other.id);
        // null: not yet liked or passed (the app rates only those)
        m.put("liked", like == null ? null : like.positive);
        Store.Relation likedMe = store.find(store.userLikes, other.id, v.id);
        m.put("userLikedViewer", likedMe != null && likedMe.positive);
        m.put("userFavedViewer", store.has(store.favourites, other.id, v.id));
        m.put("canSendMessage", !store.isBlockedEitherWay(v.id, other.id) && other.isListed());
        Map<String, Object> notifications = new LinkedHashMap<>();
        notifications.put("photoLike", unread(store, v, other, Store.NOTIFICATION_PHOTO_LIKE));
        notifications.put("profileVisit", unread(store, v, other, Store.NOTIFICATION_PROFILE_VISITOR));
        notifications.put("favorite", unread(store, v, other, Store.NOTIFICATION_FAV_ADD));
        m.put("notifications", notifications);
        return m;
    }

    private static Map<String, Object> unread(Store store, Store.User v, Store.User other, String type) {
        int count = 0;
        for (Store.Notification n : store.notifications) {
            if (n.userId.equals(v.id) && n.fromId.equals(other.id) && n.type.equals(type) && !n.viewed) count++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("unreadCount", count);
        return m;
    }

    /** The chat with another user, newest first, a page of older messages after the cursor. */
    static Map<String, Object> messages(Req req, Store.User other, String after, Integer first) {
        Store store = req.store;
        Store.User v = req.viewer();
        List<Store.Message> chat = store.chat(v.id, other.id);
        Collections.reverse(chat);
        int start = 0;
        if (after != null && !after.isEmpty()) {
            for (int i = 0; i < chat.size(); i++) if (chat.get(i).id.equals(after)) start = i + 1;
        }
        int size = first != null ? first : 20;
        int end = Math.min(chat.size(), start + size);
        List<Object> edges = new ArrayList<>();
        for (Store.Message msg : chat.subList(start, end)) {
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("id", msg.id);
            node.put("giftId", msg.giftId);
            node.put("giphyId", msg.giphyId);
            node.put("senderId", msg.fromId);
            node.put("text", msg.text);
            node.put("dt", (int) msg.dt);
            node.put("viewed", msg.viewed);
            node.put("type", msg.type);
            Map<String, Object> edge = new LinkedHashMap<>();
            edge.put("node", node);
            edge.put("cursor", msg.id);
            edges.add(edge);
        }
        int unread = 0;
        for (Store.Message msg : chat) if (msg.toId.equals(v.id) && !msg.viewed) unread++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("edges", edges);
        m.put("unreadCount", unread);
        m.put("pageInfo", pageInfo(end < chat.size(), start > 0));
        m.put("cursor", end > start ? chat.get(end - 1).id : after);
        return m;
    }

    static Map<String, Object> photo(Req req, Store.Photo p) {
        Store store = req.store;
        String url = p.sourceUrl != null ? p.sourceUrl : req.baseUrl + "/photo/" + p.id;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(ENTITY, p);
        m.put(TYPE, "Photo");
        m.put("id", p.id);
        m.put("private", p.isPrivate);
        m.put("main", p.main);
        m.put("moderated", p.moderated);
        Map<String, Object> big = new LinkedHashMap<>();
        big.put("url", url);
        m.put("photo_big", big);
        Map<String, Object> preview = new LinkedHashMap<>();
        preview.put("url", url);
        m.put("photo_preview", preview);
        boolean liked = false;
        if (req.viewer != null) {
            for (Store.PhotoLike l : store.photoLikes) if (l.photoId.equals(p.id) && l.userId.equals(req.viewer.id)) liked = true;
        }
        Map<String, Object> related = new LinkedHashMap<>();
        related.put("liked", liked);
        m.put("viewerRelated", related);
        return m;
    }

    /** A user's photos without those already shown (excludeIds), at most first. */
    static Map<String, Object> photos(Req req, Store.User u, List<String> excludeIds, Integer first) {
        List<Store.Photo> all = req.store.photosOf(u.id);
        List<Object> edges = new ArrayList<>();
        int left = 0;
        for (Store.Photo p : all) {
            if (excludeIds != null && excludeIds.contains(p.id)) continue;
            if (first != null && edges.size() >= first) {
                left++;
                continue;
            }
            Map<String, Object> edge = new LinkedHashMap<>();
            edge.put("node", photo(req, p));
            edges.add(edge);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("edges", edges);
        m.put("totalCount", all.size());
        m.put("pageInfo", pageInfo(left > 0, excludeIds != null && !excludeIds.isEmpty()));
        return m;
    }

    /**
     * A user's answers; type picks them against the viewer's own: default (all), same, different
     * or noAnswer (questions the viewer has not answered). A skip (answer 0) is no answer: the
     * user's own are not listed, and the viewer's are in no type but default.
     */
    static Map<String, Object> answers(Req req, Store.User u, String type, String after, Integer first) {
        Store store = req.store;
        Store.User v = req.viewer;
        List<Store.Answer> all = store.answersOf(u.id);
        all.removeIf(a -> a.answer == 0);
        List<Store.Answer> picked = new ArrayList<>();
        int same = 0, noAnswer = 0;
        for (Store.Answer a : all) {
            Store.Answer mine = v == null ? null : store.answerOf(v.id, a.questionId);
            String kind = mine == null ? "noAnswer" : mine.answer == 0 ? "skipped" : mine.answer == a.answer ? "same" : "different";
            if ("same".equals(kind)) same++;
            if ("noAnswer".equals(kind)) noAnswer++;
            if (type == null || "default".equals(type) || type.equals(kind)) picked.add(a);
        }
        int start = 0;
        if (after != null && !after.isEmpty()) {
            for (int i = 0; i < picked.size(); i++) if (picked.get(i).id.equals(after)) start = i + 1;
        }
        int end = first == null ? picked.size() : Math.min(picked.size(), start + first);
        List<Object> edges = new ArrayList<>();
        for (Store.Answer a : picked.subList(start, end)) {
            Map<String, Object> question = store.question(a.questionId);
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("id", a.id);
            node.put("questionId", a.questionId);
            node.put("question", question == null ? null : question(req, question));
            node.put("answer", a.answer);
            Store.Answer mine = v == null ? null : store.answerOf(v.id, a.questionId);
            Map<String, Object> related = new LinkedHashMap<>();
            related.put("answer", mine == null ? null : mine.answer);
            node.put("viewerRelated", related);
            Map<String, Object> edge = new LinkedHashMap<>();
            edge.put("node", node);
            edge.put("cursor", a.id);
            edges.add(edge);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("edges", edges);
        m.put("pageInfo", pageInfo(end < picked.size(), start > 0));
        m.put("totalCount", all.size());
        m.put("sameTotalCount", same);
        m.put("noAnswerTotalCount", noAnswer);
        return m;
    }

    /** A page of users: those not in excludeIds, at most first. */
    static Map<String, Object> connection(Req req, List<Store.User> users, List<String> excludeIds, int first) {
        List<Object> edges = new ArrayList<>();
        int left = 0;
        for (Store.User u : users) {
            if (excludeIds != null && excludeIds.contains(u.id)) continue;
            if (edges.size() >= first) {
                left++;
                continue;
            }
            Map<String, Object> edge = new LinkedHashMap<>();
            edge.put("node", user(req, u));
            edge.put("cursor", u.id);
            edges.add(edge);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("edges", edges);
        m.put("pageInfo", pageInfo(left > 0, excludeIds != null && !excludeIds.isEmpty()));
        return m;
    }

    static Map<String, Object> event(Req req, Store.Event e) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(TYPE, "Event");
        m.put("id", e.id);
        m.put("name", e.name);
        m.put("logo", e.logo);
        m.put("description", e.description);
        m.put("address1", e.address1);
        m.put("address2", e.address2);
        m.put("latitude", e.latitude);
        m.put("longitude", e.longitude);
        m.put("sharingLink", e.sharingLink);
        m.put("cityId", e.cityId);
        city(req, e.cityId);
        m.put("free", e.free);
        m.put("popular", e.popular);
        m.put("useCompositeAddress", e.useCompositeAddress);
        m.put("startDt", (int) e.startDt);
        m.put("endDt", (int) e.endDt);
        Map<String, Object> related = new LinkedHashMap<>();
        String viewerId = req.viewer == null ? "" : req.viewer.id;
        related.put("interested", e.interestedUserIds.contains(viewerId));
        related.put("viewDt", seconds(e.viewedAt.get(viewerId)));
        m.put("viewerRelated", related);
        return m;
    }
}
