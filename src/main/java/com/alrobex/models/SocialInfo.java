/*
 * Stores profile attributes as free-form strings and carries them through a Parcel, reading and
 * writing all twenty-one fields in one fixed order. Besides the named getters and setters,
 * getField and setField map each RadioField constant to its field through matching switches, so
 * generic editing code can read or change an attribute by constant alone. hairColor, eyeColor,
 * occupation, income and politicalViews have getters but no named setter, so setField is the only
 * way in this class to change them after construction.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Constants;

import java.io.Serializable;

public class SocialInfo implements Serializable, Parcelable {

    /**
     * Every attribute is a nullable String; readString and writeString keep null values across a
     * parcel.
     */
    private String language;
    private String relationshipStatus;
    private String bodyType;
    /**
     * height is parceled and has get and set methods, but it has no RadioField case in getField or
     * setField, so generic field editing cannot reach it.
     */
    private String height;
    private String hairColor;
    private String eyeColor;
    private String kidsAtHome;
    private String wantsKids;
    private String ethnicity;
    private String education;
    private String occupation;
    private String religion;
    private String smokes;
    private String drinks;
    private String income;
    private String politicalViews;
    private String intent;
    private String tribe;
    private String role;
    private String sexuality;
    private String gender;

    /**
     * Reads strings in the exact order writeToParcel writes them; because every field has the same
     * type, a mismatch would not fail but would silently put values in the wrong fields.
     */
    private SocialInfo(Parcel in) {
        language = in.readString();
        relationshipStatus = in.readString();
        bodyType = in.readString();
        height = in.readString();
        hairColor = in.readString();
        eyeColor = in.readString();
        kidsAtHome = in.readString();
        wantsKids = in.readString();
        ethnicity = in.readString();
        education = in.readString();
        occupation = in.readString();
        religion = in.readString();
        smokes = in.readString();
        drinks = in.readString();
        income = in.readString();
        politicalViews = in.readString();
        intent = in.readString();
        tribe = in.readString();
        role = in.readString();
        sexuality = in.readString();
        gender = in.readString();
    }

    /**
     * The order here must mirror the Parcel constructor field for field; only strings are written,
     * so the flags argument has no effect.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(language);
        parcel.writeString(relationshipStatus);
        parcel.writeString(bodyType);
        parcel.writeString(height);
        parcel.writeString(hairColor);
        parcel.writeString(eyeColor);
        parcel.writeString(kidsAtHome);
        parcel.writeString(wantsKids);
        parcel.writeString(ethnicity);
        parcel.writeString(education);
        parcel.writeString(occupation);
        parcel.writeString(religion);
        parcel.writeString(smokes);
        parcel.writeString(drinks);
        parcel.writeString(income);
        parcel.writeString(politicalViews);
        parcel.writeString(intent);
        parcel.writeString(tribe);
        parcel.writeString(role);
        parcel.writeString(sexuality);
        parcel.writeString(gender);
    }

    /**
     * Returns 0 because no file descriptors are placed in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sole declared constructor is private and takes a Parcel, so code outside this class gets
     * parceled copies through this creator.
     */
    public static final Parcelable.Creator<SocialInfo> CREATOR = new Parcelable.Creator<SocialInfo>() {
        @Override
        public SocialInfo createFromParcel(Parcel in) {
            return new SocialInfo(in);
        }

        @Override
        public SocialInfo[] newArray(int size) {
            return new SocialInfo[size];
        }
    };

    /**
     * The plain accessors that follow return the stored string as it is, which may be null.
     */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(String relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * height is kept as text, so any unit or format is whatever the string holds.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHairColor() {
        return hairColor;
    }

    public String getEyeColor() {
        return eyeColor;
    }

    public String getKidsAtHome() {
        return kidsAtHome;
    }

    public void setKidsAtHome(String kidsAtHome) {
        this.kidsAtHome = kidsAtHome;
    }

    public String getWantsKids() {
        return wantsKids;
    }

    public void setWantsKids(String wantsKids) {
        this.wantsKids = wantsKids;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getSmokes() {
        return smokes;
    }

    public void setSmokes(String smokes) {
        this.smokes = smokes;
    }

    public String getDrinks() {
        return drinks;
    }

    public void setDrinks(String drinks) {
        this.drinks = drinks;
    }

    public String getIncome() {
        return income;
    }

    public String getPoliticalViews() {
        return politicalViews;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getTribe() {
        return tribe;
    }

    public void setTribe(String tribe) {
        this.tribe = tribe;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSexuality() {
        return sexuality;
    }

    public void setSexuality(String sexuality) {
        this.sexuality = sexuality;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Maps a RadioField to its field, although constant names differ from field names: ETHNICITIES
     * returns ethnicity and SMOKING returns smokes. A null radioField throws NullPointerException
     * at the switch.
     */
    public String getField(Constants.RadioField radioField) {
        switch (radioField) {
            case LANGUAGE:
                return language;
            case INTENT:
                return intent;
            // RELATIONSHIP is the one constant whose field carries an extra word: it maps to
            // relationshipStatus.
            case RELATIONSHIP:
                return relationshipStatus;
            case KIDS_AT_HOME:
                return kidsAtHome;
            case WANTS_KIDS:
                return wantsKids;
            case ETHNICITIES:
                return ethnicity;
            case EDUCATIONS:
                return education;
            case RELIGIONS:
                return religion;
            case POLITICAL_VIEWS:
                return politicalViews;
            case BODY_TYPE:
                return bodyType;
            case EYE_COLOR:
                return eyeColor;
            case HAIR_COLOR:
                return hairColor;
            case OCCUPATION:
                return occupation;
            case INCOME:
                return income;
            case SMOKING:
                return smokes;
            case DRINKING:
                return drinks;
            case TRIBE:
                return tribe;
            case ROLE:
                return role;
            case SEXUALITY:
                return sexuality;
            case GENDER:
                return gender;
        }
        // Reached for any constant without a case; callers cannot tell this null from an attribute
        // that is simply unset.
        return null;
    }

    /**
     * Writes value into the field that getField reads for the same constant, so the two switches
     * must stay in step; value may be null to clear a field.
     */
    public void setField(Constants.RadioField radioField, String value) {
        // A constant with no case here is ignored without error and leaves every field unchanged.
        switch (radioField) {
            // Each case assigns exactly one field and then breaks, so one call changes one
            // attribute; for example, setField(RELATIONSHIP, v) touches relationshipStatus only.
            case LANGUAGE:
                this.language = value;
                break;
            case INTENT:
                this.intent = value;
                break;
            case RELATIONSHIP:
                this.relationshipStatus = value;
                break;
            case KIDS_AT_HOME:
                this.kidsAtHome = value;
                break;
            case WANTS_KIDS:
                this.wantsKids = value;
                break;
            case ETHNICITIES:
                this.ethnicity = value;
                break;
            case EDUCATIONS:
                this.education = value;
                break;
            case RELIGIONS:
                this.religion = value;
                break;
            case POLITICAL_VIEWS:
                this.politicalViews = value;
                break;
            case BODY_TYPE:
                this.bodyType = value;
                break;
            case EYE_COLOR:
                this.eyeColor = value;
                break;
            case HAIR_COLOR:
                this.hairColor = value;
                break;
            case OCCUPATION:
                this.occupation = value;
                break;
            case INCOME:
                this.income = value;
                break;
            case SMOKING:
                this.smokes = value;
                break;
            case DRINKING:
                this.drinks = value;
                break;
            case TRIBE:
                this.tribe = value;
                break;
            case ROLE:
                this.role = value;
                break;
            case SEXUALITY:
                this.sexuality = value;
                break;
            case GENDER:
                this.gender = value;
                break;
        }
    }
}
