/*
 * Receives Firebase push messages and new registration tokens. Each message is parsed into a
 * SocketMessage and handed to EventHandler on the main thread, unless pushes are switched off or
 * the live socket already covers that event. Two static flags gate this path and are set from
 * outside through the setters. The static register and unregister calls send a GraphQL mutation
 * and track in DefaultPreferences whether the current token is registered on the server.
 */
package com.alrobex.notifications;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.StringRes;

import com.dating.justmen.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.alrobex.App;
import com.alrobex.DefaultPreferences;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.FirebaseTokenMutation;
import com.alrobex.socket.SocketMessage;
import com.alrobex.utils.CrashlyticsUtils;

import java.util.Map;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    private static final String TAG = FirebaseMessageReceiver.class.getSimpleName();

    /**
     * Boxed on purpose: null means the flag was never set, and then messages are processed even
     * without a logged-in viewer. Once set, processing needs true plus a logged-in viewer.
     */
    private static Boolean mIsPushProcessingEnabled;
    /**
     * While true, events that SocketMessage.isHandledBySocket reports are left to the socket and
     * dropped here.
     */
    private static boolean mIsSocketAlive;
    /**
     * Read when the class is first loaded, so the app component must already exist at that point.
     */
    private static DefaultPreferences sDefaultPreferences = App.getAppComponent().getDefaultPreferences();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> dataMap = remoteMessage.getData();
        Log.d(TAG, "onMessageReceived: " + dataMap);
        // For example, a null flag processes the message, false skips it, and true processes it
        // only while Data.isViewerLoggedIn().
        if (mIsPushProcessingEnabled == null || (mIsPushProcessingEnabled && Data.isViewerLoggedIn())) {
            String fcm = dataMap.get("app-data");
            try {
                SocketMessage socketMessage;
                // The payload may arrive as JSON under "app-data"; otherwise the SocketMessage is
                // built from the flat data map.
                if (fcm != null) {
                    socketMessage = new Gson().fromJson(fcm, SocketMessage.class);
                } else {
                    socketMessage = new SocketMessage(dataMap);
                }
                if (socketMessage.e != null) {
                    // The event code is matched to a SocketEvents constant through its string
                    // form.
                    Constants.SocketEvents socketEvent = Constants.SocketEvents.value(socketMessage.e.toString());
                    if (!mIsSocketAlive || !SocketMessage.isHandledBySocket(socketEvent)) {
                        // Firebase calls onMessageReceived off the main thread, so event handling
                        // is posted to the main looper.
                        new Handler(getMainLooper()).post(() -> new EventHandler().preHandleEvent(socketMessage));
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                CrashlyticsUtils.logException(e);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken");
        // The new token is stored and marked unregistered, so it stays pending until a
        // registration succeeds. It is sent right away only when an access token exists and the
        // viewer is logged in.
        sDefaultPreferences.setFirebaseToken(token);
        sDefaultPreferences.setFirebaseTokenRegistered(false);
        if (sDefaultPreferences.getAccessToken() != null && Data.isViewerLoggedIn()) {
            registerFirebaseToken(token);
        }
    }

    public static void setPushProcessingEnabled(boolean isPushProcessingEnabled) {
        mIsPushProcessingEnabled = isPushProcessingEnabled;
    }

    public static void setIsSocketAlive(boolean isSocketAlive) {
        mIsSocketAlive = isSocketAlive;
    }

    public static void registerFirebaseToken(String token) {
        sendRequest(R.string.register_firebase_token, true, null, token);
    }

    public static void unregisterFirebaseToken(CompleteListener completeListener) {
        // The flag is cleared before the request, so the token counts as unregistered even when
        // the mutation fails.
        sDefaultPreferences.setFirebaseTokenRegistered(false);
        sendRequest(R.string.unregister_firebase_token, false, completeListener, null);
    }

    /**
     * A null token is sent when unregistering. The registered flag is set only on success of a
     * register call. The listener, which may be null, runs after success or error alike.
     */
    private static void sendRequest(@StringRes int requestString, boolean register, CompleteListener completeListener, String token) {
        String installationId = sDefaultPreferences.getInstallationId();

        GraphqlSingleton.mutation(new ObserverBase(null, new FirebaseTokenMutation(requestString, token, installationId)) {
            @Override
            public void onNext(GraphqlData response) {
                if (register) {
                    sDefaultPreferences.setFirebaseTokenRegistered(true);
                }
                if (completeListener != null) completeListener.onComplete();
            }

            @Override
            public void onError(Exception t) {
                if (completeListener != null) completeListener.onComplete();
            }
        });
    }

    public interface CompleteListener {
        void onComplete();
    }
}
