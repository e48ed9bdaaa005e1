/*
 * Stand-in for the app's backend for local runs and tests: the GraphQL API of the local backend.
 * graphql-java runs the app's operation texts against schema.graphqls; the resolvers here compute
 * every answer from the store and the request.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.GraphQLError;
import graphql.GraphqlErrorBuilder;
import graphql.execution.AsyncSerialExecutionStrategy;
import graphql.execution.DataFetcherExceptionHandler;
import graphql.execution.DataFetcherExceptionHandlerResult;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.GraphQLSchema;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;
import graphql.schema.idl.TypeRuntimeWiring;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.regex.Pattern;

public class Api {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /** Mutation fields the app reads errors from (GraphqlData); other mutations answer errors at the top level. */
    private static final Set<String> PAYLOAD_ERROR_FIELDS = new HashSet<>(Arrays.asList("photoLike", "photoPrivate",
            "markNotificationAsViewed", "markChatsAsViewed", "addChatMessage", "removeNotification", "removePhotoLike", "dmLike",
            "qmLike", "qmUndoLike", "addInterests", "removeInterests", "addFeedback", "addInstallation", "answer",
            "removeInstallation", "useBoost", "buyBoosts", "userRegistration", "updateProfile", "updateUserPreferences",
            "changeEmail", "removeUser", "remindPassword", "changePassword", "finishRegistration", "removePhoto", "viewProfile",
            "addFavorite", "removeFavorite", "reportUser", "blockUser", "unblockUser", "hideUser", "unhideUser", "sendGift",
            "acceptAgreements", "reportPhoto", "makePhotoMain", "addInstallationInfo", "generateAccessToken",
            "addInstagramPhotos", "buyVip", "hideChats", "delayedChat", "disableAutoReply", "wink"));

    private final Store mStore;
    private final GraphQL mGraphql;

    public Api(Store store) {
        mStore = store;
        TypeDefinitionRegistry types;
        try (Reader reader = new InputStreamReader(Api.class.getResourceAsStream("/backend/schema.graphqls"), StandardCharsets.UTF_8)) {
            types = new SchemaParser().parse(reader);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read backend/schema.graphqls", e);
        }
        GraphQLSchema schema = new SchemaGenerator().makeExecutableSchema(types, wiring());
        DataFetcherExceptionHandler handler = params -> {
            Throwable t = params.getException();
            if (t instanceof CompletionException && t.getCause() != null) t = t.getCause();
            String key = t instanceof Fault ? ((Fault) t).key : "server.error";
            if (!(t instanceof Fault)) t.printStackTrace();
            GraphQLError error = GraphqlErrorBuilder.newError().message(t.getMessage() == null ? t.toString() : t.getMessage())
                    .path(params.getPath()).location(params.getSourceLocation())
                    .extensions(Collections.singletonMap("key", key)).build();
            return CompletableFuture.completedFuture(DataFetcherExceptionHandlerResult.newResult(error).build());
        };
        // Serial for queries too: "nodes" lists the cities and questions met by the fields before it.
        mGraphql = GraphQL.newGraphQL(schema)
                .queryExecutionStrategy(new AsyncSerialExecutionStrategy(handler))
                .mutationExecutionStrategy(new AsyncSerialExecutionStrategy(handler))
                .defaultDataFetcherExceptionHandler(handler)
                .build();
    }

    public GraphQLSchema schema() {
        return mGraphql.getGraphQLSchema();
    }

    public Map<String, Object> execute(String query, Map<String, Object> variables, String accessToken, String baseUrl, String remoteIp) {
        return execute(query, variables, accessToken, baseUrl, remoteIp, null);
    }

    /**
     * Runs one request; the answer is {data, errors[{message, key…}]}, every error with a key.
     * client is the app's CLIENT header (JSON), when it sent one.
     */
    public Map<String, Object> execute(String query, Map<String, Object> variables, String accessToken, String baseUrl, String remoteIp, String client) {
        synchronized (mStore) {
            Req req = new Req(mStore, baseUrl, remoteIp, accessToken);
            JsonElement metric = client == null ? null : JsonParser.parseString(client).getAsJsonObject().get("metric");
            req.miles = metric != null && "0".equals(metric.getAsString());
            if (req.viewer != null) req.viewer.lastSeenAt = mStore.now();
            ExecutionInput input = ExecutionInput.newExecutionInput()
                    .query(query == null ? "" : query)
                    .variables(variables == null ? Collections.emptyMap() : variables)
                    .graphQLContext(Collections.singletonMap(Req.class, req))
                    .build();
            ExecutionResult result = mGraphql.execute(input);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("data", result.getData());
            if (!result.getErrors().isEmpty()) {
                List<Object> errors = new ArrayList<>();
                for (GraphQLError error : result.getErrors()) {
                    Map<String, Object> e = new LinkedHashMap<>(error.toSpecification());
                    Object key = error.getExtensions() == null ? null : error.getExtensions().get("key");
                    e.put("key", key != null ? key : "graphql." + error.getErrorType().toString().toLowerCase());
                    errors.add(e);
                }
                answer.put("errors", errors);
            }
            return answer;
        }
    }

    // wiring

    private RuntimeWiring wiring() {
        TypeRuntimeWiring.Builder query = TypeRuntimeWiring.newTypeWiring("Query")
                .dataFetcher("viewer", env -> new LinkedHashMap<String, Object>())
                .dataFetcher("node", env -> node(req(env), env.getArgument("id")))
                .dataFetcher("nodes", env -> nodes(req(env)));
        TypeRuntimeWiring.Builder viewer = TypeRuntimeWiring.newTypeWiring("Viewer")
                .dataFetcher("profile", env -> Views.user(req(env), req(env).viewer()))
                .dataFetcher("accessToken", env -> {
                    req(env).viewer();
                    return req(env).accessToken;
                })
                .dataFetcher("dataAnalytics", env -> dataAnalytics(req(env)))
                .dataFetcher("appConfig", env -> Views.withBase(req(env), mStore.config))
                .dataFetcher("ipCity", env -> ipCity(req(env)))
                .dataFetcher("emailError", env -> emailError(env.getArgument("email")))
                .dataFetcher("cities", env -> cities(req(env), env.getArgument("prefix")))
                .dataFetcher("questions", env -> questions(req(env), env.getArgument("type"), env.getArgument("after"), env.getArgument("first")))
                .dataFetcher("dailyMatches", env -> dailyMatches(req(env)))
                .dataFetcher("peopleAround", env -> peopleAround(req(env), env.getArguments()))
                .dataFetcher("quickMatches", env -> quickMatches(req(env)))
                .dataFetcher("likedUsers", env -> relationUsers(req(env), mStore.userLikes, env.getArgument("excludeIds")))
                .dataFetcher("blockedUsers", env -> relationUsers(req(env), mStore.blocks, env.getArgument("excludeIds")))
                .dataFetcher("hiddenUsers", env -> relationUsers(req(env), mStore.hides, env.getArgument("excludeIds")))
                .dataFetcher("favoriteUsers", env -> relationUsers(req(env), mStore.favourites, env.getArgument("excludeIds")))
                .dataFetcher("chatUsers", env -> chatUsers(req(env), env.getArgument("excludeIds"), env.getArgument("firstNamePrefix")))
                .dataFetcher("notificationUsers", env -> notificationUsers(req(env), env.getArgument("excludeIds"), env.getArgument("type")))
                .dataFetcher("events", env -> events(req(env), env.getArguments()))
                .dataFetcher("webSockets", env -> webSockets(req(env), env.getArgument("socketId")));
        TypeRuntimeWiring.Builder user = TypeRuntimeWiring.newTypeWiring("User")
                .dataFetcher("answers", env -> Views.answers(req(env), entity(env), env.getArgument("type"), env.getArgument("after"), env.getArgument("first")))
                .dataFetcher("photos", env -> Views.photos(req(env), entity(env), env.getArgument("excludeIds"), env.getArgument("first")))
                .dataFetcher("viewerRelated", env -> Views.viewerRelated(req(env), entity(env)));
        TypeRuntimeWiring.Builder viewerRelated = TypeRuntimeWiring.newTypeWiring("UserViewerRelated")
                .dataFetcher("messages", env -> Views.messages(req(env), entity(env), env.getArgument("after"), env.getArgument("first")));
        TypeRuntimeWiring.Builder mutation = TypeRuntimeWiring.newTypeWiring("Mutation");
        mutation(mutation, "userRegistration", this::userRegistration);
        mutation(mutation, "addInstallationInfo", (req, in) -> {
            req.viewer().registrationInfo = str(in, "info");
            return payload(req, in);
        });
        mutation(mutation, "generateAccessToken", this::generateAccessToken);
        mutation(mutation, "restoreUser", this::restoreUser);
        mutation(mutation, "remindPassword", this::remindPassword);
        mutation(mutation, "changeEmail", this::changeEmail);
        mutation(mutation, "changePassword", this::changePassword);
        mutation(mutation, "removeUser", (req, in) -> {
            Store.User u = req.viewer();
            u.selfDeleted = true;
            mStore.accessTokens.values().removeIf(id -> id.equals(u.id));
            return payload(req, in);
        });
        mutation(mutation, "finishRegistration", (req, in) -> {
            req.viewer().registrationFinished = true;
            return payload(req, in);
        });
        mutation(mutation, "acceptAgreements", (req, in) -> {
            req.viewer().agreementsAccepted = true;
            return payload(req, in);
        });
        mutation(mutation, "deactivateAccount", (req, in) -> flag(req, in, u -> u.deactivated = true));
        mutation(mutation, "activateAccount", (req, in) -> flag(req, in, u -> u.deactivated = false));
        mutation(mutation, "hideViewer", (req, in) -> flag(req, in, u -> u.hidden = true));
        mutation(mutation, "unhideViewer", (req, in) -> flag(req, in, u -> u.hidden = false));
        mutation(mutation, "disableAutoReply", (req, in) -> flag(req, in, u -> u.autoreply = null));
        mutation(mutation, "removeInstagramPhotos", (req, in) -> flag(req, in, u -> u.instagramPhotos.clear()));
        mutation(mutation, "addInstagramPhotos", this::addInstagramPhotos);
        mutation(mutation, "updateProfile", this::updateProfile);
        mutation(mutation, "updateUserPreferences", (req, in) -> {
            Store.User u = req.viewer();
            for (String key : Views.PREFERENCE_KEYS) if (in.get(key) != null) u.preferences.put(key, (Boolean) in.get(key));
            return payload(req, in);
        });
        mutation(mutation, "addInstallation", this::addInstallation);
        mutation(mutation, "removeInstallation", (req, in) -> {
            String installationId = str(in, "installationId");
            if (installationId == null) throw new Fault("invalid.installation.id", "The installation id is missing.");
            mStore.installations.remove(installationId);
            return payload(req, in);
        });
        mutation(mutation, "answer", this::answer);
        mutation(mutation, "addInterests", (req, in) -> interests(req, in, true));
        mutation(mutation, "removeInterests", (req, in) -> interests(req, in, false));
        mutation(mutation, "wink", this::wink);
        mutation(mutation, "viewProfile", this::viewProfile);
        mutation(mutation, "addFavorite", this::addFavorite);
        mutation(mutation, "removeFavorite", (req, in) -> relation(req, in, mStore.favourites, false));
        mutation(mutation, "blockUser", (req, in) -> relation(req, in, mStore.blocks, true));
        mutation(mutation, "unblockUser", (req, in) -> relation(req, in, mStore.blocks, false));
        mutation(mutation, "hideUser", (req, in) -> relation(req, in, mStore.hides, true));
        mutation(mutation, "unhideUser", (req, in) -> relation(req, in, mStore.hides, false));
        mutation(mutation, "delayedChat", (req, in) -> relation(req, in, mStore.delayedChats, true));
        mutation(mutation, "dmLike", this::userLike);
        mutation(mutation, "qmLike", this::userLike);
        mutation(mutation, "qmUndoLike", (req, in) -> relation(req, in, mStore.userLikes, false));
        mutation(mutation, "markChatsAsViewed", this::markChatsAsViewed);
        mutation(mutation, "hideChats", (req, in) -> {
            Store.User v = req.viewer();
            for (String id : chatIds(req, in)) mStore.add(mStore.hiddenChats, v.id, id);
            return payload(req, in);
        });
        mutation(mutation, "markNotificationAsViewed", (req, in) -> notifications(req, in, true));
        mutation(mutation, "removeNotification", (req, in) -> notifications(req, in, false));
        mutation(mutation, "addChatMessage", this::addChatMessage);
        mutation(mutation, "photoLike", this::photoLike);
        mutation(mutation, "removePhotoLike", (req, in) -> {
            Store.User v = req.viewer();
            String photoId = str(in, "photoId");
            mStore.photoLikes.removeIf(l -> l.userId.equals(v.id) && l.photoId.equals(photoId));
            return payload(req, in);
        });
        mutation(mutation, "photoPrivate", (req, in) -> {
            ownPhoto(req, str(in, "photoId")).isPrivate = Boolean.TRUE.equals(in.get("isPrivate"));
            return payload(req, in);
        });
        mutation(mutation, "makePhotoMain", (req, in) -> {
            Store.Photo photo = ownPhoto(req, str(in, "photoId"));
            for (Store.Photo p : mStore.photosOf(photo.ownerId)) p.main = p == photo;
            photo.isPrivate = false;
            return payload(req, in);
        });
        mutation(mutation, "removePhoto", (req, in) -> {
            Store.Photo photo = ownPhoto(req, str(in, "photoId"));
            mStore.photos.remove(photo.id);
            mStore.photoLikes.removeIf(l -> l.photoId.equals(photo.id));
            List<Store.Photo> left = mStore.photosOf(photo.ownerId);
            if (photo.main && !left.isEmpty()) left.get(0).main = true;
            return payload(req, in);
        });
        mutation(mutation, "reportPhoto", (req, in) -> report(req, in, null, str(in, "photoId")));
        mutation(mutation, "reportUser", (req, in) -> report(req, in, str(in, "userId"), null));
        mutation(mutation, "addFeedback", (req, in) -> report(req, in, null, null));
        mutation(mutation, "sendGift", this::sendGift);
        mutation(mutation, "addEventToInteresting", (req, in) -> {
            event(str(in, "eventId")).interestedUserIds.add(req.viewer().id);
            return payload(req, in);
        });
        mutation(mutation, "removeEventFromInteresting", (req, in) -> {
            event(str(in, "eventId")).interestedUserIds.remove(req.viewer().id);
            return payload(req, in);
        });
        mutation(mutation, "markEventsAsViewed", (req, in) -> {
            for (String id : strings(in, "eventIds")) event(id).viewedAt.putIfAbsent(req.viewer().id, mStore.now());
            return payload(req, in);
        });
        mutation(mutation, "buyVip", this::buyVip);
        mutation(mutation, "buyBoosts", this::buyBoosts);
        mutation(mutation, "useBoost", this::useBoost);
        return RuntimeWiring.newRuntimeWiring()
                .type(query).type(viewer).type(user).type(viewerRelated).type(mutation)
                .type(TypeRuntimeWiring.newTypeWiring("Node").typeResolver(env ->
                        env.getSchema().getObjectType((String) ((Map<?, ?>) env.getObject()).get(Views.TYPE))))
                .build();
    }

    private interface Resolver {
        Object resolve(Req req, Map<String, Object> input);
    }

    private interface Change {
        void apply(Store.User user);
    }

    /** A mutation whose errors go into its payload when the app reads them there, else to the top level. */
    private void mutation(TypeRuntimeWiring.Builder builder, String field, Resolver resolver) {
        DataFetcher<Object> fetcher = env -> {
            Req req = req(env);
            Map<String, Object> input = env.getArgument("input");
            if (input == null) input = Collections.emptyMap();
            try {
                return resolver.resolve(req, input);
            } catch (Fault fault) {
                if (!PAYLOAD_ERROR_FIELDS.contains(field)) throw fault;
                Map<String, Object> payload = new LinkedHashMap<>();
                payload.put("clientMutationId", input.get("clientMutationId"));
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("message", fault.getMessage());
                error.put("key", fault.key);
                payload.put("errors", Collections.singletonList(error));
                return payload;
            }
        };
        builder.dataFetcher(field, fetcher);
    }

    private static Req req(DataFetchingEnvironment env) {
        return env.getGraphQlContext().get(Req.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> T entity(DataFetchingEnvironment env) {
        return (T) ((Map<String, Object>) env.getSource()).get(Views.ENTITY);
    }

    private static String str(Map<String, Object> in, String key) {
        Object value = in.get(key);
        if (value == null) return null;
        String s = value.toString().trim();
        return s.isEmpty() ? null : s;
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Map<String, Object> in, String key) {
        Object value = in.get(key);
        return value == null ? null : (List<String>) value;
    }

    private Map<String, Object> payload(Req req, Map<String, Object> in) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("clientMutationId", in.get("clientMutationId"));
        payload.put("errors", Collections.emptyList());
        payload.put("viewer", new LinkedHashMap<String, Object>());
        return payload;
    }

    /** Keeps the standard-resolution address of each imported Instagram image the viewer does not hold yet. */
    private Map<String, Object> addInstagramPhotos(Req req, Map<String, Object> in) {
        String data = str(in, "data");
        if (data == null) throw new Fault("instagram.data", "No Instagram photos were sent.");
        Store.User u = req.viewer();
        for (com.google.gson.JsonElement media : com.google.gson.JsonParser.parseString(data).getAsJsonArray()) {
            String url = media.getAsJsonObject().getAsJsonObject("images").getAsJsonObject("standard_resolution").get("url").getAsString();
            if (!u.instagramPhotos.contains(url)) u.instagramPhotos.add(url);
        }
        return payload(req, in);
    }

    private Map<String, Object> flag(Req req, Map<String, Object> in, Change change) {
        change.apply(req.viewer());
        return payload(req, in);
    }

    // queries

    private Object node(Req req, String id) {
        if (id != null) {
            Store.User u = mStore.users.get(id);
            if (u != null && !u.deleted && !u.selfDeleted) return Views.user(req, u);
            Store.Photo p = mStore.photos.get(id);
            if (p != null) return Views.photo(req, p);
            Store.Event e = mStore.events.get(id);
            if (e != null) return Views.event(req, e);
        }
        throw new Fault("node.not.found", "This item no longer exists.");
    }

    private Map<String, Object> nodes(Req req) {
        List<Object> cities = new ArrayList<>();
        for (String id : req.cityIds) cities.add(mStore.city(id));
        List<Object> questions = new ArrayList<>();
        for (String id : req.questionIds) questions.add(Views.withBase(req, mStore.question(id)));
        Map<String, Object> nodes = new LinkedHashMap<>();
        nodes.put("cities", cities);
        nodes.put("questions", questions);
        return nodes;
    }

    private Map<String, Object> dataAnalytics(Req req) {
        Store.User u = req.viewer();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("showTrial", !u.usedTrial && !u.isVip(mStore.now()));
        return m;
    }

    private Map<String, Object> ipCity(Req req) {
        String cityId = mStore.ipCities.get(req.remoteIp);
        if (cityId == null) cityId = mStore.ipCities.get("default");
        return Views.city(req, cityId);
    }

    private Map<String, Object> emailError(String email) {
        String message = null;
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            message = "Enter a valid email.";
        } else if (mStore.userByEmail(email) != null) {
            message = "This email is already registered.";
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", message);
        return m;
    }

    private List<Object> cities(Req req, String prefix) {
        List<Object> list = new ArrayList<>();
        // the app sends the prefix URL-encoded ("Los+An")
        String p = prefix == null ? "" : java.net.URLDecoder.decode(prefix, StandardCharsets.UTF_8).trim().toLowerCase();
        for (Map<String, Object> c : mStore.cities) {
            if (((String) c.get("name")).toLowerCase().startsWith(p)) list.add(Views.city(req, (String) c.get("id")));
        }
        return list;
    }

    /** Questions of the type the viewer has not answered yet, a page after the cursor. */
    private Map<String, Object> questions(Req req, String type, String after, Integer first) {
        Store.User v = req.viewer();
        String t = type == null ? "default" : type;
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> q : mStore.questions) {
            if (t.equals(q.get("type")) && mStore.answerOf(v.id, (String) q.get("id")) == null) open.add(q);
        }
        int start = 0;
        if (after != null) {
            for (int i = 0; i < open.size(); i++) if (open.get(i).get("id").equals(after)) start = i + 1;
        }
        int end = first == null ? open.size() : Math.min(open.size(), start + Math.max(first, 0));
        List<Object> edges = new ArrayList<>();
        for (Map<String, Object> q : open.subList(start, end)) {
            Map<String, Object> edge = new LinkedHashMap<>();
            edge.put("node", Views.withBase(req, q));
            edge.put("cursor", q.get("id"));
            edges.add(edge);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("edges", edges);
        m.put("pageInfo", Views.pageInfo(end < open.size(), start > 0));
        return m;
    }

    /** Users the viewer may see at all. */
    private boolean visibleTo(Store.User v, Store.User u) {
        return u != v && u.isListed() && !mStore.isBlockedEitherWay(v.id, u.id);
    }

    private boolean sexMatches(Store.User v, Store.User u, String sex) {
        return (sex == null || sex.equals(u.sex)) && (u.lookingFor == null || u.lookingFor.equals(v.sex));
    }

    private double distanceKm(String cityA, String cityB) {
        Map<String, Object> a = mStore.city(cityA), b = mStore.city(cityB);
        if (a == null || b == null) return Double.MAX_VALUE;
        double lat1 = Math.toRadians(((Number) a.get("lat")).doubleValue()), lat2 = Math.toRadians(((Number) b.get("lat")).doubleValue());
        double dLat = lat2 - lat1, dLon = Math.toRadians(((Number) b.get("lon")).doubleValue() - ((Number) a.get("lon")).doubleValue());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private boolean boosted(Store.User u) {
        return u.boostUsedAt != null && u.boostUsedAt + Views.BOOST_SECONDS > mStore.now();
    }

    /** Boosted first, then the most recently active. */
    private final Comparator<Store.User> mByActivity = (a, b) -> boosted(a) != boosted(b) ? (boosted(a) ? -1 : 1)
            : Long.compare(b.lastSeenAt, a.lastSeenAt);

    /**
     * The search of the people-around screen; the parameters become the viewer's saved search
     * settings.
     */
    private Map<String, Object> peopleAround(Req req, Map<String, Object> args) {
        Store.User v = req.viewer();
        Map<String, Object> saved = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : args.entrySet()) {
            if (!Arrays.asList("first", "excludeIds", "excludeLikes", "excludeBlocks").contains(e.getKey())) saved.put(e.getKey(), e.getValue());
        }
        v.searchSettings = saved;
        List<Store.User> found = search(v, saved, true, req.miles);
        Integer first = (Integer) args.get("first");
        return Views.connection(req, found, strings(args, "excludeIds"), first == null ? 20 : first);
    }

    /** Users matching a search (sex, age, city and distance, in km or miles, and the list filters when asked). */
    @SuppressWarnings("unchecked")
    private List<Store.User> search(Store.User v, Map<String, Object> s, boolean listFilters, boolean miles) {
        long now = mStore.now();
        String cityId = (String) s.get("cityId");
        Integer distance = (Integer) s.get("distance");
        double km = distance == null ? 0 : miles ? distance * 1.609344 : distance;
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : mStore.users.values()) {
            if (!visibleTo(v, u) || mStore.has(mStore.hides, v.id, u.id) || !sexMatches(v, u, (String) s.get("sex"))) continue;
            int age = u.age(now);
            if (s.get("ageFrom") != null && age < (Integer) s.get("ageFrom")) continue;
            if (s.get("ageTo") != null && age > (Integer) s.get("ageTo")) continue;
            if (cityId != null && !cityId.equals(u.cityId) && (distance == null || distanceKm(cityId, u.cityId) > km)) continue;
            if (listFilters) {
                boolean ok = true;
                for (String key : Views.SEARCH_LIST_KEYS) {
                    List<String> wanted = (List<String>) s.get(key);
                    if (wanted != null && !wanted.isEmpty() && !wanted.contains(u.socialInfo.get(key))) ok = false;
                }
                String height = u.socialInfo.get("height");
                if (s.get("heightFrom") != null && (height == null || Integer.parseInt(height) < Integer.parseInt((String) s.get("heightFrom")))) ok = false;
                if (s.get("heightTo") != null && (height == null || Integer.parseInt(height) > Integer.parseInt((String) s.get("heightTo")))) ok = false;
                if (!ok) continue;
            }
            found.add(u);
        }
        found.sort(mByActivity);
        return found;
    }

    /** Today's matches: made once a day from the saved search, without those already liked or passed. */
    private Map<String, Object> dailyMatches(Req req) {
        Store.User v = req.viewer();
        long now = mStore.now();
        Store.DailyMatches dm = mStore.dailyMatches.get(v.id);
        if (dm == null || dm.generatedAt + Store.DAY_SECONDS <= now) {
            dm = new Store.DailyMatches();
            dm.generatedAt = now;
            for (Store.User u : search(v, v.searchSettings, false, req.miles)) {
                if (mStore.find(mStore.userLikes, v.id, u.id) == null && dm.userIds.size() < Store.DAILY_MATCHES_COUNT) dm.userIds.add(u.id);
            }
            mStore.dailyMatches.put(v.id, dm);
        }
        List<Store.User> users = new ArrayList<>();
        for (String id : dm.userIds) {
            Store.User u = mStore.users.get(id);
            if (u != null && visibleTo(v, u) && mStore.find(mStore.userLikes, v.id, id) == null) users.add(u);
        }
        Map<String, Object> m = Views.connection(req, users, null, Store.DAILY_MATCHES_COUNT);
        m.put("nextGenerationTime", (int) (dm.generatedAt + Store.DAY_SECONDS));
        return m;
    }

    private Map<String, Object> quickMatches(Req req) {
        Store.User v = req.viewer();
        List<Store.User> users = new ArrayList<>();
        for (Store.User u : search(v, v.searchSettings, false, req.miles)) if (mStore.find(mStore.userLikes, v.id, u.id) == null) users.add(u);
        return Views.connection(req, users, null, 20);
    }

    /** Users the viewer has a relation to (liked, blocked, hid, faved), newest first. */
    private Map<String, Object> relationUsers(Req req, List<Store.Relation> relations, List<String> excludeIds) {
        Store.User v = req.viewer();
        boolean blocks = relations == mStore.blocks;
        List<Store.Relation> mine = new ArrayList<>();
        for (Store.Relation r : relations) if (r.fromId.equals(v.id) && r.positive) mine.add(r);
        mine.sort((a, b) -> Long.compare(b.dt, a.dt));
        List<Store.User> users = new ArrayList<>();
        for (Store.Relation r : mine) {
            Store.User u = mStore.users.get(r.toId);
            // one who blocked the viewer stays in the viewer's lists (the app shows FrBlocked on acting)
            if (u != null && !u.deleted && !u.selfDeleted && (blocks || !mStore.has(mStore.blocks, v.id, u.id))) users.add(u);
        }
        return Views.connection(req, users, excludeIds, 20);
    }

    /** People the viewer chats with, latest message (or opened chat) first, by first-name prefix. */
    private Map<String, Object> chatUsers(Req req, List<String> excludeIds, String prefix) {
        Store.User v = req.viewer();
        Map<String, Long> last = new LinkedHashMap<>();
        for (Store.Message m : mStore.messages) {
            String other = m.fromId.equals(v.id) ? m.toId : m.toId.equals(v.id) ? m.fromId : null;
            if (other != null) last.merge(other, m.dt, Math::max);
        }
        // a chat the viewer opened without writing yet (delayed chat) is in the list too
        for (Store.Relation r : mStore.delayedChats) if (r.fromId.equals(v.id)) last.merge(r.toId, r.dt, Math::max);
        List<Store.User> users = new ArrayList<>();
        for (String id : last.keySet()) {
            Store.User u = mStore.users.get(id);
            if (u == null || u.deleted || u.selfDeleted || mStore.isBlockedEitherWay(v.id, id) || mStore.has(mStore.hiddenChats, v.id, id)) continue;
            if (prefix != null && !u.firstName.toLowerCase().startsWith(prefix.toLowerCase())) continue;
            users.add(u);
        }
        users.sort((a, b) -> Long.compare(last.get(b.id), last.get(a.id)));
        return Views.connection(req, users, excludeIds, 20);
    }

    /** Who faved the viewer, liked their photos or visited them (type), newest first. */
    private Map<String, Object> notificationUsers(Req req, List<String> excludeIds, String type) {
        Store.User v = req.viewer();
        List<Store.Notification> mine = new ArrayList<>();
        for (Store.Notification n : mStore.notifications) if (n.userId.equals(v.id) && n.type.equals(type)) mine.add(n);
        mine.sort((a, b) -> Long.compare(b.dt, a.dt));
        List<Store.User> users = new ArrayList<>();
        for (Store.Notification n : mine) {
            Store.User u = mStore.users.get(n.fromId);
            if (u != null && visibleTo(v, u) && !users.contains(u)) users.add(u);
        }
        return Views.connection(req, users, excludeIds, 20);
    }

    private Map<String, Object> events(Req req, Map<String, Object> args) {
        Store.User v = req.viewer();
        String cityId = (String) args.get("cityId");
        String type = (String) args.get("type");
        List<String> excludeIds = strings(args, "excludeIds");
        List<Store.Event> found = new ArrayList<>();
        for (Store.Event e : mStore.events.values()) {
            if (e.endDt <= mStore.now() || (excludeIds != null && excludeIds.contains(e.id))) continue;
            if (Boolean.TRUE.equals(args.get("freeOnly")) && !e.free) continue;
            if (args.get("startDt") != null && e.endDt < Long.parseLong((String) args.get("startDt"))) continue;
            if (args.get("endDt") != null && e.startDt > Long.parseLong((String) args.get("endDt"))) continue;
            if ("interesting".equals(type) ? !e.interestedUserIds.contains(v.id) : cityId != null && !cityId.equals(e.cityId)) continue;
            if ("new".equals(type) && e.viewedAt.containsKey(v.id)) continue;
            found.add(e);
        }
        found.sort(Comparator.comparingLong(e -> e.startDt));
        List<Object> edges = new ArrayList<>();
        for (Store.Event e : found.subList(0, Math.min(20, found.size()))) {
            Map<String, Object> edge = new LinkedHashMap<>();
            edge.put("node", Views.event(req, e));
            edges.add(edge);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("edges", edges);
        m.put("pageInfo", Views.pageInfo(found.size() > 20, excludeIds != null && !excludeIds.isEmpty()));
        return m;
    }

    /** A token the socket shows in its "authorization" event to be tied to the viewer. */
    private Map<String, Object> webSockets(Req req, String socketId) {
        Store.User v = req.viewer();
        if (socketId == null || socketId.isEmpty()) throw new Fault("invalid.socket.id", "The socket id is missing.");
        Store.SocketToken t = new Store.SocketToken();
        t.socketId = socketId;
        t.userId = v.id;
        t.token = mStore.newToken(16);
        mStore.socketTokens.put(socketId, t);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mtvlSocketId", socketId);
        m.put("token", t.token);
        return m;
    }

    // mutations

    private String checkName(String name) {
        if (name == null || name.length() < 2 || name.length() > 30) throw new Fault("reg.nickname", "Enter a name of 2 to 30 characters.");
        return name;
    }

    private String checkBirthdate(String birthdate) {
        LocalDate date;
        try {
            date = LocalDate.parse(birthdate);
        } catch (Exception e) {
            throw new Fault("reg.birthdate", "Enter your birthday.");
        }
        if (date.plusYears(18).isAfter(LocalDate.ofEpochDay(mStore.now() / Store.DAY_SECONDS))) {
            throw new Fault("reg.birthdate", "You must be 18 or older.");
        }
        return date.toString();
    }

    private String checkSex(String sex, String key) {
        if (!"male".equals(sex) && !"female".equals(sex)) throw new Fault(key, "Choose male or female.");
        return sex;
    }

    private String checkCity(String cityId, String key) {
        if (cityId == null || mStore.city(cityId) == null) throw new Fault(key, "Choose your city.");
        return cityId;
    }

    /**
     * A new account. The app sends no password: the backend makes one and mails it (see
     * {@link Store#outbox}); the app's remind-password flow mails it again.
     */
    private Object userRegistration(Req req, Map<String, Object> in) {
        String firstName = checkName(str(in, "firstName"));
        String email = str(in, "email");
        if (email == null || !EMAIL.matcher(email).matches()) throw new Fault("reg.email", "Enter a valid email.");
        Store.User existing = mStore.userByEmail(email);
        if (existing != null && (existing.deleted || existing.selfDeleted)) throw new Fault("account.deleted", "An account with this email was deleted.");
        if (existing != null) throw new Fault("reg.email", "This email is already registered.");
        String cityId = checkCity(str(in, "cityId"), "reg.city");
        String sex = checkSex(str(in, "sex"), "reg.sex");
        String lookingFor = checkSex(str(in, "lookingFor"), "reg.sex");
        String birthdate = checkBirthdate(str(in, "birthdate"));
        Store.User u = register(firstName, email.toLowerCase(), mStore.newPassword(), sex, lookingFor, birthdate, cityId);
        req.viewer = u;
        req.accessToken = mStore.issueAccessToken(u);
        return payload(req, in);
    }

    /** Creates a user through the same steps registration takes (also used to seed users). */
    Store.User register(String firstName, String email, String password, String sex, String lookingFor, String birthdate, String cityId) {
        long now = mStore.now();
        Store.User u = new Store.User();
        u.id = mStore.newId("U");
        u.dbId = mStore.users.size() + 1000;
        u.firstName = firstName;
        u.email = email;
        u.password = password;
        u.sex = sex;
        u.lookingFor = lookingFor;
        u.birthdate = birthdate;
        u.cityId = cityId;
        u.createdAt = now;
        u.lastSeenAt = now;
        int age = u.age(now);
        u.seekingAgeFrom = Math.max(18, age - 10);
        u.seekingAgeTo = Math.min(99, age + 10);
        u.searchSettings.put("sex", lookingFor);
        u.searchSettings.put("ageFrom", u.seekingAgeFrom);
        u.searchSettings.put("ageTo", u.seekingAgeTo);
        u.searchSettings.put("cityId", cityId);
        u.searchSettings.put("distance", 100);
        mStore.users.put(u.id, u);
        mail(u, "Welcome", "Hi " + firstName + ", your password is " + password + ".");
        return u;
    }

    private void mail(Store.User u, String subject, String body) {
        Store.Mail mail = new Store.Mail();
        mail.to = u.email;
        mail.subject = subject;
        mail.body = body;
        mail.dt = mStore.now();
        mStore.outbox.add(mail);
    }

    private Store.User checkLogin(String email, String password) {
        Store.User u = mStore.userByEmail(email);
        if (u == null || password == null || !password.equals(u.password)) throw new Fault("password.invalid", "Incorrect email or password.");
        if (u.blocked) throw new Fault("account.blocked", "This account is blocked.");
        if (u.deleted) throw new Fault("account.deleted", "This account was deleted.");
        return u;
    }

    /** Log-in by email and password, or by a one-time token from a mail or a push. */
    private Object generateAccessToken(Req req, Map<String, Object> in) {
        Store.User u;
        String token = str(in, "token");
        if (token != null) {
            String userId = mStore.loginTokens.remove(token);
            u = userId == null ? null : mStore.users.get(userId);
            if (u == null) throw new Fault("access.token", "This link has expired. Please log in.");
            if (u.blocked) throw new Fault("account.blocked", "This account is blocked.");
            if (u.deleted) throw new Fault("account.deleted", "This account was deleted.");
        } else {
            u = checkLogin(str(in, "email"), (String) in.get("password"));
        }
        if (u.selfDeleted) {
            if (Boolean.TRUE.equals(in.get("selfDeletedErrorKey"))) throw new Fault("user.self.deleted", "You deleted this account.");
            throw new Fault("account.deleted", "This account was deleted.");
        }
        u.lastSeenAt = mStore.now();
        req.viewer = u;
        req.accessToken = mStore.issueAccessToken(u);
        return payload(req, in);
    }

    private Object restoreUser(Req req, Map<String, Object> in) {
        Store.User u = checkLogin(str(in, "email"), (String) in.get("password"));
        u.selfDeleted = false;
        u.deactivated = false;
        return payload(req, in);
    }

    /** Mails the password and a one-time log-in token. */
    private Object remindPassword(Req req, Map<String, Object> in) {
        Store.User u = mStore.userByEmail(str(in, "email"));
        if (u == null) throw new Fault("email.not.found", "No account uses this email.");
        mail(u, "Your password", "Your password is " + u.password + ". Log in with this token: " + mStore.issueLoginToken(u));
        return payload(req, in);
    }

    private Object changeEmail(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        if (!v.password.equals(in.get("password"))) throw new Fault("password.invalid", "Incorrect password.");
        String email = str(in, "email");
        if (email == null || !EMAIL.matcher(email).matches()) throw new Fault("reg.email", "Enter a valid email.");
        Store.User other = mStore.userByEmail(email);
        if (other != null && other != v) throw new Fault("reg.email", "This email is already registered.");
        v.email = email.toLowerCase();
        return payload(req, in);
    }

    private Object changePassword(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        if (!v.password.equals(in.get("password"))) throw new Fault("password.invalid", "Incorrect password.");
        String password = (String) in.get("newPassword");
        if (password == null || password.length() < 6) throw new Fault("password.short", "Use at least 6 characters.");
        if (!password.equals(in.get("newPasswordConfirm"))) throw new Fault("password.mismatch", "The passwords do not match.");
        v.password = password;
        return payload(req, in);
    }

    private Object addInstallation(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        String installationId = str(in, "installationId");
        if (installationId == null) throw new Fault("invalid.installation.id", "The installation id is missing.");
        String deviceToken = str(in, "deviceToken");
        if (deviceToken == null) throw new Fault("invalid.device.token", "The device token is missing.");
        Store.Installation inst = new Store.Installation();
        inst.installationId = installationId;
        inst.userId = v.id;
        inst.deviceToken = deviceToken;
        inst.dt = mStore.now();
        mStore.installations.put(installationId, inst);
        return payload(req, in);
    }

    private List<Map<String, Object>> meta(String key) {
        Map<String, Object> meta = Store.castMap(mStore.config.get("socialInfoMeta"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : (List<?>) meta.get("height".equals(key) ? "heightCm" : key)) list.add(Store.castMap(o));
        return list;
    }

    private boolean known(String key, String id) {
        for (Map<String, Object> option : meta(key)) if (option.get("id").equals(id)) return true;
        return false;
    }

    private boolean knownInterest(String id) {
        for (Object o : (List<?>) mStore.config.get("interests")) if (Store.castMap(o).get("id").equals(id)) return true;
        return false;
    }

    /** Changes the fields the input carries; all are checked before any is stored. */
    @SuppressWarnings("unchecked")
    private Object updateProfile(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        Map<String, Object> in2 = new LinkedHashMap<>(in);
        if (in2.get("cmHeight") != null) {
            int cm = ((Number) in2.get("cmHeight")).intValue();
            String nearest = null;
            for (Map<String, Object> option : meta("height")) {
                String id = (String) option.get("id");
                if (nearest == null || Math.abs(Integer.parseInt(id) - cm) < Math.abs(Integer.parseInt(nearest) - cm)) nearest = id;
            }
            in2.put("height", nearest);
        }
        if (in2.get("firstName") != null) checkName(str(in2, "firstName"));
        if (in2.get("birthdate") != null) checkBirthdate(str(in2, "birthdate"));
        if (in2.get("sex") != null) checkSex(str(in2, "sex"), "invalid.sex");
        if (in2.get("lookingFor") != null) checkSex(str(in2, "lookingFor"), "invalid.sex");
        if (in2.get("cityId") != null) checkCity(str(in2, "cityId"), "invalid.city");
        for (String key : Views.SOCIAL_INFO_KEYS) {
            if (in2.get(key) != null && !known(key, str(in2, key))) throw new Fault("invalid." + key, "Choose one of the listed values.");
        }
        if (in.containsKey("autoreply") && str(in2, "autoreply") == null) throw new Fault("invalid.autoreply", "The auto-reply is empty.");
        if (in2.get("interests") != null) {
            for (String id : strings(in2, "interests")) if (!knownInterest(id)) throw new Fault("invalid.interests", "Unknown interest.");
        }
        Integer from = in2.get("seekingAgeFrom") != null ? (Integer) in2.get("seekingAgeFrom") : v.seekingAgeFrom;
        Integer to = in2.get("seekingAgeTo") != null ? (Integer) in2.get("seekingAgeTo") : v.seekingAgeTo;
        if (from != null && (from < 18 || from > 99)) throw new Fault("invalid.seeking.age.from", "Choose an age from 18 to 99.");
        if (to != null && (to < 18 || to > 99 || (from != null && to < from))) throw new Fault("invalid.seeking.age.to", "Choose an age from 18 to 99, not below the first.");
        Map<String, Object> partners = (Map<String, Object>) in2.get("partners");
        if (partners != null) {
            for (Map.Entry<String, Object> e : partners.entrySet()) {
                if (e.getValue() instanceof List) {
                    for (Object id : (List<?>) e.getValue()) if (!known(e.getKey(), (String) id)) throw new Fault("invalid.partner." + e.getKey(), "Choose listed values.");
                }
            }
        }
        // all checked: store
        if (in2.get("firstName") != null) v.firstName = str(in2, "firstName");
        if (in2.get("birthdate") != null) v.birthdate = checkBirthdate(str(in2, "birthdate"));
        if (in2.get("sex") != null) v.sex = str(in2, "sex");
        if (in2.get("lookingFor") != null) v.lookingFor = str(in2, "lookingFor");
        if (in2.get("cityId") != null) v.cityId = str(in2, "cityId");
        for (String key : Views.SOCIAL_INFO_KEYS) if (in2.get(key) != null) v.socialInfo.put(key, str(in2, key));
        if (in.containsKey("autoreply")) v.autoreply = str(in2, "autoreply");
        if (in.containsKey("ownWords")) v.ownWords = str(in2, "ownWords");
        if (in2.get("interests") != null) v.interests = new ArrayList<>(new LinkedHashSet<>(strings(in2, "interests")));
        v.seekingAgeFrom = from;
        v.seekingAgeTo = to;
        if (partners != null) {
            for (Map.Entry<String, Object> e : partners.entrySet()) {
                if (e.getValue() instanceof List) v.partner.put(e.getKey(), new ArrayList<>((List<String>) e.getValue()));
            }
            if (partners.get("heightFrom") != null || partners.get("heightTo") != null) {
                int lo = partners.get("heightFrom") != null ? Integer.parseInt((String) partners.get("heightFrom")) : 0;
                int hi = partners.get("heightTo") != null ? Integer.parseInt((String) partners.get("heightTo")) : Integer.MAX_VALUE;
                List<String> heights = new ArrayList<>();
                for (Map<String, Object> option : meta("height")) {
                    int cm = Integer.parseInt((String) option.get("id"));
                    if (cm >= lo && cm <= hi) heights.add((String) option.get("id"));
                }
                v.partner.put("height", heights);
            }
        }
        return payload(req, in);
    }

    private Object answer(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        String questionId = str(in, "questionId");
        Map<String, Object> question = mStore.question(questionId);
        if (question == null) throw new Fault("question.not.found", "This question no longer exists.");
        Object value = in.get("answer");
        int count = ((List<?>) question.get("answers")).size();
        // 0 is a skip: stored, so the question is no longer asked, but matched with no answer (Views.answers)
        if (!(value instanceof Integer) || (Integer) value < 0 || (Integer) value > count) throw new Fault("invalid.answer", "Choose one of the answers.");
        Store.Answer a = mStore.answerOf(v.id, questionId);
        if (a == null) {
            a = new Store.Answer();
            a.id = mStore.newId("A");
            a.userId = v.id;
            a.questionId = questionId;
            mStore.answers.add(a);
        }
        a.answer = (Integer) value;
        a.dt = mStore.now();
        return payload(req, in);
    }

    private Object interests(Req req, Map<String, Object> in, boolean add) {
        Store.User v = req.viewer();
        List<String> ids = strings(in, "interestIds");
        if (ids == null) ids = Collections.emptyList();
        for (String id : ids) if (!knownInterest(id)) throw new Fault("invalid.interests", "Unknown interest.");
        for (String id : ids) {
            if (add && !v.interests.contains(id)) v.interests.add(id);
            if (!add) v.interests.remove(id);
        }
        return payload(req, in);
    }

    private Store.User other(Req req, String userId) {
        Store.User u = userId == null ? null : mStore.users.get(userId);
        if (u == null || u == req.viewer()) throw new Fault("user.not.found", "This user no longer exists.");
        return u;
    }

    private Object relation(Req req, Map<String, Object> in, List<Store.Relation> relations, boolean add) {
        Store.User v = req.viewer();
        Store.User u = other(req, str(in, "userId"));
        if (add) mStore.add(relations, v.id, u.id);
        else mStore.remove(relations, v.id, u.id);
        return payload(req, in);
    }

    /** What a chat-like push carries (events 2, 4, 11, 15, 60); its tap opens the chat over the chat list. */
    private Map<String, Object> chatPush(Store.User from, Store.User to, Store.Message m) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("fromGlobalId", from.id);
        p.put("alert", from.firstName + ": " + (m.text == null ? m.type : m.text));
        p.put("messageText", m.text);
        p.put("messageId", m.id);
        p.put("dt", (int) m.dt);
        p.put("giftGlobalId", m.giftId);
        p.put("giphyId", m.giphyId);
        p.put("canWriteMessages", mStore.isBlockedEitherWay(from.id, to.id) ? 0 : 1);
        int unread = 0;
        for (Store.Message x : mStore.chat(from.id, to.id)) if (x.toId.equals(to.id) && !x.viewed) unread++;
        Map<String, Object> conversation = new LinkedHashMap<>();
        conversation.put("unreadMessagesCount", unread);
        conversation.put("extended", m.type);
        conversation.put("dt", (int) m.dt);
        p.put("conversationData", conversation);
        p.put("screens", Collections.singletonList("13.10.17/userChat/chats"));
        return p;
    }

    private Map<String, Object> fromPush(Store.User from, String alert) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("fromGlobalId", from.id);
        p.put("alert", alert);
        p.put("dt", (int) mStore.now());
        return p;
    }

    private Object wink(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        Store.User u = other(req, str(in, "userId"));
        if (mStore.has(mStore.winks, v.id, u.id)) throw new Fault("already.winked", "You already winked.");
        mStore.add(mStore.winks, v.id, u.id);
        favAfterEvent(req, v, u);
        Store.Message m = mStore.addMessage(v.id, u.id, "wink", v.firstName + " winked at you", null, null);
        if (!mStore.isBlockedEitherWay(v.id, u.id)) mStore.push(u.id, 2, chatPush(v, u, m));
        return payload(req, in);
    }

    /** A wink or photo like also faves the user when the viewer's preference says so. */
    private void favAfterEvent(Req req, Store.User v, Store.User u) {
        if (v.preferences.getOrDefault("addUserToFavAfterEvent", Boolean.TRUE)) addFavorite(req, Collections.singletonMap("userId", u.id));
    }

    private Object viewProfile(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        Store.User u = other(req, str(in, "userId"));
        mStore.add(mStore.views, v.id, u.id);
        if (!v.hidden && !mStore.isBlockedEitherWay(v.id, u.id)) {
            mStore.notify(u.id, v.id, Store.NOTIFICATION_PROFILE_VISITOR);
            mStore.push(u.id, 1, fromPush(v, v.firstName + " viewed your profile"));
        }
        return payload(req, in);
    }

    private Object addFavorite(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        Store.User u = other(req, str(in, "userId"));
        if (mStore.add(mStore.favourites, v.id, u.id) && !mStore.isBlockedEitherWay(v.id, u.id)) {
            mStore.notify(u.id, v.id, Store.NOTIFICATION_FAV_ADD);
            mStore.push(u.id, 5, fromPush(v, v.firstName + " added you to favorites"));
        }
        return payload(req, in);
    }

    /** A like or a pass in daily or quick matches; a mutual like is a quick-match pair for both. */
    private Object userLike(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        Store.User u = other(req, str(in, "userId"));
        boolean like = Boolean.TRUE.equals(in.get("like"));
        mStore.add(mStore.userLikes, v.id, u.id);
        Store.Relation r = mStore.find(mStore.userLikes, v.id, u.id);
        r.positive = like;
        Store.Relation back = mStore.find(mStore.userLikes, u.id, v.id);
        if (like && back != null && back.positive && !mStore.isBlockedEitherWay(v.id, u.id)) {
            Store.Message m = mStore.addMessage(v.id, u.id, "qm", "You like each other", null, null);
            mStore.push(u.id, 60, chatPush(v, u, m));
            mStore.push(v.id, 60, chatPush(u, v, m));
        }
        return payload(req, in);
    }

    private List<String> chatIds(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        List<String> ids = strings(in, "userIds");
        if (ids != null && !ids.isEmpty()) return ids;
        Set<String> all = new LinkedHashSet<>();
        for (Store.Message m : mStore.messages) {
            if (m.fromId.equals(v.id)) all.add(m.toId);
            if (m.toId.equals(v.id)) all.add(m.fromId);
        }
        return new ArrayList<>(all);
    }

    private Object markChatsAsViewed(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        for (String id : chatIds(req, in)) {
            boolean changed = false;
            for (Store.Message m : mStore.chat(v.id, id)) {
                if (m.toId.equals(v.id) && !m.viewed) {
                    m.viewed = true;
                    changed = true;
                }
            }
            Store.User u = mStore.users.get(id);
            if (changed && u != null && !mStore.isBlockedEitherWay(v.id, id)) mStore.push(id, 27, fromPush(v, null));
        }
        return payload(req, in);
    }

    /** Marks viewed (or removes) the notifications of the given types from the given users ([] = all). */
    private Object notifications(Req req, Map<String, Object> in, boolean markViewed) {
        Store.User v = req.viewer();
        List<String> ids = strings(in, "userIds");
        List<String> types = strings(in, "types");
        List<Store.Notification> picked = new ArrayList<>();
        for (Store.Notification n : mStore.notifications) {
            if (n.userId.equals(v.id) && (ids == null || ids.isEmpty() || ids.contains(n.fromId))
                    && (types == null || types.isEmpty() || types.contains(n.type))) picked.add(n);
        }
        for (Store.Notification n : picked) {
            if (markViewed) n.viewed = true;
            else mStore.notifications.remove(n);
        }
        return payload(req, in);
    }

    private Object addChatMessage(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        Store.User u = other(req, str(in, "userId"));
        if (mStore.isBlockedEitherWay(v.id, u.id) || !u.isListed()) throw new Fault("chat.blocked", "You cannot write to this user.");
        String text = str(in, "message");
        String type = str(in, "type");
        boolean giphy = type != null && !"default".equals(type) && !"text".equals(type);
        Store.Message m = mStore.addMessage(v.id, u.id, giphy ? "giphy" : "default", giphy ? null : text, null, giphy ? text : null);
        mStore.push(u.id, 4, chatPush(v, u, m));
        if (u.autoreply != null && mStore.chat(v.id, u.id).size() == 1) {
            Store.Message reply = mStore.addMessage(u.id, v.id, "autoreply", u.autoreply, null, null);
            mStore.push(v.id, 4, chatPush(u, v, reply));
        }
        return payload(req, in);
    }

    private Store.Photo ownPhoto(Req req, String photoId) {
        Store.Photo p = photoId == null ? null : mStore.photos.get(photoId);
        if (p == null || !p.ownerId.equals(req.viewer().id)) throw new Fault("photo.not.found", "This photo no longer exists.");
        return p;
    }

    private Store.Event event(String eventId) {
        Store.Event e = eventId == null ? null : mStore.events.get(eventId);
        if (e == null) throw new Fault("event.not.found", "This event no longer exists.");
        return e;
    }

    private Object photoLike(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        Store.Photo p = mStore.photos.get(str(in, "photoId"));
        if (p == null) throw new Fault("photo.not.found", "This photo no longer exists.");
        for (Store.PhotoLike l : mStore.photoLikes) if (l.userId.equals(v.id) && l.photoId.equals(p.id)) return payload(req, in);
        Store.PhotoLike like = new Store.PhotoLike();
        like.userId = v.id;
        like.photoId = p.id;
        like.dt = mStore.now();
        mStore.photoLikes.add(like);
        Store.User owner = mStore.users.get(p.ownerId);
        if (owner != null && owner != v && !mStore.isBlockedEitherWay(v.id, owner.id)) {
            favAfterEvent(req, v, owner);
            mStore.notify(owner.id, v.id, Store.NOTIFICATION_PHOTO_LIKE);
            mStore.push(owner.id, 7, fromPush(v, v.firstName + " liked your photo"));
        }
        return payload(req, in);
    }

    private Object report(Req req, Map<String, Object> in, String userId, String photoId) {
        Store.User v = req.viewer();
        Store.Report r = new Store.Report();
        r.fromId = v.id;
        r.userId = userId;
        r.photoId = photoId;
        r.reasonId = str(in, "reasonId");
        r.message = str(in, "message");
        r.dt = mStore.now();
        mStore.reports.add(r);
        return payload(req, in);
    }

    private Object sendGift(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        Store.User u = other(req, str(in, "userId"));
        String giftId = str(in, "giftId");
        boolean knownGift = false;
        for (Object o : (List<?>) mStore.config.get("gifts")) if (Store.castMap(o).get("id").equals(giftId)) knownGift = true;
        if (!knownGift) throw new Fault("gift.not.found", "Unknown gift.");
        if (mStore.isBlockedEitherWay(v.id, u.id)) throw new Fault("chat.blocked", "You cannot send gifts to this user.");
        if (!v.isVip(mStore.now()) && v.nextGiftAt != null && v.nextGiftAt > mStore.now()) throw new Fault("gift.interval", "You have used today's gift.");
        Store.GiftSent g = new Store.GiftSent();
        g.fromId = v.id;
        g.toId = u.id;
        g.giftId = giftId;
        g.dt = mStore.now();
        mStore.gifts.add(g);
        // without VIP one gift a day ("Send gifts every day" is a VIP feature)
        if (!v.isVip(g.dt)) v.nextGiftAt = g.dt + Store.DAY_SECONDS;
        Store.Message m = mStore.addMessage(v.id, u.id, "gift", null, giftId, null);
        mStore.push(u.id, 15, chatPush(v, u, m));
        return payload(req, in);
    }

    /** The app config's product the purchase is for, of one of the types. */
    private Map<String, Object> product(Map<String, Object> in, String... types) {
        for (Object o : (List<?>) mStore.config.get("inAppPurchases")) {
            Map<String, Object> p = Store.castMap(o);
            if (p.get("inAppId").equals(str(in, "productId")) && Arrays.asList(types).contains(p.get("type"))) return p;
        }
        throw new Fault("purchase.invalid", "Unknown product.");
    }

    /** The purchase the app hands over after the billing service's answer, recorded once per purchase token for the viewer. */
    private Store.Purchase purchase(Req req, Map<String, Object> in) {
        String token = str(in, "purchaseToken");
        if (token == null || token.isEmpty()) throw new Fault("purchase.invalid", "No purchase token.");
        for (Store.Purchase p : mStore.purchases) {
            if (p.purchaseToken.equals(token)) return p;
        }
        Store.Purchase p = new Store.Purchase();
        p.userId = req.viewer().id;
        p.productId = str(in, "productId");
        p.orderId = str(in, "orderId");
        p.purchaseToken = token;
        p.dt = mStore.now();
        mStore.purchases.add(p);
        return null;
    }

    /**
     * VIP till the subscription's end (its weeks or months from now or from the VIP's end) and the config's free
     * boosts; a subscription recorded for another user moves to the viewer with its VIP.
     */
    private Object buyVip(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        Map<String, Object> product = product(in, "default", "trial");
        Map<String, Object> payload = payload(req, in);
        Store.Purchase earlier = purchase(req, in);
        payload.put("subscriptionMoved", earlier != null && !earlier.userId.equals(v.id));
        payload.put("amountReceived", earlier == null ? product.get("price") : 0.0);
        if (earlier == null) {
            long now = mStore.now();
            LocalDateTime end = LocalDateTime.ofEpochSecond(v.isVip(now) ? v.vipExpiresAt : now, 0, ZoneOffset.UTC);
            int duration = ((Number) product.get("durationValue")).intValue();
            end = ((String) product.get("durationText")).startsWith("week") ? end.plusWeeks(duration) : end.plusMonths(duration);
            v.vipExpiresAt = end.toEpochSecond(ZoneOffset.UTC);
            v.boostsCount += ((Number) mStore.config.get("freeBoostsForSubscriptionCount")).intValue();
            if ("trial".equals(product.get("type"))) v.usedTrial = true;
        } else if (!earlier.userId.equals(v.id)) {
            Store.User former = mStore.users.get(earlier.userId);
            v.vipExpiresAt = former.vipExpiresAt;
            former.vipExpiresAt = null;
            earlier.userId = v.id;
        }
        return payload;
    }

    /** Boosts bought: the product's count added once per purchase token; a boost subscription is marked active. */
    private Object buyBoosts(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        Map<String, Object> product = product(in, "boost");
        Map<String, Object> payload = payload(req, in);
        Store.Purchase earlier = purchase(req, in);
        payload.put("amountReceived", earlier == null ? product.get("price") : 0.0);
        if (earlier == null) {
            v.boostsCount += ((Number) product.get("durationValue")).intValue();
            if ("subscription".equals(product.get("purchaseType"))) v.boostsSubscription = true;
        }
        return payload;
    }

    /** One boost spent, when the viewer has one and the config's time between boosts has passed since the last. */
    private Object useBoost(Req req, Map<String, Object> in) {
        Store.User v = req.viewer();
        long now = mStore.now();
        if (v.boostsCount <= 0) throw new Fault("boosts.have.not", "You have no boosts.");
        if (v.boostUsedAt != null && v.boostUsedAt + ((Number) mStore.config.get("timeBetweenBoosts")).longValue() > now) {
            throw new Fault("boosts.interval", "Your last boost is still running.");
        }
        v.boostsCount--;
        v.boostUsedAt = now;
        return payload(req, in);
    }
}
