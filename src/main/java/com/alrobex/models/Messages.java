/*
 * Holds one page of a conversation's message edges along with an unread count, page info and a
 * cursor, and moves between Android components as a Parcelable. Query methods scan the edges list
 * by each node's type string, comparing it with the toString values of MessageTypeEnum constants,
 * to filter displayable messages, test for displayable or smart-reply content, or find the first
 * WANTS_CHAT or QM edge. addMessage prepends a socket-delivered message, so the list keeps new
 * arrivals at the front.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Constants;
import com.alrobex.socket.SocketMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Messages implements Serializable, Parcelable {

    private List<MessagesEdge> edges;
    private Integer unreadCount;
    private PageInfo pageInfo;
    private String cursor;

    /**
     * The only constructor reads a Parcel in the order writeToParcel writes: the typed edge list,
     * the nullable unread count, the PageInfo parcelable, then the cursor.
     */
    private Messages(Parcel in) {
        this.edges = in.createTypedArrayList(MessagesEdge.CREATOR);
        this.unreadCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
        this.cursor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.edges);
        dest.writeValue(this.unreadCount);
        dest.writeParcelable(this.pageInfo, flags);
        dest.writeString(this.cursor);
    }

    public List<MessagesEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<MessagesEdge> edges) {
        this.edges = edges;
    }

    /**
     * Returns a new list, in the same order, of edges whose type is WINK, GIFT, GIPHY, FLIRT_BOMB,
     * AUTOREPLY or DEFAULT; other types are left out and edges itself is not modified.
     */
    public List<MessagesEdge> getDisplayedEdges() {
        List<MessagesEdge> displayedEdges = new ArrayList<>();
        for (MessagesEdge edge : edges) {
            String type = edge.getNode().getType();
            if (type.equals(Constants.MessageTypeEnum.WINK.toString())
                    || type.equals(Constants.MessageTypeEnum.GIFT.toString())
                    || type.equals(Constants.MessageTypeEnum.GIPHY.toString())
                    || type.equals(Constants.MessageTypeEnum.FLIRT_BOMB.toString())
                    || type.equals(Constants.MessageTypeEnum.AUTOREPLY.toString())
                    || type.equals(Constants.MessageTypeEnum.DEFAULT.toString())) {
                displayedEdges.add(edge);
            }
        }
        return displayedEdges;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * Checks the same types as getDisplayedEdges except WINK, so a page holding only winks returns
     * false here yet yields a non-empty getDisplayedEdges list.
     */
    public boolean hasDisplayedMessages() {
        for (MessagesEdge edge : edges) {
            String type = edge.getNode().getType();
            if (type.equals(Constants.MessageTypeEnum.GIFT.toString())
                    || type.equals(Constants.MessageTypeEnum.GIPHY.toString())
                    || type.equals(Constants.MessageTypeEnum.FLIRT_BOMB.toString())
                    || type.equals(Constants.MessageTypeEnum.AUTOREPLY.toString())
                    || type.equals(Constants.MessageTypeEnum.DEFAULT.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Narrower still: GIFT does not count either, so only a GIPHY, FLIRT_BOMB, AUTOREPLY or
     * DEFAULT edge makes this true.
     */
    public boolean hasMessagesForSmartReply() {
        for (MessagesEdge edge : edges) {
            String type = edge.getNode().getType();
            if (type.equals(Constants.MessageTypeEnum.GIPHY.toString())
                    || type.equals(Constants.MessageTypeEnum.FLIRT_BOMB.toString())
                    || type.equals(Constants.MessageTypeEnum.AUTOREPLY.toString())
                    || type.equals(Constants.MessageTypeEnum.DEFAULT.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first matching edge in list order, or null when none exists; getQmMessage
     * follows the same pattern for QM.
     */
    public MessagesEdge getWantsChatMessage() {
        for (MessagesEdge edge : edges) {
            if (edge.getNode().getType().equals(Constants.MessageTypeEnum.WANTS_CHAT.toString())) {
                return edge;
            }
        }
        return null;
    }

    public MessagesEdge getQmMessage() {
         for (MessagesEdge edge : edges) {
             if (edge.getNode().getType().equals(Constants.MessageTypeEnum.QM.toString())) {
                 return edge;
             }
         }
         return null;
    }

    public static final Parcelable.Creator<Messages> CREATOR = new Parcelable.Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel source) {
            return new Messages(source);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };

    /**
     * Overwrites, rather than increments, unreadCount with the socket's conversation count, then
     * wraps the message in a new edge and inserts it at index 0; e.g. edges [B, A] become [C, B,
     * A].
     */
    public void addMessage(SocketMessage socketMessage) {
        unreadCount = socketMessage.conversationData.unreadMessagesCount;

        MessagesEdge edge = new MessagesEdge();
        edge.setNode(new MessagesNode(socketMessage, false));
        edges.add(0, edge);
    }
}
