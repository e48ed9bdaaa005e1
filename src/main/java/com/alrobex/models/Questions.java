/*
 * Wraps the list of question edges that the JSON names "edges". Gson fills it through the
 * SerializedName annotation, and it is parcelled as one typed list.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The list of questions to answer.
 */
public class Questions implements Serializable, Parcelable {

    @SerializedName("edges")
    private List<QuestionEdge> questionEdges;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private Questions(Parcel in) {
        questionEdges = in.createTypedArrayList(QuestionEdge.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each QuestionEdge through its own writeToParcel, and
        // createTypedArrayList rebuilds each one through QuestionEdge.CREATOR, so both sides rely
        // on QuestionEdge keeping its fields in one order.
        dest.writeTypedList(questionEdges);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Questions> CREATOR = new Creator<Questions>() {
        @Override
        public Questions createFromParcel(Parcel in) {
            return new Questions(in);
        }

        @Override
        public Questions[] newArray(int size) {
            return new Questions[size];
        }
    };

    public List<QuestionEdge> getQuestionEdges() {
        return questionEdges;
    }
}
