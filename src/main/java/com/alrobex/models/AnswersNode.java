/*
 * Holds one answer record and passes it between Android components as a Parcelable, with
 * Serializable also declared. Callers fill it through the no-argument constructor and the setters.
 * CREATOR rebuilds it from a Parcel through the private constructor, which reads the fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A user's answer to a question; answer is the 1-based index of the chosen answer, and
 * viewerRelated holds the viewer's own answer. The question is resolved from questionId.
 */
public class AnswersNode implements Serializable, Parcelable {

    private String id;
    private String questionId;
    private Question question;
    private Integer answer;
    private AnswersViewerRelated viewerRelated;

    public AnswersNode() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    private AnswersNode(Parcel in) {
        id = in.readString();
        questionId = in.readString();
        question = in.readParcelable(Question.class.getClassLoader());
        // readValue, paired with writeValue, brings a null answer back as null, whereas readInt
        // would need a non-null int and could not mark the absence.
        answer = (Integer) in.readValue(Integer.class.getClassLoader());
        viewerRelated = in.readParcelable(AnswersViewerRelated.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(questionId);
        // writeParcelable records the class name before the content, so a null question is written
        // as null and read back as null.
        dest.writeParcelable(question, flags);
        dest.writeValue(answer);
        dest.writeParcelable(viewerRelated, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so renaming
     * or removing it breaks reading an AnswersNode from a Parcel.
     */
    public static final Creator<AnswersNode> CREATOR = new Creator<AnswersNode>() {
        @Override
        public AnswersNode createFromParcel(Parcel in) {
            return new AnswersNode(in);
        }

        @Override
        public AnswersNode[] newArray(int size) {
            // The slots start as null, and the Parcel fills them when it reads a typed array.
            return new AnswersNode[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public Integer getAnswer() {
        return answer;
    }

    public void setAnswer(Integer answer) {
        this.answer = answer;
    }

    public AnswersViewerRelated getViewerRelated() {
        return viewerRelated;
    }

    public void setViewerRelated(AnswersViewerRelated viewerRelated) {
        this.viewerRelated = viewerRelated;
    }
}
