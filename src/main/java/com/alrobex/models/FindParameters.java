/*
 * Carries a set of people-search filters: scalar bounds such as age range, distance and height
 * range, boolean exclusion switches, and many multi-valued attribute lists. Instances travel
 * between Android components as a Parcelable, where writeToParcel and the Parcel constructor must
 * handle the same 28 fields in the same order, and toString renders the whole object as JSON
 * through Gson. The no-arg constructor and several setters are package-private, so only code in
 * com.alrobex.models can create an instance or set city, distance, age, exclusion and height
 * values; the attribute-list setters are public.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class FindParameters implements Serializable, Parcelable {

    /**
     * Boxed types let each filter be absent (null) rather than forced to 0 or false, and both
     * Parcel writeValue and Gson carry that absence through.
     */
    private Integer first;
    private String cityId;
    private Integer distance;
    private Integer ageFrom;
    private Integer ageTo;
    private String sex;
    private Boolean excludeLikes;
    private Boolean excludeBlocks;
    private List<String> excludeIds;
    /**
     * Height bounds are strings, unlike the Integer age bounds, so they are stored and copied as
     * text with no numeric checks.
     */
    private String heightFrom;
    private String heightTo;
    /**
     * Each list holds the accepted values for one attribute; the class stores the given list
     * reference as is and never copies or validates it.
     */
    private List<String> bodyType;
    private List<String> hairColor;
    private List<String> eyeColor;
    private List<String> ethnicity;
    private List<String> religion;
    private List<String> relationshipStatus;
    private List<String> politicalViews;
    private List<String> education;
    private List<String> smokes;
    private List<String> drinks;
    private List<String> kidsAtHome;
    private List<String> wantsKids;
    private List<String> intent;
    private List<String> tribe;
    private List<String> role;
    private List<String> sexuality;
    private List<String> gender;

    /**
     * Package-private, so outside this package instances come only from CREATOR or
     * deserialization; all fields start null.
     */
    FindParameters() {
    }

    /**
     * Reads the 28 fields in exactly the order writeToParcel writes them; nullable numbers and
     * booleans come back through readValue with a cast, strings through readString, and lists
     * through createStringArrayList, which returns null where a null list was written.
     */
    private FindParameters(Parcel in) {
        this.first = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cityId = in.readString();
        this.distance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ageFrom = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ageTo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sex = in.readString();
        this.excludeLikes = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.excludeBlocks = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.excludeIds = in.createStringArrayList();
        this.heightFrom = in.readString();
        this.heightTo = in.readString();
        this.bodyType = in.createStringArrayList();
        this.hairColor = in.createStringArrayList();
        this.eyeColor = in.createStringArrayList();
        this.ethnicity = in.createStringArrayList();
        this.religion = in.createStringArrayList();
        this.relationshipStatus = in.createStringArrayList();
        this.politicalViews = in.createStringArrayList();
        this.education = in.createStringArrayList();
        this.smokes = in.createStringArrayList();
        this.drinks = in.createStringArrayList();
        this.kidsAtHome = in.createStringArrayList();
        this.wantsKids = in.createStringArrayList();
        this.intent = in.createStringArrayList();
        this.tribe = in.createStringArrayList();
        this.role = in.createStringArrayList();
        this.sexuality = in.createStringArrayList();
        this.gender = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added, removed or moved here must be mirrored in the Parcel constructor at the
        // same position, or every later field is read from the wrong slot.
        dest.writeValue(this.first);
        dest.writeString(this.cityId);
        dest.writeValue(this.distance);
        dest.writeValue(this.ageFrom);
        dest.writeValue(this.ageTo);
        dest.writeString(this.sex);
        dest.writeValue(this.excludeLikes);
        dest.writeValue(this.excludeBlocks);
        // writeStringList accepts a null list and the matching createStringArrayList rebuilds it
        // as null, so unset filters stay unset after parceling.
        dest.writeStringList(this.excludeIds);
        dest.writeString(this.heightFrom);
        dest.writeString(this.heightTo);
        dest.writeStringList(this.bodyType);
        dest.writeStringList(this.hairColor);
        dest.writeStringList(this.eyeColor);
        dest.writeStringList(this.ethnicity);
        dest.writeStringList(this.religion);
        dest.writeStringList(this.relationshipStatus);
        dest.writeStringList(this.politicalViews);
        dest.writeStringList(this.education);
        dest.writeStringList(this.smokes);
        dest.writeStringList(this.drinks);
        dest.writeStringList(this.kidsAtHome);
        dest.writeStringList(this.wantsKids);
        dest.writeStringList(this.intent);
        dest.writeStringList(this.tribe);
        dest.writeStringList(this.role);
        dest.writeStringList(this.sexuality);
        dest.writeStringList(this.gender);
    }

    /**
     * Required by Parcelable; the platform uses it to rebuild single instances and arrays of them
     * when unpacking Bundles or Intents.
     */
    public static final Parcelable.Creator<FindParameters> CREATOR = new Parcelable.Creator<FindParameters>() {
        @Override
        public FindParameters createFromParcel(Parcel source) {
            return new FindParameters(source);
        }

        @Override
        public FindParameters[] newArray(int size) {
            return new FindParameters[size];
        }
    };

    /**
     * Paired public getter and setter, so code outside the package can read and replace this value
     * on an existing instance, unlike cityId or distance, which have package-private setters and
     * no getters.
     */
    public Integer getFirst() {
        return first;
    }

    public void setFirst(Integer first) {
        this.first = first;
    }

    void setCityId(String cityId) {
        this.cityId = cityId;
    }

    void setDistance(Integer distance) {
        this.distance = distance;
    }

    void setAgeFrom(Integer ageFrom) {
        this.ageFrom = ageFrom;
    }

    void setAgeTo(Integer ageTo) {
        this.ageTo = ageTo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    void setExcludeLikes(Boolean excludeLikes) {
        this.excludeLikes = excludeLikes;
    }

    void setExcludeBlocks(Boolean excludeBlocks) {
        this.excludeBlocks = excludeBlocks;
    }

    public List<String> getExcludeIds() {
        return excludeIds;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this object, its
     * parcel output and its JSON.
     */
    public void setExcludeIds(List<String> excludeIds) {
        this.excludeIds = excludeIds;
    }

    void setHeightFrom(String heightFrom) {
        this.heightFrom = heightFrom;
    }

    void setHeightTo(String heightTo) {
        this.heightTo = heightTo;
    }

    public List<String> getBodyType() {
        return bodyType;
    }

    public void setBodyType(List<String> bodyType) {
        this.bodyType = bodyType;
    }

    public void setHairColor(List<String> hairColor) {
        this.hairColor = hairColor;
    }

    public void setEyeColor(List<String> eyeColor) {
        this.eyeColor = eyeColor;
    }

    public List<String> getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(List<String> ethnicity) {
        this.ethnicity = ethnicity;
    }

    public List<String> getReligion() {
        return religion;
    }

    public void setReligion(List<String> religion) {
        this.religion = religion;
    }

    public List<String> getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(List<String> relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public void setPoliticalViews(List<String> politicalViews) {
        this.politicalViews = politicalViews;
    }

    public List<String> getEducation() {
        return education;
    }

    public void setEducation(List<String> education) {
        this.education = education;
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

    public List<String> getIntent() {
        return intent;
    }

    public void setIntent(List<String> intent) {
        this.intent = intent;
    }

    public List<String> getTribe() {
        return tribe;
    }

    public void setTribe(List<String> tribe) {
        this.tribe = tribe;
    }

    public List<String> getRole() {
        return role;
    }

    public void setRole(List<String> role) {
        this.role = role;
    }

    public List<String> getSexuality() {
        return sexuality;
    }

    public void setSexuality(List<String> sexuality) {
        this.sexuality = sexuality;
    }

    public List<String> getGender() {
        return gender;
    }

    public void setGender(List<String> gender) {
        this.gender = gender;
    }

    /**
     * Serializes every non-null field, list contents included, with a fresh default Gson; null
     * fields are omitted, so an object with only ageFrom=18 and sex set yields a two-key JSON
     * object.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
