/*
 * Holds the fields of one socket event, filled either by Gson from a JSON payload, matching the
 * field names or the listed alternate, or by the constructor from a map whose values are all
 * strings. The event code e is what callers dispatch on. isHandledBySocket is a fixed membership
 * test over the event enum.
 */
package com.alrobex.socket;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.alrobex.constants.Constants.SocketEvents;
import com.alrobex.models.DataAnalytics;

import java.util.List;
import java.util.Map;

public class SocketMessage {

    /**
     * The JSON key may arrive as either "messageText" or "msgText"; both land in this field.
     */
    @SerializedName(value = "messageText", alternate = "msgText") public String messageText;
    public String token;
    public Integer dt;
    public String messageId;
    /**
     * Package-private because it is only read inside this package, from the authorization
     * acknowledgement.
     */
    Boolean authorized;
    public String alert;
    public String feature;
    /**
     * Event code; SocketWrapper dispatches a message only when this is non-null.
     */
    public Integer e;
    public String fromGlobalId;
    public String eventGlobalId;
    public ConversationData conversationData;
    public DataAnalytics dataAnalytics;
    public Integer newFavAddCount;
    public Integer newWinksCount;
    public Integer newPhotoLikesCount;
    public Integer newGuestsCount;
    public Integer newDailyMatchesCount;
    public List<String> screens;
    public String giftGlobalId;
    public String giphyId;
    public Integer canWriteMessages;
    public Integer newNotificationsCount;
    public Integer newMessagesCount;
    public Integer newEventsCount;

    @SuppressWarnings("unchecked")
    public SocketMessage(Map<String, String> event) {
        alert = event.get("alert");
        feature = event.get("feature");
        try {
            e = event.containsKey("e") ? Integer.valueOf(event.get("e")) : 0;
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        fromGlobalId = event.get("fromGlobalId");
        eventGlobalId = event.get("eventGlobalId");
        if (event.containsKey("screens")) {
            try {
                screens = new Gson().fromJson(event.get("screens"), List.class);
            } catch (JsonSyntaxException exception) {
                exception.printStackTrace();
            }
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isHandledBySocket(SocketEvents socketEvent) {
        if (socketEvent == SocketEvents.EVENT_CHAT_MESSAGE
                || socketEvent == SocketEvents.EVENT_GIFT
                || socketEvent == SocketEvents.EVENT_QM_PAIR
                || socketEvent == SocketEvents.EVENT_NEW_DAILY_MATCHES
                || socketEvent == SocketEvents.EVENT_VIP_PROMO
                || socketEvent == SocketEvents.EVENT_NEW_USERS
                || socketEvent == SocketEvents.EVENT_NEW_EVENTS
                || socketEvent == SocketEvents.EVENT_UPCOMING_DAY
                || socketEvent == SocketEvents.EVENT_UPCOMING_SOON
                || socketEvent == SocketEvents.EVENT_BOOST_PROMO
                || socketEvent == SocketEvents.EVENT_DATA_UPDATED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Nested payload carrying the conversation's unread count and timestamp.
     */
    public class ConversationData {
        public Integer unreadMessagesCount;
        public String extended;
        public Integer dt;
    }
}
