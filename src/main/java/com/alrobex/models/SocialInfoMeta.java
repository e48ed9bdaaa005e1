/*
 * Holds the option lists for profile attributes, one list of SocialInfoType entries per attribute
 * (22 lists, with height kept as both heightCm and heightInch), and turns stored ids into those
 * entries or their display values. The private Parcel constructor and writeToParcel handle the
 * lists in one fixed order, so the two sequences must change together. Callers get a list through
 * a getter or getField and pass it to the lookup helpers, which scan it linearly. getHeight and
 * getHeightWithoutDuplicates choose the height list from SystemUtils.getMetric() on each call.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.constants.Constants;
import com.alrobex.utils.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SocialInfoMeta implements Serializable, Parcelable {

    private List<SocialInfoType> language;
    private List<SocialInfoType> relationshipStatus;
    private List<SocialInfoType> ethnicity;
    private List<SocialInfoType> heightCm;
    private List<SocialInfoType> heightInch;
    private List<SocialInfoType> bodyType;
    private List<SocialInfoType> hairColor;
    private List<SocialInfoType> eyeColor;
    private List<SocialInfoType> kidsAtHome;
    private List<SocialInfoType> wantsKids;
    private List<SocialInfoType> education;
    private List<SocialInfoType> occupation;
    private List<SocialInfoType> smokes;
    private List<SocialInfoType> drinks;
    private List<SocialInfoType> income;
    private List<SocialInfoType> religion;
    private List<SocialInfoType> politicalViews;
    private List<SocialInfoType> intent;
    private List<SocialInfoType> tribe;
    private List<SocialInfoType> role;
    private List<SocialInfoType> sexuality;
    private List<SocialInfoType> gender;

    /**
     * The only constructor here, used by CREATOR. Each createTypedArrayList call reads the next
     * list that writeToParcel wrote. Reordering or adding a field here without the same change
     * there would misalign every later list.
     */
    private SocialInfoMeta(Parcel in) {
        language = in.createTypedArrayList(SocialInfoType.CREATOR);
        relationshipStatus = in.createTypedArrayList(SocialInfoType.CREATOR);
        ethnicity = in.createTypedArrayList(SocialInfoType.CREATOR);
        heightCm = in.createTypedArrayList(SocialInfoType.CREATOR);
        heightInch = in.createTypedArrayList(SocialInfoType.CREATOR);
        bodyType = in.createTypedArrayList(SocialInfoType.CREATOR);
        hairColor = in.createTypedArrayList(SocialInfoType.CREATOR);
        eyeColor = in.createTypedArrayList(SocialInfoType.CREATOR);
        kidsAtHome = in.createTypedArrayList(SocialInfoType.CREATOR);
        wantsKids = in.createTypedArrayList(SocialInfoType.CREATOR);
        education = in.createTypedArrayList(SocialInfoType.CREATOR);
        occupation = in.createTypedArrayList(SocialInfoType.CREATOR);
        smokes = in.createTypedArrayList(SocialInfoType.CREATOR);
        drinks = in.createTypedArrayList(SocialInfoType.CREATOR);
        income = in.createTypedArrayList(SocialInfoType.CREATOR);
        religion = in.createTypedArrayList(SocialInfoType.CREATOR);
        politicalViews = in.createTypedArrayList(SocialInfoType.CREATOR);
        intent = in.createTypedArrayList(SocialInfoType.CREATOR);
        tribe = in.createTypedArrayList(SocialInfoType.CREATOR);
        role = in.createTypedArrayList(SocialInfoType.CREATOR);
        sexuality = in.createTypedArrayList(SocialInfoType.CREATOR);
        gender = in.createTypedArrayList(SocialInfoType.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 22 lists in the order the Parcel constructor reads them. writeTypedList records a
     * null list as null, and createTypedArrayList reads it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(language);
        dest.writeTypedList(relationshipStatus);
        dest.writeTypedList(ethnicity);
        dest.writeTypedList(heightCm);
        dest.writeTypedList(heightInch);
        dest.writeTypedList(bodyType);
        dest.writeTypedList(hairColor);
        dest.writeTypedList(eyeColor);
        dest.writeTypedList(kidsAtHome);
        dest.writeTypedList(wantsKids);
        dest.writeTypedList(education);
        dest.writeTypedList(occupation);
        dest.writeTypedList(smokes);
        dest.writeTypedList(drinks);
        dest.writeTypedList(income);
        dest.writeTypedList(religion);
        dest.writeTypedList(politicalViews);
        dest.writeTypedList(intent);
        dest.writeTypedList(tribe);
        dest.writeTypedList(role);
        dest.writeTypedList(sexuality);
        dest.writeTypedList(gender);
    }

    /**
     * Android looks up a Parcelable's CREATOR under this exact name and calls createFromParcel to
     * rebuild an instance from what writeToParcel produced.
     */
    public static final Parcelable.Creator<SocialInfoMeta> CREATOR = new Parcelable.Creator<SocialInfoMeta>() {
        @Override
        public SocialInfoMeta createFromParcel(Parcel in) {
            return new SocialInfoMeta(in);
        }

        @Override
        public SocialInfoMeta[] newArray(int size) {
            return new SocialInfoMeta[size];
        }
    };

    /**
     * Returns the value of the first entry whose id equals id. It returns null when id is null or
     * nothing matches. The list is only scanned when id is non-null, so in that case it must
     * itself be non-null.
     */
    public String getValueById(List<SocialInfoType> socialInfoTypes, String id) {
        if (id != null) {
            for (SocialInfoType socialInfoType : socialInfoTypes) {
                if (socialInfoType.getId().equals(id)) {
                    return socialInfoType.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Resolves each id through getValueById, in the order of ids, and joins the values it finds;
     * an id with no match adds nothing. The divider follows a found value unless that value sits
     * at the last index of ids. For example, ids ["1","2"] mapping to "A" and "B" with divider ",
     * " give "A, B". An empty ids list gives an empty string.
     */
    public String getValuesByIds(List<SocialInfoType> socialInfoTypes, List<String> ids, String divider) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            String value = getValueById(socialInfoTypes, ids.get(i));
            if (value != null) {
                result.append(value);
                if (i < ids.size() - 1) {
                    result.append(divider);
                }
            }
        }
        return result.toString();
    }

    /**
     * Does the same scan as getValueById but returns the matching entry itself, so callers keep
     * its id and scope. It returns null for a null id or when nothing matches.
     */
    public SocialInfoType getSocialInfoTypeById(List<SocialInfoType> socialInfoTypes, String id) {
        if (id != null) {
            for (SocialInfoType socialInfoType : socialInfoTypes) {
                if (socialInfoType.getId().equals(id)) {
                    return socialInfoType;
                }
            }
        }

        return null;
    }

    /**
     * Works in two passes: the first finds the value of the entry with this id, the second returns
     * the earliest entry with that same value, which may carry a different id. For example,
     * entries {id "1", "150"} and {id "2", "150"} looked up with id "2" return the entry with id
     * "1". When equal values are adjacent, this is the entry getHeightWithoutDuplicates keeps.
     */
    public SocialInfoType getFirstSocialInfoTypeById(List<SocialInfoType> socialInfoTypes, String id) {
        if (id != null) {
            String value = null;
            for (SocialInfoType socialInfoType: socialInfoTypes) {
                if (socialInfoType.getId().equals(id)) {
                    value = socialInfoType.getValue();
                    break;
                }
            }

            // value stays null when no id matched, so the second pass is skipped and the method
            // returns null.
            if (value != null) {
                for (SocialInfoType socialInfoType : socialInfoTypes) {
                    if (socialInfoType.getValue().equals(value)) {
                        return socialInfoType;
                    }
                }
            }
        }

        return null;
    }

    public List<SocialInfoType> getLanguage() {
        return language;
    }

    public void setLanguage(List<SocialInfoType> language) {
        this.language = language;
    }

    public List<SocialInfoType> getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(List<SocialInfoType> relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public List<SocialInfoType> getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(List<SocialInfoType> ethnicity) {
        this.ethnicity = ethnicity;
    }

    public List<SocialInfoType> getHeight() {
        if (SystemUtils.getMetric() == Constants.MeasuresSystem.METRIC) {
            return heightCm;
        } else {
            return heightInch;
        }
    }

    /**
     * Builds a new list from getHeight() and drops an entry when its value equals that of the
     * entry just kept, so only adjacent repeats are removed. Values "150","150","152","150" keep
     * the first, third and fourth entries. previous starts as null, so the first entry is kept.
     * The source list is left unchanged.
     */
    public List<SocialInfoType> getHeightWithoutDuplicates() {
        List<SocialInfoType> response = new ArrayList<>();
        String previous = null;
        for (SocialInfoType socialInfoType : getHeight()) {
            String value = socialInfoType.getValue();
            if (!value.equals(previous)) {
                response.add(socialInfoType);
                previous = value;
            }
        }
        return response;
    }

    public List<SocialInfoType> getBodyType() {
        return bodyType;
    }

    public void setBodyType(List<SocialInfoType> bodyType) {
        this.bodyType = bodyType;
    }

    public List<SocialInfoType> getHairColor() {
        return hairColor;
    }

    public List<SocialInfoType> getEyeColor() {
        return eyeColor;
    }

    public List<SocialInfoType> getKidsAtHome() {
        return kidsAtHome;
    }

    public void setKidsAtHome(List<SocialInfoType> kidsAtHome) {
        this.kidsAtHome = kidsAtHome;
    }

    public List<SocialInfoType> getWantsKids() {
        return wantsKids;
    }

    public void setWantsKids(List<SocialInfoType> wantsKids) {
        this.wantsKids = wantsKids;
    }

    public List<SocialInfoType> getEducation() {
        return education;
    }

    public void setEducation(List<SocialInfoType> education) {
        this.education = education;
    }

    public List<SocialInfoType> getOccupation() {
        return occupation;
    }

    public List<SocialInfoType> getSmokes() {
        return smokes;
    }

    public void setSmokes(List<SocialInfoType> smokes) {
        this.smokes = smokes;
    }

    public List<SocialInfoType> getDrinks() {
        return drinks;
    }

    public void setDrinks(List<SocialInfoType> drinks) {
        this.drinks = drinks;
    }

    public List<SocialInfoType> getIncome() {
        return income;
    }

    public List<SocialInfoType> getReligion() {
        return religion;
    }

    public void setReligion(List<SocialInfoType> religion) {
        this.religion = religion;
    }

    public List<SocialInfoType> getPoliticalViews() {
        return politicalViews;
    }

    public List<SocialInfoType> getIntent() {
        return intent;
    }

    public void setIntent(List<SocialInfoType> intent) {
        this.intent = intent;
    }

    public List<SocialInfoType> getTribe() {
        return tribe;
    }

    public List<SocialInfoType> getRole() {
        return role;
    }

    public List<SocialInfoType> getSexuality() {
        return sexuality;
    }

    public List<SocialInfoType> getGender() {
        return gender;
    }

    /**
     * Returns a new list of the entries whose scope contains type.getValue(), in their original
     * order. It is empty when none match, and the input list is not modified.
     */
    public List<SocialInfoType> getSocialInfoTypesByType(List<SocialInfoType> socialInfoTypes, Constants.SocialInfoTypeScopeValue type) {
        List<SocialInfoType> response = new ArrayList<>();
        for (SocialInfoType socialInfoType : socialInfoTypes) {
            if (socialInfoType.getScope().contains(type.getValue())) {
                response.add(socialInfoType);
            }
        }
        return response;
    }

    /**
     * Maps each handled RadioField constant to the list for the same attribute. Any other constant
     * leaves the switch and gets null, so callers must handle a null list. No case returns a
     * height list; those come from getHeight.
     */
    public List<SocialInfoType> getField(Constants.RadioField field) {
        switch (field) {
            case LANGUAGE:
                return getLanguage();
            case ETHNICITIES:
                return getEthnicity();
            case EDUCATIONS:
                return getEducation();
            case INTENT:
                return getIntent();
            case WANTS_KIDS:
                return getWantsKids();
            case KIDS_AT_HOME:
                return getKidsAtHome();
            case RELATIONSHIP:
                return getRelationshipStatus();

            case BODY_TYPE:
                return getBodyType();
            case EYE_COLOR:
                return getEyeColor();
            case HAIR_COLOR:
                return getHairColor();
            case INCOME:
                return getIncome();
            case OCCUPATION:
                return getOccupation();
            case DRINKING:
                return getDrinks();
            case SMOKING:
                return getSmokes();
            case TRIBE:
                return getTribe();

            case POLITICAL_VIEWS:
                return getPoliticalViews();
            case RELIGIONS:
                return getReligion();

            case ROLE:
                return getRole();

            case SEXUALITY:
                return getSexuality();

            case GENDER:
                return getGender();
        }
        return null;
    }
}
