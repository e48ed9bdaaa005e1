/*
 * A Parcelable wrapper around one QuestionNode, which is exposed read-only through
 * getQuestionNode.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QuestionEdge implements Serializable, Parcelable {

    private QuestionNode node;

    /**
     * The only declared constructor is private and reads from a Parcel, so there is no public
     * no-argument constructor; the node must itself be Parcelable and reads back null if null was
     * written.
     */
    private QuestionEdge(Parcel in) {
        node = in.readParcelable(QuestionNode.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(node, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QuestionEdge> CREATOR = new Parcelable.Creator<QuestionEdge>() {
        @Override
        public QuestionEdge createFromParcel(Parcel in) {
            return new QuestionEdge(in);
        }

        @Override
        public QuestionEdge[] newArray(int size) {
            return new QuestionEdge[size];
        }
    };

    public QuestionNode getQuestionNode() {
        return node;
    }

}
