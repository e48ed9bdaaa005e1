/*
 * Stand-in for the app's backend for local runs and tests: the socket.io side of the local
 * backend (netty-socketio, which speaks to the app's socket.io-client 1.0). A socket is tied to a
 * user by the "authorization" event, with the token the web_sockets query gave; then the store's
 * changes for that user are pushed to it as numeric events.
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Sockets implements Store.Listener {
    private final Store mStore;
    private final SocketIOServer mServer;
    /** Authorized sockets to their users. */
    private final Map<UUID, String> mUsers = new ConcurrentHashMap<>();

    Sockets(Store store, int port) {
        mStore = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        mServer = new SocketIOServer(config);
        mServer.addDisconnectListener(client -> mUsers.remove(client.getSessionId()));
        mServer.addEventListener("authorization", Map.class, (client, data, ack) -> {
            boolean authorized = authorize(client, data);
            if (ack.isAckRequested()) ack.sendAckData(Collections.singletonMap("authorized", authorized));
        });
    }

    private boolean authorize(SocketIOClient client, Map<?, ?> data) {
        String socketId = String.valueOf(data.get("mtvlsocketid"));
        synchronized (mStore) {
            Store.SocketToken token = mStore.socketTokens.get(socketId);
            if (token == null || !token.token.equals(data.get("mtvlhash")) || !socketId.endsWith(client.getSessionId().toString())) {
                return false;
            }
            mUsers.put(client.getSessionId(), token.userId);
            Store.User user = mStore.users.get(token.userId);
            if (user != null) user.lastSeenAt = mStore.now();
            return true;
        }
    }

    void start() {
        mServer.start();
        mStore.listeners.add(this);
    }

    void stop() {
        mStore.listeners.remove(this);
        mServer.stop();
    }

    /** Whether one of the user's sockets is authorized now. */
    boolean isConnected(String userId) {
        return mUsers.containsValue(userId);
    }

    @Override
    public void push(String userId, int code, Map<String, Object> payload) {
        for (Map.Entry<UUID, String> e : mUsers.entrySet()) {
            if (!e.getValue().equals(userId)) continue;
            SocketIOClient client = mServer.getClient(e.getKey());
            if (client != null) client.sendEvent(String.valueOf(code), payload);
        }
    }
}
