/*
 * Holds a partner preference set as string lists, one per profile attribute, and passes it between
 * Android components as a Parcel or through Java serialization. Callers reach the lists through
 * per-attribute accessors or through getField and setField keyed by RadioField. Those two cover
 * every list except height. hasPerfectMatches walks a fixed-order collection of lists and reports
 * whether any of them holds a value. That collection leaves out politicalViews. The only
 * construction path is the Parcel constructor used by CREATOR.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Constants.RadioField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Partner implements Serializable, Parcelable {
    /**
     * Each list may be null; hasPerfectMatches treats null and empty lists alike as holding no
     * value.
     */
    private List<String> language;
    private List<String> intent;
    private List<String> relationshipStatus;
    private List<String> bodyType;
    private List<String> height;
    private List<String> hairColor;
    private List<String> eyeColor;
    private List<String> kidsAtHome;
    private List<String> wantsKids;
    private List<String> ethnicity;
    private List<String> education;
    private List<String> occupation;
    private List<String> religion;
    private List<String> smokes;
    private List<String> drinks;
    private List<String> politicalViews;
    private List<String> income;
    private List<String> tribe;
    private List<String> role;
    private List<String> sexuality;
    private List<String> gender;

    /**
     * Reads the lists in exactly the order writeToParcel writes them. A list written as null comes
     * back as null from createStringArrayList. A new field must be added at the same position in
     * both methods, or every later list shifts.
     */
    private Partner(Parcel in) {
        language = in.createStringArrayList();
        intent = in.createStringArrayList();
        relationshipStatus = in.createStringArrayList();
        bodyType = in.createStringArrayList();
        height = in.createStringArrayList();
        hairColor = in.createStringArrayList();
        eyeColor = in.createStringArrayList();
        kidsAtHome = in.createStringArrayList();
        wantsKids = in.createStringArrayList();
        ethnicity = in.createStringArrayList();
        education = in.createStringArrayList();
        occupation = in.createStringArrayList();
        religion = in.createStringArrayList();
        smokes = in.createStringArrayList();
        drinks = in.createStringArrayList();
        politicalViews = in.createStringArrayList();
        income = in.createStringArrayList();
        tribe = in.createStringArrayList();
        role = in.createStringArrayList();
        sexuality = in.createStringArrayList();
        gender = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the lists in the order the Parcel constructor reads them.
        dest.writeStringList(language);
        dest.writeStringList(intent);
        dest.writeStringList(relationshipStatus);
        dest.writeStringList(bodyType);
        dest.writeStringList(height);
        dest.writeStringList(hairColor);
        dest.writeStringList(eyeColor);
        dest.writeStringList(kidsAtHome);
        dest.writeStringList(wantsKids);
        dest.writeStringList(ethnicity);
        dest.writeStringList(education);
        dest.writeStringList(occupation);
        dest.writeStringList(religion);
        dest.writeStringList(smokes);
        dest.writeStringList(drinks);
        dest.writeStringList(politicalViews);
        dest.writeStringList(income);
        dest.writeStringList(tribe);
        dest.writeStringList(role);
        dest.writeStringList(sexuality);
        dest.writeStringList(gender);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Partner> CREATOR = new Creator<Partner>() {
        @Override
        public Partner createFromParcel(Parcel in) {
            return new Partner(in);
        }

        @Override
        public Partner[] newArray(int size) {
            return new Partner[size];
        }
    };

    public List<String> getLanguage() {
        return language;
    }

    public void setLanguage(List<String> language) {
        this.language = language;
    }

    public List<String> getIntent() {
        return intent;
    }

    public void setIntent(List<String> intent) {
        this.intent = intent;
    }

    public List<String> getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(List<String> relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public List<String> getBodyType() {
        return bodyType;
    }

    public void setBodyType(List<String> bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * Height is reachable only through getHeight and setHeight, because getField and setField have
     * no case for it.
     */
    public List<String> getHeight() {
        return height;
    }

    public void setHeight(List<String> height) {
        this.height = height;
    }

    /**
     * Hair colour has no dedicated setter; callers replace it with setField(HAIR_COLOR, value).
     */
    public List<String> getHairColor() {
        return hairColor;
    }

    public List<String> getEyeColor() {
        return eyeColor;
    }

    public List<String> getKidsAtHome() {
        return kidsAtHome;
    }

    public void setKidsAtHome(List<String> kidsAtHome) {
        this.kidsAtHome = kidsAtHome;
    }

    public List<String> getWantsKids() {
        return wantsKids;
    }

    public void setWantsKids(List<String> wantsKids) {
        this.wantsKids = wantsKids;
    }

    /**
     * Private, but still used by getAllPerfectMatchesInOrder; outside callers read ethnicity
     * through getField(ETHNICITIES).
     */
    private List<String> getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(List<String> ethnicity) {
        this.ethnicity = ethnicity;
    }

    public List<String> getEducation() {
        return education;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }

    public List<String> getOccupation() {
        return occupation;
    }

    public List<String> getReligion() {
        return religion;
    }

    public void setReligion(List<String> religion) {
        this.religion = religion;
    }

    public List<String> getSmokes() {
        return smokes;
    }

    public void setSmokes(List<String> smokes) {
        this.smokes = smokes;
    }

    public List<String> getDrinks() {
        return drinks;
    }

    public void setDrinks(List<String> drinks) {
        this.drinks = drinks;
    }

    /**
     * Income, tribe, role, sexuality and gender have getters only here and are replaced through
     * setField.
     */
    public List<String> getIncome() {
        return income;
    }

    public List<String> getTribe() {
        return tribe;
    }

    public List<String> getRole() {
        return role;
    }

    public List<String> getSexuality() {
        return sexuality;
    }

    public List<String> getGender() {
        return gender;
    }

    /**
     * Returns true at the first list that is non-null and non-empty. For example, if every list is
     * null except smokes = ["no"], the result is true. A set whose only value is in politicalViews
     * returns false, because that list is not checked.
     */
    public boolean hasPerfectMatches() {
        for (List<String> perfectMatch : getAllPerfectMatchesInOrder()) {
            if (perfectMatch != null && !perfectMatch.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a new list on each call holding references to 20 of the attribute lists in display
     * order. Entries may be null. The lists are added by reference, so changes made through them
     * reach this object's fields.
     */
    private List<List<String>> getAllPerfectMatchesInOrder() {
        List<List<String>> list = new ArrayList<>();

        list.add(getHeight());
        list.add(getBodyType());
        list.add(getEyeColor());
        list.add(getHairColor());
        list.add(getSmokes());
        list.add(getDrinks());
        list.add(getOccupation());
        list.add(getIncome());
        list.add(getIntent());
        list.add(getRelationshipStatus());
        list.add(getKidsAtHome());
        list.add(getWantsKids());
        list.add(getLanguage());
        list.add(getEthnicity());
        list.add(getEducation());
        list.add(getReligion());
        list.add(getTribe());
        list.add(getRole());
        list.add(getSexuality());
        list.add(getGender());

        return list;
    }

    /**
     * Returns the field's own list, not a copy, so edits to it change this Partner.
     */
    public List<String> getField(RadioField field) {
        switch (field) {
            case LANGUAGE:
                return language;
            case INTENT:
                return intent;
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
            // Any RadioField without a case above, including one added later, yields null.
            default:
                return null;
        }
    }

    /**
     * Replaces the field's reference with value as given, which may be null. A RadioField with no
     * case leaves the object unchanged.
     */
    public void setField(RadioField field, List<String> value) {
        switch (field) {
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
            // GENDER is the last case, so it needs no break.
            case GENDER:
                this.gender = value;
        }
    }
}
