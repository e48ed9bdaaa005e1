/*
 * Owns the Socket.IO connection for one AcMain and routes incoming events into the app. On every
 * connect it asks the GraphQL API for credentials tied to the current socket id, then emits an
 * "authorization" event whose acknowledgement sets FirebaseMessageReceiver's alive flag. Incoming
 * event payloads are turned into SocketMessage objects and passed to EventHandler only while a
 * viewer is logged in. connect and disconnect are guarded, so calling them twice, or with no
 * socket, is harmless.
 */
package com.alrobex.socket;

import android.util.Log;

import com.dating.justmen.R;
import com.google.gson.Gson;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants.SocketEvents;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.notifications.EventHandler;
import com.alrobex.notifications.FirebaseMessageReceiver;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketWrapper {

    private static final String TAG = "SocketWrapper";

    private AcMain mAcMain;
    private Gson mJsonParser = new Gson();
    private Socket mSocket;

    public SocketWrapper(AcMain acMain) {
        mAcMain = acMain;
        // generate() may return null, and then no listeners are registered.
        mSocket = SocketGenerator.generate();
        if (mSocket == null) {
            return;
        }

        // Runs on each connect, reconnects included, so every new socket id gets its own
        // credentials.
        mSocket.on(Socket.EVENT_CONNECT, args -> requestSocketCredentials());

        // One listener shared by all registered event names; the name is not used, so routing
        // rests entirely on the payload's e field. Unparseable payloads or ones without e are only
        // logged, and events for a logged-out viewer are dropped.
        Emitter.Listener socketEvent = args -> {
            SocketMessage socketMessage = null;
            try {
                socketMessage = getSocketMessage(args);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (socketMessage != null && socketMessage.e != null) {
                if (Data.isViewerLoggedIn()) {
                    new EventHandler(mAcMain).preHandleEvent(socketMessage);
                }
            } else {
                Log.d(TAG, "Emitter.Listener: " + (args.length > 0 ? args[0] : "the objects array is empty"));
            }
        };

        // Only these seventeen event names reach the shared listener; any other server event is
        // ignored.
        mSocket.on(SocketEvents.EVENT_LAST_MESSAGE_WAS_READ.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_PROFILE_VIEW.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_WINK.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_QM_PAIR.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_VIP_PROMO.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_BOOST_PROMO.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_NEW_USERS.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_NEW_EVENTS.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_UPCOMING_DAY.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_UPCOMING_SOON.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_NEW_DAILY_MATCHES.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_CHAT_MESSAGE.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_WANTS_CHAT.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_GIFT.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_ADDED_TO_FAVORITES.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_LIKED_PHOTO.toString(), socketEvent);
        mSocket.on(SocketEvents.EVENT_DATA_UPDATED.toString(), socketEvent);

        // Reports whatever connected() returns at the moment of disconnect as the alive flag.
        mSocket.on(Socket.EVENT_DISCONNECT, args -> FirebaseMessageReceiver.setIsSocketAlive(mSocket.connected()));
    }

    /**
     * Reads only a JSONObject first argument; anything else gives null. A "screens" value sent as
     * a string, e.g. "[\"home\"]", is first replaced in place by a real JSONArray so Gson can read
     * it into a List; text that is not array JSON throws JSONException.
     */
    private SocketMessage getSocketMessage(
            Object... args
    ) throws JSONException {
        if (args.length > 0 && (args[0] instanceof JSONObject)) {
            JSONObject message = (JSONObject) args[0];
            if (message.has("screens") && message.get("screens") instanceof String) {
                JSONArray screensArray = new JSONArray(message.getString("screens"));
                message.put("screens", screensArray);
            }
            String messageStr = args[0].toString();
            Log.d(TAG, "Event response received: " + messageStr);
            return mJsonParser.fromJson(messageStr, SocketMessage.class);
        } else {
            return null;
        }
    }

    /**
     * Sends the web_sockets GraphQL query with the current socket id as its variables and hands
     * viewer.webSockets to authorization. Errors are only logged, so the socket stays unauthorized
     * until the next connect.
     */
    private void requestSocketCredentials() {
        GraphqlSingleton.query(
                new ObserverBase(
                        mAcMain.getPresenter(),
                        new GraphqlQuery(
                                R.string.web_sockets,
                                new GraphqlQuery.Variables(mSocket.id())
                        )
                ) {
                    @Override
                    public void onNext(GraphqlData data) {
                        authorizeSocketEvents(data.viewer.webSockets);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d(TAG, "onError() called with: e = [" + e + "]");
                    }
                }
        );
    }

    /**
     * The server's acknowledgement is parsed like any event, and its authorized value becomes the
     * alive flag.
     */
    private void authorizeSocketEvents(WebSockets webSockets) {
        JSONObject auth = getAuthObject(webSockets);
        mSocket.emit(
                "authorization",
                auth,
                (Ack) args -> {
                    SocketMessage socketMessage = null;
                    try {
                        socketMessage = getSocketMessage(args);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (socketMessage != null) {
                        Log.d(TAG, "authorized: " + socketMessage.authorized);
                        FirebaseMessageReceiver.setIsSocketAlive(socketMessage.authorized);
                    }
                }
        );
    }

    /**
     * Builds the three-field authorization payload: a fixed client id plus the socket id and token
     * from the query. A JSONException is only logged, leaving the object partly filled.
     */
    private JSONObject getAuthObject(WebSockets webSockets) {
        JSONObject auth = new JSONObject();
        try {
            auth.put("mtvlclientid", "mtvlmain");
            auth.put("mtvlsocketid", webSockets.mtvlSocketId);
            auth.put("mtvlhash", webSockets.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auth;
    }

    public void connect() {
        if (mSocket != null && !mSocket.connected()) {
            mSocket.connect();
        }
    }

    public void disconnect() {
        if (mSocket != null && mSocket.connected()) {
            mSocket.disconnect();
        }
    }

    /**
     * Filled from the GraphQL response; its two values are sent as mtvlsocketid and mtvlhash.
     */
    public static class WebSockets {
        String mtvlSocketId;
        String token;
    }
}
