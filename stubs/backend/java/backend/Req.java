/*
 * Stand-in for the app's backend for local runs and tests: what the local backend knows about one
 * GraphQL request (who asks, from where, what the answer has met so far).
 */
package backend;

import java.util.LinkedHashSet;
import java.util.Set;

class Req {
    final Store store;
    /** http://127.0.0.1:port of the local backend, for photo and image addresses. */
    final String baseUrl;
    final String remoteIp;
    String accessToken;
    Store.User viewer;
    /** Distances in miles: the app's CLIENT header names the imperial measures system (metric "0"). */
    boolean miles;
    /** City and question ids met while answering, in order, for the request's "nodes". */
    final Set<String> cityIds = new LinkedHashSet<>();
    final Set<String> questionIds = new LinkedHashSet<>();

    Req(Store store, String baseUrl, String remoteIp, String accessToken) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.remoteIp = remoteIp;
        this.accessToken = accessToken;
        this.viewer = store.userByAccessToken(accessToken);
    }

    /** The logged-in user, or the error the app maps to its session dialogs. */
    Store.User viewer() {
        if (viewer == null) throw new Fault("access.token", "Your session has ended. Please log in again.");
        if (viewer.blocked) throw new Fault("account.blocked", "This account is blocked.");
        if (viewer.deleted || viewer.selfDeleted) throw new Fault("account.deleted", "This account was deleted.");
        return viewer;
    }
}
