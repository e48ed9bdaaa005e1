/*
 * Stores one search filter: a sex, optional bounds for age and height, a city with a distance, and
 * string lists for each profile attribute. Every value is a mutable field behind a getter and
 * setter, and the object moves between components by Java serialization or by Parcel. The Parcel
 * constructor reads the twenty-four fields in exactly the order writeToParcel writes them.
 * Inserting, removing or reordering a field on one side only shifts every later read, so both
 * methods must change together.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The viewer's saved people search: who, age range, city and distance, height range and the
 * lists of social info ids to match.
 */
public class SearchSettings implements Serializable, Parcelable {
    private String sex;
    /**
     * These are boxed Integer rather than int, so the age bounds and the distance can be null.
     * writeValue and readValue keep a null across a parcel, which writeInt could not.
     */
    private Integer ageFrom;
    private Integer ageTo;
    /**
     * City is written with writeParcelable, which records the class name before its fields, and is
     * read back with City's class loader; a null city comes back null.
     */
    private City city;
    private Integer distance;
    /**
     * Height bounds are kept as text rather than numbers and pass through unchanged, with no
     * parsing or range check here.
     */
    private String heightFrom;
    private String heightTo;
    /**
     * Each list holds the chosen values for one attribute. An empty list and a null list stay
     * distinct across a parcel, since writeStringList writes null as its own marker.
     */
    private List<String> bodyType;
    private List<String> drinks;
    private List<String> education;
    private List<String> ethnicity;
    private List<String> eyeColor;
    private List<String> gender;
    private List<String> hairColor;
    private List<String> intent;
    private List<String> kidsAtHome;
    private List<String> politicalViews;
    private List<String> relationshipStatus;
    private List<String> religion;
    private List<String> role;
    private List<String> sexuality;
    private List<String> smokes;
    private List<String> tribe;
    private List<String> wantsKids;

    /**
     * Reads in the same order writeToParcel writes.
     */
    private SearchSettings(Parcel in) {
        sex = in.readString();
        // readValue reads the type tag that writeValue put before the number, so a null written by
        // writeValue comes back as null.
        ageFrom = (Integer) in.readValue(Integer.class.getClassLoader());
        ageTo = (Integer) in.readValue(Integer.class.getClassLoader());
        // The class loader lets the parcel find the City class named in the stream.
        city = in.readParcelable(City.class.getClassLoader());
        distance = (Integer) in.readValue(Integer.class.getClassLoader());
        heightFrom = in.readString();
        heightTo = in.readString();
        // From here on each list is read by createStringArrayList in the same sequence
        // writeToParcel uses, from bodyType to wantsKids.
        bodyType = in.createStringArrayList();
        drinks = in.createStringArrayList();
        education = in.createStringArrayList();
        ethnicity = in.createStringArrayList();
        eyeColor = in.createStringArrayList();
        gender = in.createStringArrayList();
        hairColor = in.createStringArrayList();
        intent = in.createStringArrayList();
        kidsAtHome = in.createStringArrayList();
        politicalViews = in.createStringArrayList();
        relationshipStatus = in.createStringArrayList();
        religion = in.createStringArrayList();
        role = in.createStringArrayList();
        sexuality = in.createStringArrayList();
        smokes = in.createStringArrayList();
        tribe = in.createStringArrayList();
        wantsKids = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sex);
        // Unlike writeInt, writeValue puts a type tag before the number and accepts null.
        dest.writeValue(ageFrom);
        dest.writeValue(ageTo);
        // flags are passed on so City sees the same write flags as this object.
        dest.writeParcelable(city, flags);
        dest.writeValue(distance);
        dest.writeString(heightFrom);
        dest.writeString(heightTo);
        // Seventeen lists follow, one per attribute, in the order the constructor reads them.
        dest.writeStringList(bodyType);
        dest.writeStringList(drinks);
        dest.writeStringList(education);
        dest.writeStringList(ethnicity);
        dest.writeStringList(eyeColor);
        dest.writeStringList(gender);
        dest.writeStringList(hairColor);
        dest.writeStringList(intent);
        dest.writeStringList(kidsAtHome);
        dest.writeStringList(politicalViews);
        dest.writeStringList(relationshipStatus);
        dest.writeStringList(religion);
        dest.writeStringList(role);
        dest.writeStringList(sexuality);
        dest.writeStringList(smokes);
        dest.writeStringList(tribe);
        dest.writeStringList(wantsKids);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried in the parcel.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild SearchSettings from a parcel and to
     * size typed arrays.
     */
    public static final Creator<SearchSettings> CREATOR = new Creator<SearchSettings>() {
        @Override
        public SearchSettings createFromParcel(Parcel in) {
            return new SearchSettings(in);
        }

        @Override
        public SearchSettings[] newArray(int size) {
            return new SearchSettings[size];
        }
    };

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Integer getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(Integer ageFrom) {
        this.ageFrom = ageFrom;
    }

    public Integer getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(Integer ageTo) {
        this.ageTo = ageTo;
    }

    /**
     * Returns the stored City itself, so changes made through it show in this settings object.
     */
    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public String getHeightFrom() {
        return heightFrom;
    }

    public void setHeightFrom(String heightFrom) {
        this.heightFrom = heightFrom;
    }

    public String getHeightTo() {
        return heightTo;
    }

    public void setHeightTo(String heightTo) {
        this.heightTo = heightTo;
    }

    /**
     * Getters hand out the stored lists themselves, so a caller that edits a returned list edits
     * these settings.
     */
    public List<String> getBodyType() {
        return bodyType;
    }

    /**
     * Setters keep the given list by reference rather than copying it, so a later change to that
     * list by its owner changes these settings too.
     */
    public void setBodyType(List<String> bodyType) {
        this.bodyType = bodyType;
    }

    public List<String> getDrinks() {
        return drinks;
    }

    public void setDrinks(List<String> drinks) {
        this.drinks = drinks;
    }

    public List<String> getEducation() {
        return education;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }

    public List<String> getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(List<String> ethnicity) {
        this.ethnicity = ethnicity;
    }

    public List<String> getEyeColor() {
        return eyeColor;
    }

    public void setEyeColor(List<String> eyeColor) {
        this.eyeColor = eyeColor;
    }

    public List<String> getGender() {
        return gender;
    }

    public void setGender(List<String> gender) {
        this.gender = gender;
    }

    public List<String> getHairColor() {
        return hairColor;
    }

    public void setHairColor(List<String> hairColor) {
        this.hairColor = hairColor;
    }

    public List<String> getIntent() {
        return intent;
    }

    public void setIntent(List<String> intent) {
        this.intent = intent;
    }

    public List<String> getKidsAtHome() {
        return kidsAtHome;
    }

    public void setKidsAtHome(List<String> kidsAtHome) {
        this.kidsAtHome = kidsAtHome;
    }

    public List<String> getPoliticalViews() {
        return politicalViews;
    }

    public void setPoliticalViews(List<String> politicalViews) {
        this.politicalViews = politicalViews;
    }

    public List<String> getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(List<String> relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public List<String> getReligion() {
        return religion;
    }

    public void setReligion(List<String> religion) {
        this.religion = religion;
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

    public List<String> getSmokes() {
        return smokes;
    }

    public void setSmokes(List<String> smokes) {
        this.smokes = smokes;
    }

    public List<String> getTribe() {
        return tribe;
    }

    public void setTribe(List<String> tribe) {
        this.tribe = tribe;
    }

    public List<String> getWantsKids() {
        return wantsKids;
    }

    public void setWantsKids(List<String> wantsKids) {
        this.wantsKids = wantsKids;
    }
}
