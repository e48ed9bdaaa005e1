/*
 * Wraps one MessagesNode as a recycler Item and a Parcelable, and chooses which chat row layout
 * draws the message.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dating.justmen.R;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.managers.pageable_lists.People;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class MessagesEdge implements Serializable, Parcelable, Item {

    private MessagesNode node;

    /**
     * Package-private; Messages.addMessage creates edges here and then sets the node.
     */
    MessagesEdge() {
    }

    private MessagesEdge(Parcel in) {
        this.node = in.readParcelable(MessagesNode.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.node, flags);
    }

    /**
     * Returns a layout resource id used as the view type and ignores the type argument. When the
     * sender id equals Data.PROFILE's id the "my" layouts are used, otherwise the partner ones; on
     * each side a GIFT type wins over a non-null giphy id, which wins over the default layout.
     * E.g. a partner message with a giphy id and DEFAULT type gives item_chat_message_partner_gif.
     */
    @Override
    public int getItemViewType(@Nullable People.ManagerType type) {
        if (Data.PROFILE.getId().equals(node.getSenderId())) {
            if (Constants.MessageTypeEnum.value(node.getType()).equals(Constants.MessageTypeEnum.GIFT)) {
                return R.layout.item_chat_message_my_gift;
            } else if (node.getGiphyId() != null) {
                return R.layout.item_chat_message_my_gif;
            } else {
                return R.layout.item_chat_message_my;
            }
        } else {
            if (Constants.MessageTypeEnum.value(node.getType()).equals(Constants.MessageTypeEnum.GIFT)) {
                return R.layout.item_chat_message_partner_gift;
            } else if (node.getGiphyId() != null) {
                return R.layout.item_chat_message_partner_gif;
            } else {
                return R.layout.item_chat_message_partner;
            }
        }
    }

    public static final Parcelable.Creator<MessagesEdge> CREATOR = new Parcelable.Creator<MessagesEdge>() {
        @Override
        public MessagesEdge createFromParcel(Parcel source) {
            return new MessagesEdge(source);
        }

        @Override
        public MessagesEdge[] newArray(int size) {
            return new MessagesEdge[size];
        }
    };

    public MessagesNode getNode() {
        return node;
    }

    public void setNode(MessagesNode node) {
        this.node = node;
    }

    /**
     * Maps both nodes' type strings through MessageTypeEnum.value and compares the results, so it
     * answers whether both messages belong to the same enum type.
     */
    public boolean isSameTypeMessage(MessagesEdge messagesEdge) {
        return Constants.MessageTypeEnum.value(node.getType())
                .equals(Constants.MessageTypeEnum.value(messagesEdge.node.getType()));
    }
}
