/*
 * Wraps one nullable Integer answer that can be Java-serialized or written to and restored from an
 * Android Parcel.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AnswersViewerRelated implements Serializable, Parcelable {

    private Integer answer;

    public AnswersViewerRelated() {
    }

    /**
     * readValue gives back null when writeToParcel wrote a null, so an unset answer survives the
     * round trip.
     */
    private AnswersViewerRelated(Parcel in) {
        answer = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<AnswersViewerRelated> CREATOR = new Creator<AnswersViewerRelated>() {
        @Override
        public AnswersViewerRelated createFromParcel(Parcel in) {
            return new AnswersViewerRelated(in);
        }

        @Override
        public AnswersViewerRelated[] newArray(int size) {
            return new AnswersViewerRelated[size];
        }
    };

    public Integer getAnswer() {
        return answer;
    }

    public void setAnswer(Integer answer) {
        this.answer = answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used rather than writeInt so that a null answer can be written.
        dest.writeValue(answer);
    }
}
