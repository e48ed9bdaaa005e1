/*
 * Pairs an answer node with its cursor string and can travel through an Android Parcel; Answers
 * keeps a list of these, matches them by the node's question id and reads the last one's cursor.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AnswersEdge implements Serializable, Parcelable {

    private AnswersNode node;
    private String cursor;

    public AnswersEdge() {

    }

    /**
     * Reads node then cursor, the same order writeToParcel writes them; reordering only one side
     * misreads the Parcel.
     */
    private AnswersEdge(Parcel in) {
        node = in.readParcelable(AnswersNode.class.getClassLoader());
        cursor = in.readString();
    }

    public static final Creator<AnswersEdge> CREATOR = new Creator<AnswersEdge>() {
        @Override
        public AnswersEdge createFromParcel(Parcel in) {
            return new AnswersEdge(in);
        }

        @Override
        public AnswersEdge[] newArray(int size) {
            return new AnswersEdge[size];
        }
    };

    public AnswersNode getNode() {
        return node;
    }

    public void setNode(AnswersNode node) {
        this.node = node;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(node, flags);
        dest.writeString(cursor);
    }
}
