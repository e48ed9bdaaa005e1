/*
 * Carries a question's id, text, answers and image references with read-only access, and nothing
 * in the class sets them after an instance is built. There is no public constructor, so the shown
 * ways to get an instance are CREATOR and Java deserialization.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A question of the question list, with its answers and images.
 */
public class QuestionNode implements Serializable, Parcelable {

    private String id;
    private String question;
    private List<String> answers;
    private List<String> images;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private QuestionNode(Parcel in) {
        id = in.readString();
        question = in.readString();
        answers = in.createStringArrayList();
        images = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and lists go out in the order the private constructor reads them, and a null
        // list is written as null and read back as null.
        dest.writeString(id);
        dest.writeString(question);
        dest.writeStringList(answers);
        dest.writeStringList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionNode> CREATOR = new Creator<QuestionNode>() {
        @Override
        public QuestionNode createFromParcel(Parcel in) {
            return new QuestionNode(in);
        }

        @Override
        public QuestionNode[] newArray(int size) {
            return new QuestionNode[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public List<String> getImages() {
        return images;
    }
}
