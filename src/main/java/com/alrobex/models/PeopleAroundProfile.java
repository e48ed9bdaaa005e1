/*
 * Holds another member's profile, filled by Gson from JSON and passed between screens as a Parcel
 * or by Java serialization. Lists show it through the Item hook, which picks a row layout for each
 * People.ManagerType. The paging methods append later pages of photos, and of the messages held
 * under viewerRelated, to the lists already loaded. The add-message methods put locally built
 * messages at the head of that same message list. Identity rests on id alone. Status labels and
 * colours, and the pronoun strings, are read from the App context and Data.APP_CONFIG.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;
import com.google.gson.annotations.SerializedName;
import com.alrobex.App;
import com.alrobex.adapters.base.recycler.Item;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.managers.pageable_lists.People;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PeopleAroundProfile extends BaseModel implements Serializable, Parcelable, Item {
    /**
     * Parcelable needs this; it rebuilds each instance through the protected Parcel constructor
     * below.
     */
    public static final Creator<PeopleAroundProfile> CREATOR = new Creator<PeopleAroundProfile>() {
        @Override
        public PeopleAroundProfile createFromParcel(Parcel in) {
            return new PeopleAroundProfile(in);
        }

        @Override
        public PeopleAroundProfile[] newArray(int size) {
            return new PeopleAroundProfile[size];
        }
    };
    private String firstName;
    private Boolean isDeleted;
    private String sex;
    private String zodiacSign;
    private String cityId;
    private Integer fullYears;
    private City city;
    private SocialInfo socialInfo;
    private String ownWords;
    /**
     * interests and gifts start as empty lists, so an instance built by the no-arg constructor
     * whose JSON lacks these keys keeps them empty; the Parcel constructor replaces both with
     * whatever was written, which can be null.
     */
    private List<String> interests = new ArrayList<>();
    private List<String> instagramPhotos;
    private Partner partner;
    private Verification verification;
    /**
     * Only the JSON key "answers" is renamed; the three other Answers fields are matched by their
     * own names.
     */
    @SerializedName("answers")
    private Answers answersAll;
    private Answers answersSame;
    private Answers answersDifferent;
    private Answers answersNoAnswer;
    private Photos photos;
    private List<UserGift> gifts = new ArrayList<>();
    private String id;
    private String online;
    private ProfileViewerRelated viewerRelated;

    public PeopleAroundProfile() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added to one method
     * must go in the same place in the other, or every later field reads the wrong bytes;
     * readValue keeps a null Boolean or Integer null instead of false or 0.
     */
    protected PeopleAroundProfile(Parcel in) {
        firstName = in.readString();
        isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sex = in.readString();
        zodiacSign = in.readString();
        cityId = in.readString();
        fullYears = (Integer) in.readValue(Integer.class.getClassLoader());
        city = in.readParcelable(City.class.getClassLoader());
        socialInfo = in.readParcelable(SocialInfo.class.getClassLoader());
        ownWords = in.readString();
        interests = in.createStringArrayList();
        instagramPhotos = in.createStringArrayList();
        partner = in.readParcelable(Partner.class.getClassLoader());
        verification = in.readParcelable(Verification.class.getClassLoader());
        answersAll = in.readParcelable(Answers.class.getClassLoader());
        answersSame = in.readParcelable(Answers.class.getClassLoader());
        answersDifferent = in.readParcelable(Answers.class.getClassLoader());
        answersNoAnswer = in.readParcelable(Answers.class.getClassLoader());
        photos = in.readParcelable(Photos.class.getClassLoader());
        gifts = in.createTypedArrayList(UserGift.CREATOR);
        id = in.readString();
        online = in.readString();
        viewerRelated = in.readParcelable(ProfileViewerRelated.class.getClassLoader());
    }

    /**
     * writeValue is used for the boxed isDeleted and fullYears so that null survives the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeValue(isDeleted);
        dest.writeString(sex);
        dest.writeString(zodiacSign);
        dest.writeString(cityId);
        dest.writeValue(fullYears);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(socialInfo, flags);
        dest.writeString(ownWords);
        dest.writeStringList(interests);
        dest.writeStringList(instagramPhotos);
        dest.writeParcelable(partner, flags);
        dest.writeParcelable(verification, flags);
        dest.writeParcelable(answersAll, flags);
        dest.writeParcelable(answersSame, flags);
        dest.writeParcelable(answersDifferent, flags);
        dest.writeParcelable(answersNoAnswer, flags);
        dest.writeParcelable(photos, flags);
        dest.writeTypedList(gifts);
        dest.writeString(id);
        dest.writeString(online);
        dest.writeParcelable(viewerRelated, flags);
    }

    /**
     * The result is a layout resource ID used as the view type, so each list kind gets its own row
     * layout; any manager type not listed returns 0.
     */
    @Override
    public int getItemViewType(@Nullable People.ManagerType managerType) {
        switch (managerType) {
            case MY_FAVES:
                return R.layout.item_my_faves;
            case FAVED_ME:
                return R.layout.item_faved_me;
            case LIKED_ME:
                return R.layout.item_liked_me;
            case VIEWED_ME:
                return R.layout.item_viewed_me;
            case LIKED_USERS:
                return R.layout.item_liked_users;
            case HIDDEN:
                return R.layout.item_hidden;
            case BLOCKED:
                return R.layout.item_blocked;
            case DAILY_MATCHES:
                return R.layout.item_daily_matches;
            case CHAT_USERS:
                return R.layout.item_chats;
            default:
                return 0;
        }
    }

    /**
     * Copies the other profile's fields by reference, so lists and nested objects end up shared by
     * both instances; viewerRelated is not replaced but updated in place through its own refresh,
     * so anything holding this profile's viewerRelated sees the new values.
     */
    public void refresh(PeopleAroundProfile profile) {
        this.firstName = profile.firstName;
        this.isDeleted = profile.isDeleted;
        this.sex = profile.sex;
        this.zodiacSign = profile.zodiacSign;
        this.fullYears = profile.fullYears;
        this.city = profile.city;
        this.socialInfo = profile.socialInfo;
        this.ownWords = profile.ownWords;
        this.interests = profile.interests;
        this.instagramPhotos = profile.instagramPhotos;
        this.partner = profile.partner;
        this.verification = profile.verification;
        this.answersAll = profile.answersAll;
        this.answersSame = profile.answersSame;
        this.answersDifferent = profile.answersDifferent;
        this.answersNoAnswer = profile.answersNoAnswer;
        this.photos = profile.photos;
        this.gifts = profile.gifts;
        this.id = profile.id;
        this.online = profile.online;
        this.viewerRelated.refresh(profile.viewerRelated);
    }

    /**
     * Maps the server's status string to a Status, returning null for any other string; online
     * must be set, since a switch on a null String throws NullPointerException.
     */
    public Status getStatus() {
        Status mCurrentStatus = null;
        switch (online) {
            case "MGraphOnlineStatusEnumOnline":
                mCurrentStatus = Status.ONLINE;
                break;
            case "MGraphOnlineStatusEnumOffline":
                mCurrentStatus = Status.OFFLINE;
                break;
            case "MGraphOnlineStatusEnumRecently":
                mCurrentStatus = Status.RECENTLY_ONLINE;
                break;
        }
        return mCurrentStatus;
    }

    /**
     * Returns the "he" or "she" string for sex "male" or "female" and null for any other value;
     * sex must be non-null for the switch.
     */
    public String getNominativeCase() {
        String nominativeCase = null;
        switch (sex) {
            case "male":
                nominativeCase = App.getContext().getString(R.string.nominative_case_he);
                break;
            case "female":
                nominativeCase = App.getContext().getString(R.string.nominative_case_she);
                break;
        }
        return nominativeCase;
    }

    /**
     * Same mapping as getNominativeCase, but to the genitive "his" or "her" string.
     */
    public String getGenitiveCase() {
        String genitiveCase = null;
        switch (sex) {
            case "male":
                genitiveCase = App.getContext().getString(R.string.genitive_case_his);
                break;
            case "female":
                genitiveCase = App.getContext().getString(R.string.genitive_case_her);
                break;
        }
        return genitiveCase;
    }

    /**
     * Same mapping again, to the dative "him" or "her" string.
     */
    public String getDativeCase() {
        String dativeCase = null;
        switch (sex) {
            case "male":
                dativeCase = App.getContext().getString(R.string.dative_case_him);
                break;
            case "female":
                dativeCase = App.getContext().getString(R.string.dative_case_her);
                break;
        }
        return dativeCase;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getZodiacSign() {
        return this.zodiacSign;
    }

    public String getCityId() {
        return this.cityId;
    }

    public Integer getFullYears() {
        return this.fullYears;
    }

    public City getCity() {
        return this.city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public SocialInfo getSocialInfo() {
        return this.socialInfo;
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

    public Answers getAnswersAll() {
        return answersAll;
    }

    public Answers getAnswersSame() {
        return answersSame;
    }

    public void setAnswersSame(Answers answersSame) {
        this.answersSame = answersSame;
    }

    public Answers getAnswersDifferent() {
        return answersDifferent;
    }

    public void setAnswersDifferent(Answers answersDifferent) {
        this.answersDifferent = answersDifferent;
    }

    public Answers getAnswersNoAnswer() {
        return answersNoAnswer;
    }

    public void setAnswersNoAnswer(Answers answersNoAnswer) {
        this.answersNoAnswer = answersNoAnswer;
    }

    public Photos getPhotos() {
        return photos;
    }

    public void setPhotos(Photos photos) {
        this.photos = photos;
    }

    /**
     * True only when photos and its edge list are both non-null and the list holds at least one
     * edge.
     */
    public boolean hasPhotoEdges() {
        return photos != null && photos.getEdges() != null && !photos.getEdges().isEmpty();
    }

    /**
     * Returns true at the first edge whose node is private; every edge must have a node for the
     * loop to run.
     */
    public boolean hasPrivatePhotos() {
        if (photos != null && photos.getEdges() != null && !photos.getEdges().isEmpty()) {
            for (PhotosEdge edge : photos.getEdges()) {
                if (edge.getNode().getPrivate()) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<UserGift> getGifts() {
        return gifts;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public ProfileViewerRelated getViewerRelated() {
        return viewerRelated;
    }

    /**
     * Appends the next page's edges to the list already loaded and copies that page's next and
     * previous flags into the existing PageInfo; photos, its edges and its page info must be
     * non-null, and totalCount is left as it was.
     */
    public void addPhotosNodes(Photos anotherPhotos) {
        photos.getEdges().addAll(anotherPhotos.getEdges());
        PageInfo pageInfo = photos.getPageInfo();
        pageInfo.setHasNextPage(anotherPhotos.getPageInfo().getHasNextPage());
        pageInfo.setHasPreviousPage(anotherPhotos.getPageInfo().getHasPreviousPage());
    }

    /**
     * Appends a further page of messages to the chat and takes its cursor. unreadCount is replaced
     * only when the new page carries one, so a page without it keeps the old count.
     */
    public void addMessagesNodes(Messages anotherMessages) {
        Messages mine = viewerRelated.getMessages();
        if (anotherMessages.getUnreadCount() != null) {
            mine.setUnreadCount(anotherMessages.getUnreadCount());
        }
        mine.getEdges().addAll(anotherMessages.getEdges());
        mine.setCursor(anotherMessages.getCursor());
        // The existing PageInfo object is updated in place rather than replaced.
        PageInfo pageInfo = mine.getPageInfo();
        pageInfo.setHasNextPage(anotherMessages.getPageInfo().getHasNextPage());
        pageInfo.setHasPreviousPage(anotherMessages.getPageInfo().getHasPreviousPage());
    }

    /**
     * Builds a local match notice sent from Data.PROFILE's id and puts it at index 0, keeping the
     * message list newest first. The unread count goes from null to 1, or from 3 to 4, and the
     * notification and message counters on Data.PROFILE each rise by one.
     */
    public void addMatchMessage() {
        String profileId = Data.PROFILE.getId();
        String type = Constants.MessageTypeEnum.QM.toString();
        long timestamp = System.currentTimeMillis();

        MessagesNode messageNode = new MessagesNode();
        messageNode.setSenderId(profileId);
        messageNode.setViewed(false);
        // The text comes from a string resource formatted with this profile's firstName.
        messageNode.setText(App.getContext().getResources().getString(R.string.lists_base_item_match, firstName));
        messageNode.setDtStamp(timestamp);
        messageNode.setType(type);
        MessagesEdge messageEdge = new MessagesEdge();
        messageEdge.setNode(messageNode);
        Messages messages = viewerRelated.getMessages();
        messages.getEdges().add(0, messageEdge);
        if (messages.getUnreadCount() == null) {
            messages.setUnreadCount(1);
        } else {
            messages.setUnreadCount(messages.getUnreadCount() + 1);
        }
        Data.PROFILE.getCounters().newNotificationsCount++;
        Data.PROFILE.getCounters().newMessagesCount++;
    }

    /**
     * Builds an outgoing message and puts it at the head of the list. giftId wins: with both
     * giftId and giphyId set, the type is GIFT and the passed text is replaced by the config's
     * gift message, though giphyId is still stored. Unlike addMatchMessage, it changes no unread
     * count or counter, and it returns the new edge to the caller.
     */
    public MessagesEdge addMessage(String text, String giftId, String giphyId) {
        String profileId = Data.PROFILE.getId();
        String type;
        if (giftId != null) {
            text = Data.APP_CONFIG.getGiftMessageById(giftId);
            type = Constants.MessageTypeEnum.GIFT.toString();
        } else {
            if (giphyId != null) {
                type = Constants.MessageTypeEnum.GIPHY.toString();
            } else {
                type = Constants.MessageTypeEnum.DEFAULT.toString();
            }
        }
        long timestamp = System.currentTimeMillis();

        MessagesNode messageNode = new MessagesNode();
        messageNode.setSenderId(profileId);
        messageNode.setGiftId(giftId);
        messageNode.setGiphyId(giphyId);
        messageNode.setViewed(false);
        messageNode.setText(text);
        messageNode.setDtStamp(timestamp);
        messageNode.setType(type);
        MessagesEdge messageEdge = new MessagesEdge();
        messageEdge.setNode(messageNode);
        Messages messages = viewerRelated.getMessages();
        messages.getEdges().add(0, messageEdge);
        return messageEdge;
    }

    /**
     * Two profiles are equal when their ids match, whatever their other fields hold; id must be
     * non-null on this side, and hashCode relies on it the same way.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PeopleAroundProfile that = (PeopleAroundProfile) o;
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return firstName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each constant's text and colour are computed once, when Status is first used, so the App
     * context and Data.APP_CONFIG must be ready by then, and later config changes are not
     * reflected. OFFLINE has empty text and colour 0.
     */
    public enum Status {
        ONLINE(getValue("MGraphOnlineStatusEnumOnline"), getColorByResId(R.color.app_base_green)),
        OFFLINE("", 0),
        RECENTLY_ONLINE(getValue("MGraphOnlineStatusEnumRecently"), getColorByResId(R.color.app_base_orange));

        private final String mText;
        private final int mColor;

        Status(final String text, final int color) {
            this.mText = text;
            this.mColor = color;
        }

        private static int getColorByResId(@ColorRes int colorResId) {
            return ContextCompat.getColor(App.getContext(), colorResId);
        }

        /**
         * Searches the configured online statuses in order for a matching id and returns "" when
         * none matches.
         */
        private static String getValue(String onlineId) {
            for (final EnumValue onlineStatus : Data.APP_CONFIG.getOnlineStatuses()) {
                if (onlineStatus.getId().equals(onlineId)) {
                    return onlineStatus.getValue();
                }
            }
            return "";
        }

        public String getText() {
            return mText;
        }

        public int getColor() {
            return mColor;
        }
    }
}
