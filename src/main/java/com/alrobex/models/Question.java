/*
 * Holds one question's id, text, answer texts and image references as mutable fields, and lets the
 * whole object travel either by Java serialization or by Parcel. CREATOR rebuilds an instance
 * through the private Parcel constructor, which must read the fields in exactly the order
 * writeToParcel writes them. A field added to one side but not the other shifts every later read.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A question with its two answers and the image or images shown with them.
 */
public class Question implements Serializable, Parcelable {

    private String id;
    private String question;
    private List<String> answers;
    private List<String> images;

    /**
     * Leaves every field null until the setters fill them.
     */
    public Question() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    private Question(Parcel in) {
        id = in.readString();
        question = in.readString();
        // createStringArrayList gives back null when writeStringList was handed null, so a null
        // list survives the round trip.
        answers = in.createStringArrayList();
        images = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(question);
        dest.writeStringList(answers);
        dest.writeStringList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
