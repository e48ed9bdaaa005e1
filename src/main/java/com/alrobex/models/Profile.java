/*
 * Holds a user profile that moves between Android components as a Parcel or through Java
 * serialization, plus a few helpers that act on its data. The Parcel constructor and writeToParcel
 * share one fixed field order and encoding, so any field added or moved must change in both
 * places. Nullable Integers travel as a presence byte followed by an int only when present.
 * Nullable Booleans travel as one byte: 0 for null, 1 for true, 2 for false. getFindParameters
 * copies the stored search settings into a FindParameters request, and the interest helpers edit
 * the list of interest ids.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrobex.managers.pageable_lists.People;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Profile implements Serializable, Parcelable {

    public static final String FILE_NAME_SAVED_INSTANCE = "ProfileSavedInstance";

    private String firstName;

    private Boolean isDeleted;

    private String sex;

    private String zodiacSign;

    private Integer fullYears;

    private City city;

    private SocialInfo socialInfo;

    private String ownWords;

    /**
     * Holds interest ids as strings; addInterests and removeInterests compare against
     * Interest.getId values.
     */
    private List<String> interests;

    private List<String> instagramPhotos;

    private Partner partner;

    private Verification verification;

    private Answers answers;

    private Photos photos;

    private String id;

    private String dbId;

    private String email;

    private Integer rating;

    private String birthdate;

    private String timezone;

    private Boolean isVip;

    private String lookingFor;

    private Integer seekingAgeFrom;

    private Integer seekingAgeTo;

    private Boosts boosts;

    private Boolean hasActiveBoostsSubscription;

    private Boolean haveInstaPhotos;

    private Boolean canSendFlirtBomb;

    private Integer lastDayGiftsCount;

    private String autoreply;

    private Boolean isFromFb;

    private Boolean isFromGoogle;

    private Boolean isFromIAd;

    private PhotoDeletionReason photoDeletionReason;

    private Integer vipDaysCount;

    private Integer vipExpiresDate;

    private SearchSettings searchSettings;

    private Counters counters;

    private Integer nextGiftDt;

    private Integer nextLikeDt;

    private UserPreferences preferences;

    private Boolean usedTrial;

    private Boolean rwExp;

    private Boolean deactivated;

    private Boolean hidden;

    private Boolean agreementsAccepted;

    /**
     * Leaves every field null, including interests and searchSettings, which the helper methods
     * below read without a null check.
     */
    public Profile() {
    }


    /**
     * Reads fields in the same order writeToParcel writes them; reading one value too many or too
     * few shifts every later field onto the wrong bytes.
     */
    protected Profile(Parcel in) {
        firstName = in.readString();
        byte tmpIsDeleted = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, any other value gives false.
        // For example, isVip false is written as 2, and 2 is neither 0 nor 1, so it reads back as
        // false.
        isDeleted = tmpIsDeleted == 0 ? null : tmpIsDeleted == 1;
        sex = in.readString();
        zodiacSign = in.readString();
        // A presence byte of 0 means no int follows, so readInt must be skipped here. For example,
        // fullYears 30 is stored as byte 1 then int 30, while null is stored as the single byte 0.
        if (in.readByte() == 0) {
            fullYears = null;
        } else {
            fullYears = in.readInt();
        }
        city = in.readParcelable(City.class.getClassLoader());
        socialInfo = in.readParcelable(SocialInfo.class.getClassLoader());
        ownWords = in.readString();
        // Pairs with writeStringList; a list written as null comes back as null.
        interests = in.createStringArrayList();
        instagramPhotos = in.createStringArrayList();
        partner = in.readParcelable(Partner.class.getClassLoader());
        verification = in.readParcelable(Verification.class.getClassLoader());
        answers = in.readParcelable(Answers.class.getClassLoader());
        photos = in.readParcelable(Photos.class.getClassLoader());
        id = in.readString();
        dbId = in.readString();
        email = in.readString();
        if (in.readByte() == 0) {
            rating = null;
        } else {
            rating = in.readInt();
        }
        birthdate = in.readString();
        timezone = in.readString();
        byte tmpIsVip = in.readByte();
        isVip = tmpIsVip == 0 ? null : tmpIsVip == 1;
        lookingFor = in.readString();
        if (in.readByte() == 0) {
            seekingAgeFrom = null;
        } else {
            seekingAgeFrom = in.readInt();
        }
        if (in.readByte() == 0) {
            seekingAgeTo = null;
        } else {
            seekingAgeTo = in.readInt();
        }
        boosts = in.readParcelable(Boosts.class.getClassLoader());
        byte tmpHasActiveBoostsSubscription = in.readByte();
        hasActiveBoostsSubscription = tmpHasActiveBoostsSubscription == 0 ? null : tmpHasActiveBoostsSubscription == 1;
        byte tmpHaveInstaPhotos = in.readByte();
        haveInstaPhotos = tmpHaveInstaPhotos == 0 ? null : tmpHaveInstaPhotos == 1;
        byte tmpCanSendFlirtBomb = in.readByte();
        canSendFlirtBomb = tmpCanSendFlirtBomb == 0 ? null : tmpCanSendFlirtBomb == 1;
        if (in.readByte() == 0) {
            lastDayGiftsCount = null;
        } else {
            lastDayGiftsCount = in.readInt();
        }
        autoreply = in.readString();
        byte tmpIsFromFb = in.readByte();
        isFromFb = tmpIsFromFb == 0 ? null : tmpIsFromFb == 1;
        byte tmpIsFromGoogle = in.readByte();
        isFromGoogle = tmpIsFromGoogle == 0 ? null : tmpIsFromGoogle == 1;
        byte tmpIsFromIAd = in.readByte();
        isFromIAd = tmpIsFromIAd == 0 ? null : tmpIsFromIAd == 1;
        photoDeletionReason = in.readParcelable(PhotoDeletionReason.class.getClassLoader());
        if (in.readByte() == 0) {
            vipDaysCount = null;
        } else {
            vipDaysCount = in.readInt();
        }
        if (in.readByte() == 0) {
            vipExpiresDate = null;
        } else {
            vipExpiresDate = in.readInt();
        }
        searchSettings = in.readParcelable(SearchSettings.class.getClassLoader());
        counters = in.readParcelable(Counters.class.getClassLoader());
        if (in.readByte() == 0) {
            nextGiftDt = null;
        } else {
            nextGiftDt = in.readInt();
        }
        if (in.readByte() == 0) {
            nextLikeDt = null;
        } else {
            nextLikeDt = in.readInt();
        }
        preferences = in.readParcelable(UserPreferences.class.getClassLoader());
        byte tmpUsedTrial = in.readByte();
        usedTrial = tmpUsedTrial == 0 ? null : tmpUsedTrial == 1;
        // The four trailing flags are read as raw bytes first and converted afterwards. This still
        // matches the write order of rwExp, deactivated, hidden, then agreementsAccepted.
        byte tmpRwExp = in.readByte();
        byte tmpDeactivated = in.readByte();
        byte tmpHidden = in.readByte();
        byte tmpAgreementsAccepted = in.readByte();
        rwExp = tmpRwExp == 0 ? null : tmpRwExp == 1;
        deactivated = tmpDeactivated == 0 ? null : tmpDeactivated == 1;
        hidden = tmpHidden == 0 ? null : tmpHidden == 1;
        agreementsAccepted = tmpAgreementsAccepted == 0 ? null : tmpAgreementsAccepted == 1;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getZodiacSign() {
        return zodiacSign;
    }

    public Integer getFullYears() {
        return fullYears;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public SocialInfo getSocialInfo() {
        return socialInfo;
    }

    public String getOwnWords() {
        return ownWords;
    }

    public void setOwnWords(String ownWords) {
        this.ownWords = ownWords;
    }

    public List<String> getInterests() {
        return interests;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }

    /**
     * Merges the given interests' ids into the current list without duplicates. It builds a
     * HashSet from the existing ids plus the new ones and replaces the list with a new ArrayList.
     * The resulting order follows HashSet iteration and can differ from the old order, and
     * duplicates that were already present are also collapsed. For example, current ids [a, b]
     * plus incoming b and c give some ordering of a, b and c. this.interests must be non-null,
     * because the HashSet copy constructor throws on null.
     */
    public void addInterests(List<Interest> interests) {
        final Set<String> uniqueItems = new HashSet<>(this.interests);
        for (Interest interest : interests) {
            uniqueItems.add(interest.getId());
        }
        this.interests = new ArrayList<>(uniqueItems);
    }

    /**
     * Edits the current list in place. List.remove(Object) drops only the first matching id, so a
     * duplicated id would remain once. Ids that are not present are ignored.
     */
    public void removeInterests(List<Interest> interests) {
        for (Interest interest : interests) {
            this.interests.remove(interest.getId());
        }
    }

    public List<String> getInstagramPhotos() {
        return instagramPhotos;
    }

    public void setInstagramPhotos(List<String> instagramPhotos) {
        this.instagramPhotos = instagramPhotos;
    }

    public Partner getPartner() {
        return partner;
    }

    public Verification getVerification() {
        return verification;
    }

    public void setVerification(Verification verification) {
        this.verification = verification;
    }

    public Answers getAnswers() {
        return answers;
    }

    public void setAnswers(Answers answers) {
        this.answers = answers;
    }

    public Photos getPhotos() {
        return photos;
    }

    public void setPhotos(Photos photos) {
        this.photos = photos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDbId() {
        return dbId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public Boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(Boolean isVip) {
        this.isVip = isVip;
    }

    public String getLookingFor() {
        return lookingFor;
    }

    public void setLookingFor(String lookingFor) {
        this.lookingFor = lookingFor;
    }

    public Integer getSeekingAgeFrom() {
        return seekingAgeFrom;
    }

    public void setSeekingAgeFrom(Integer seekingAgeFrom) {
        this.seekingAgeFrom = seekingAgeFrom;
    }

    public Integer getSeekingAgeTo() {
        return seekingAgeTo;
    }

    public void setSeekingAgeTo(Integer seekingAgeTo) {
        this.seekingAgeTo = seekingAgeTo;
    }

    public Boosts getBoosts() {
        return boosts;
    }

    public void setBoosts(Boosts boosts) {
        this.boosts = boosts;
    }

    public Boolean getHasActiveBoostsSubscription() {
        return hasActiveBoostsSubscription;
    }

    public void setHasActiveBoostsSubscription(Boolean hasActiveBoostsSubscription) {
        this.hasActiveBoostsSubscription = hasActiveBoostsSubscription;
    }

    public String getAutoreply() {
        return autoreply;
    }

    public void setAutoreply(String autoreply) {
        this.autoreply = autoreply;
    }

    public Boolean getIsFromFb() {
        return isFromFb;
    }

    public Boolean getIsFromGoogle() {
        return isFromGoogle;
    }

    public Boolean getUsedTrial() {
        return usedTrial;
    }

    public void setUsedTrial(Boolean usedTrial) {
        this.usedTrial = usedTrial;
    }

    public Boolean getRwExp() {
        return rwExp;
    }

    public Boolean getDeactivated() {
        return deactivated;
    }

    public void setDeactivated(Boolean deactivated) {
        this.deactivated = deactivated;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getAgreementsAccepted() {
        return agreementsAccepted;
    }

    public void setAgreementsAccepted(Boolean agreementsAccepted) {
        this.agreementsAccepted = agreementsAccepted;
    }

    public PhotoDeletionReason getPhotoDeletionReason() {
        return photoDeletionReason;
    }

    public Integer getVipDaysCount() {
        return vipDaysCount;
    }

    public Integer getVipExpiresDate() {
        return vipExpiresDate;
    }

    public void setVipExpiresDate(Integer vipExpiresDate) {
        this.vipExpiresDate = vipExpiresDate;
    }

    public SearchSettings getSearchSettings() {
        return searchSettings;
    }

    public Counters getCounters() {
        return counters;
    }

    public void setCounters(Counters counters) {
        this.counters = counters;
    }

    public Integer getNextGiftDt() {
        return nextGiftDt;
    }

    public void setNextGiftDt(Integer nextGiftDt) {
        this.nextGiftDt = nextGiftDt;
    }

    public Integer getNextLikeDt() {
        return nextLikeDt;
    }

    public void setNextLikeDt(Integer nextLikeDt) {
        this.nextLikeDt = nextLikeDt;
    }

    public UserPreferences getPreferences() {
        return preferences;
    }


    /**
     * Builds a search request from searchSettings. searchSettings and its city must be non-null,
     * or the getter chain throws. The scalar and list filters are copied by reference from the
     * settings.
     */
    public FindParameters getFindParameters(boolean withExcludeIds, boolean extendedFilters) {
        FindParameters params = new FindParameters();

        // Only when requested, adds the exclude ids kept by People.getPeopleAroundProfiles() so
        // those profiles can be left out of the results.
        if (withExcludeIds) {
            params.setExcludeIds(People.getPeopleAroundProfiles().getExcludeIds());
        }

        // Fixed request values that do not come from the profile: first is 20, and blocks and
        // likes are not excluded.
        params.setFirst(20);
        params.setExcludeBlocks(false);
        params.setExcludeLikes(false);

        params.setSex(searchSettings.getSex());
        params.setAgeFrom(searchSettings.getAgeFrom());
        params.setAgeTo(searchSettings.getAgeTo());
        params.setCityId(searchSettings.getCity().getId());
        params.setDistance(searchSettings.getDistance());
        params.setRelationshipStatus(searchSettings.getRelationshipStatus());
        params.setIntent(searchSettings.getIntent());
        // When extendedFilters is false, tribe, role, sexuality and gender are sent as empty lists
        // instead of the saved choices, while every other filter is still copied.
        params.setTribe(extendedFilters ? searchSettings.getTribe() : new ArrayList<>());
        params.setRole(extendedFilters ? searchSettings.getRole() : new ArrayList<>());
        params.setSexuality(extendedFilters ? searchSettings.getSexuality() : new ArrayList<>());
        params.setGender(extendedFilters ? searchSettings.getGender() : new ArrayList<>());
        params.setBodyType(searchSettings.getBodyType());
        params.setEyeColor(searchSettings.getEyeColor());
        params.setHairColor(searchSettings.getHairColor());
        params.setHeightFrom(searchSettings.getHeightFrom());
        params.setHeightTo(searchSettings.getHeightTo());
        params.setEthnicity(searchSettings.getEthnicity());
        params.setReligion(searchSettings.getReligion());
        params.setEducation(searchSettings.getEducation());
        params.setSmokes(searchSettings.getSmokes());
        params.setPoliticalViews(searchSettings.getPoliticalViews());
        params.setDrinks(searchSettings.getDrinks());
        params.setKidsAtHome(searchSettings.getKidsAtHome());
        params.setWantsKids(searchSettings.getWantsKids());

        return params;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. Each nullable Integer gets a 0
     * or 1 presence byte, and each nullable Boolean becomes one byte, 0, 1 or 2.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        // Encodes null as 0, true as 1 and false as 2, matching the decoding in the Parcel
        // constructor.
        dest.writeByte((byte) (isDeleted == null ? 0 : isDeleted ? 1 : 2));
        dest.writeString(sex);
        dest.writeString(zodiacSign);
        // The int is written only after a presence byte of 1, so a null value takes one byte and a
        // present value takes a byte plus an int.
        if (fullYears == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(fullYears);
        }
        dest.writeParcelable(city, flags);
        dest.writeParcelable(socialInfo, flags);
        dest.writeString(ownWords);
        // writeStringList accepts null and records it, so a null interests list survives the round
        // trip as null.
        dest.writeStringList(interests);
        dest.writeStringList(instagramPhotos);
        dest.writeParcelable(partner, flags);
        dest.writeParcelable(verification, flags);
        dest.writeParcelable(answers, flags);
        dest.writeParcelable(photos, flags);
        dest.writeString(id);
        dest.writeString(dbId);
        dest.writeString(email);
        if (rating == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(rating);
        }
        dest.writeString(birthdate);
        dest.writeString(timezone);
        dest.writeByte((byte) (isVip == null ? 0 : isVip ? 1 : 2));
        dest.writeString(lookingFor);
        if (seekingAgeFrom == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(seekingAgeFrom);
        }
        if (seekingAgeTo == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(seekingAgeTo);
        }
        dest.writeParcelable(boosts, flags);
        dest.writeByte((byte) (hasActiveBoostsSubscription == null ? 0 : hasActiveBoostsSubscription ? 1 : 2));
        dest.writeByte((byte) (haveInstaPhotos == null ? 0 : haveInstaPhotos ? 1 : 2));
        dest.writeByte((byte) (canSendFlirtBomb == null ? 0 : canSendFlirtBomb ? 1 : 2));
        if (lastDayGiftsCount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(lastDayGiftsCount);
        }
        dest.writeString(autoreply);
        dest.writeByte((byte) (isFromFb == null ? 0 : isFromFb ? 1 : 2));
        dest.writeByte((byte) (isFromGoogle == null ? 0 : isFromGoogle ? 1 : 2));
        dest.writeByte((byte) (isFromIAd == null ? 0 : isFromIAd ? 1 : 2));
        dest.writeParcelable(photoDeletionReason, flags);
        if (vipDaysCount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(vipDaysCount);
        }
        if (vipExpiresDate == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(vipExpiresDate);
        }
        dest.writeParcelable(searchSettings, flags);
        dest.writeParcelable(counters, flags);
        if (nextGiftDt == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(nextGiftDt);
        }
        if (nextLikeDt == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(nextLikeDt);
        }
        dest.writeParcelable(preferences, flags);
        dest.writeByte((byte) (usedTrial == null ? 0 : usedTrial ? 1 : 2));
        // The last five Boolean bytes must stay in this order because the constructor reads four
        // of them as a block before converting.
        dest.writeByte((byte) (rwExp == null ? 0 : rwExp ? 1 : 2));
        dest.writeByte((byte) (deactivated == null ? 0 : deactivated ? 1 : 2));
        dest.writeByte((byte) (hidden == null ? 0 : hidden ? 1 : 2));
        dest.writeByte((byte) (agreementsAccepted == null ? 0 : agreementsAccepted ? 1 : 2));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field here carries a file descriptor.
        return 0;
    }

    /**
     * Android calls this factory to rebuild a Profile, or to size an array of them, from a Parcel.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

}
