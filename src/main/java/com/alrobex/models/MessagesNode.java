/*
 * Holds one chat message built from a socket message and passes it between Android components as a
 * Parcel or through Java serialization. The socket constructor copies the ids and text and takes
 * the timestamp from the conversation data, falling back to the message's own. It takes the type
 * from the conversation data's extended field, or works it out from the socket event when that
 * field is absent or "false". For gift messages the text is replaced by the configured gift
 * message. The timestamp is kept in seconds and exposed in milliseconds.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Constants.MessageTypeEnum;
import com.alrobex.constants.Constants.SocketEvents;
import com.alrobex.constants.Data;
import com.alrobex.socket.SocketMessage;

import java.io.Serializable;

public class MessagesNode implements Serializable, Parcelable {
    private String id;
    private String giftId;
    private String giphyId;
    private String senderId;
    private String text;
    /**
     * Seconds, not milliseconds; getDtTimeStamp and setDtStamp convert at the boundary.
     */
    private Integer dt;
    private Boolean viewed;
    private String type;

    MessagesNode() {}

    MessagesNode(SocketMessage socketMessage, boolean viewed) {
        this.id = socketMessage.messageId;
        this.giftId = socketMessage.giftGlobalId;
        this.giphyId = socketMessage.giphyId;
        this.senderId = socketMessage.fromGlobalId;
        this.text = socketMessage.messageText;
        this.dt = socketMessage.conversationData.dt;

        // The conversation data's timestamp wins, and the socket message's own dt is used only
        // when that one is null.
        if (dt == null) {
            dt = socketMessage.dt;
        }

        this.type = socketMessage.conversationData.extended;

        // A missing extended value and the literal string "false" are both treated as "no explicit
        // type", so the type is derived from the event instead.
        if (this.type == null || this.type.equals("false")) {
            this.type = getMessageType(socketMessage).toString();
        }

        // Runs after the type is settled, so a type derived from an EVENT_GIFT event also triggers
        // it. The gift id is looked up in the app config and its message overwrites any text
        // copied from the socket.
        if (MessageTypeEnum.value(this.type) == MessageTypeEnum.GIFT && this.giftId != null) {
            this.text = Data.APP_CONFIG.getGiftMessageById(this.giftId);
        }

        this.viewed = viewed;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; readValue keeps a null dt or
     * viewed as null.
     */
    private MessagesNode(Parcel in) {
        id = in.readString();
        giftId = in.readString();
        giphyId = in.readString();
        senderId = in.readString();
        text = in.readString();
        dt = (Integer) in.readValue(Integer.class.getClassLoader());
        viewed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read back at the same position in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(giftId);
        dest.writeString(giphyId);
        dest.writeString(senderId);
        dest.writeString(text);
        dest.writeValue(dt);
        dest.writeValue(viewed);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessagesNode> CREATOR = new Creator<MessagesNode>() {
        @Override
        public MessagesNode createFromParcel(Parcel in) {
            return new MessagesNode(in);
        }

        @Override
        public MessagesNode[] newArray(int size) {
            return new MessagesNode[size];
        }
    };

    /**
     * Maps the socket event to a message type. A chat message with a giphy id becomes GIPHY, one
     * without becomes DEFAULT, and any unlisted event also falls back to DEFAULT.
     */
    private MessageTypeEnum getMessageType(SocketMessage socketMessage) {
        switch (SocketEvents.value(socketMessage.e.toString())) {
            case EVENT_WANTS_CHAT:
                return MessageTypeEnum.WANTS_CHAT;
            case EVENT_WINK:
                return MessageTypeEnum.WINK;
            case EVENT_GIFT:
                return MessageTypeEnum.GIFT;
            case EVENT_CHAT_MESSAGE:
                if (socketMessage.giphyId == null) {
                    return MessageTypeEnum.DEFAULT;
                }
                return MessageTypeEnum.GIPHY;
            default:
                return MessageTypeEnum.DEFAULT;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiphyId() {
        return giphyId;
    }

    public void setGiphyId(String giphyId) {
        this.giphyId = giphyId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Converts stored seconds to milliseconds, e.g. 1500 becomes 1500000L; dt must be set before
     * this is called.
     */
    public Long getDtTimeStamp() {
        return dt * 1000L;
    }

    /**
     * Truncates milliseconds to whole seconds, e.g. 1500999 becomes 1500, then narrows the result
     * to int.
     */
    public void setDtStamp(Long dt) {
        this.dt = (int) (dt / 1000);
    }

    public Boolean getViewed() {
        return viewed;
    }

    public void setViewed(Boolean viewed) {
        this.viewed = viewed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
