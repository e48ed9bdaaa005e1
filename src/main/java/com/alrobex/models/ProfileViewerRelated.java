/*
 * Holds flags and data describing how a viewer relates to one profile: mutual winks, blocks,
 * favourites and likes, message data, whether messaging is allowed, notification groups and two
 * local flags. It travels between Android components as a Parcelable, with the private constructor
 * reading fields in exactly the order writeToParcel writes them. refresh merges a newer instance
 * into this one in place, overwriting every scalar and message field while keeping existing
 * notification groups unless the newer data brings unread items.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProfileViewerRelated implements Serializable, Parcelable {

    /**
     * These are Boolean wrappers rather than primitives, so each flag can be null when it was
     * never set; writeValue and readValue keep that null across a parcel.
     */
    private Boolean winked;
    private Boolean blocked;
    private Boolean userBlockedViewer;
    private Boolean hidden;
    private Boolean userWinkedViewer;
    private Boolean faved;
    private Boolean liked;
    private Boolean userLikedViewer;
    private Boolean userFavedViewer;
    private Integer userLikesCountViewer;
    private Messages messages;
    private Boolean canSendMessage;
    private ViewerRelatedNotifications notifications;
    /**
     * The two local flags start as false, unlike the other fields, which stay null after the
     * public no-argument constructor.
     */
    private Boolean mIsProfileViewed = false;
    private Boolean mIsChatDelayed = false;


    public ProfileViewerRelated() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding, removing or reordering a
     * field in one method without the other shifts every later value and breaks the casts.
     */
    private ProfileViewerRelated(Parcel in) {
        winked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        blocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userBlockedViewer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hidden = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userWinkedViewer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        faved = (Boolean) in.readValue(Boolean.class.getClassLoader());
        liked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userLikedViewer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userFavedViewer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userLikesCountViewer = (Integer) in.readValue(Integer.class.getClassLoader());
        // messages and notifications travel as nested Parcelables, so both types need their own
        // CREATOR; a null written by writeParcelable reads back as null.
        messages = (Messages) in.readParcelable(Messages.class.getClassLoader());
        canSendMessage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        notifications = in.readParcelable(ViewerRelatedNotifications.class.getClassLoader());
        mIsProfileViewed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mIsChatDelayed = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(winked);
        dest.writeValue(blocked);
        dest.writeValue(userBlockedViewer);
        dest.writeValue(hidden);
        dest.writeValue(userWinkedViewer);
        dest.writeValue(faved);
        dest.writeValue(liked);
        dest.writeValue(userLikedViewer);
        dest.writeValue(userFavedViewer);
        dest.writeValue(userLikesCountViewer);
        dest.writeParcelable(messages, flags);
        dest.writeValue(canSendMessage);
        dest.writeParcelable(notifications, flags);
        dest.writeValue(mIsProfileViewed);
        dest.writeValue(mIsChatDelayed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android parcel framework uses this to rebuild instances; newArray only allocates a typed
     * array of nulls.
     */
    public static final Parcelable.Creator<ProfileViewerRelated> CREATOR = new Parcelable.Creator<ProfileViewerRelated>() {
        @Override
        public ProfileViewerRelated createFromParcel(Parcel in) {
            return new ProfileViewerRelated(in);
        }

        @Override
        public ProfileViewerRelated[] newArray(int size) {
            return new ProfileViewerRelated[size];
        }
    };

    public Boolean getWinked() {
        return winked;
    }

    public void setWinked(Boolean winked) {
        this.winked = winked;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public Boolean getUserBlockedViewer() {
        return userBlockedViewer;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getUserWinkedViewer() {
        return userWinkedViewer;
    }

    public void setUserWinkedViewer(Boolean userWinkedViewer) {
        this.userWinkedViewer = userWinkedViewer;
    }

    public Boolean getFaved() {
        return faved;
    }

    public void setFaved(Boolean faved) {
        this.faved = faved;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Boolean getUserLikedViewer() {
        return userLikedViewer;
    }

    public void setUserLikedViewer(Boolean userLikedViewer) {
        this.userLikedViewer = userLikedViewer;
    }

    public Boolean getUserFavedViewer() {
        return userFavedViewer;
    }

    public void setUserFavedViewer(Boolean userFavedViewer) {
        this.userFavedViewer = userFavedViewer;
    }

    public Messages getMessages() {
        return messages;
    }

    public void setMessages(Messages messages) {
        this.messages = messages;
    }

    public Boolean getCanSendMessage() {
        return canSendMessage;
    }

    public void setCanSendMessage(Boolean canSendMessage) {
        this.canSendMessage = canSendMessage;
    }

    public ViewerRelatedNotifications getNotifications() {
        return notifications;
    }

    public void setNotifications(ViewerRelatedNotifications notifications) {
        this.notifications = notifications;
    }

    /**
     * Unboxes the wrapper field, so it relies on that field not being null; it starts as false and
     * the setter takes a primitive, so it never stores null.
     */
    public boolean isProfileViewed() {
        return mIsProfileViewed;
    }

    public void setProfileViewed(boolean profileViewed) {
        mIsProfileViewed = profileViewed;
    }

    /**
     * The same unboxing rule as isProfileViewed applies to mIsChatDelayed.
     */
    public boolean isChatDelayed() {
        return mIsChatDelayed;
    }

    public void setChatDelayed(boolean chatDelayed) {
        mIsChatDelayed = chatDelayed;
    }

    /**
     * Copies new values; a notification group is replaced only when the new one has unread items
     */
    void refresh(ProfileViewerRelated viewerRelated) {
        // Each scalar and the messages reference are copied as they are, nulls included, so
        // afterwards both objects share the same Messages instance.
        this.winked = viewerRelated.winked;
        this.blocked = viewerRelated.blocked;
        this.userBlockedViewer = viewerRelated.userBlockedViewer;
        this.hidden = viewerRelated.hidden;
        this.userWinkedViewer = viewerRelated.userWinkedViewer;
        this.faved = viewerRelated.faved;
        this.liked = viewerRelated.liked;
        this.userLikedViewer = viewerRelated.userLikedViewer;
        this.userFavedViewer = viewerRelated.userFavedViewer;
        this.userLikesCountViewer = viewerRelated.userLikesCountViewer;
        this.messages = viewerRelated.messages;
        this.canSendMessage = viewerRelated.canSendMessage;
        this.mIsProfileViewed = viewerRelated.mIsProfileViewed;
        this.mIsChatDelayed = viewerRelated.mIsChatDelayed;

        // With no incoming notifications, the existing groups are left untouched.
        if (viewerRelated.notifications == null) {
            return;
        }
        // With nothing to merge into yet, the incoming object is adopted whole, again shared by
        // reference with viewerRelated.
        if (this.notifications == null) {
            this.notifications = viewerRelated.notifications;
            return;
        }

        // From here both notification objects exist and each group is checked on its own; the
        // groups themselves must be non-null or this throws. Example: if the existing profileVisit
        // has unreadCount 3 and the incoming one 0, the 3 is kept; if the incoming one had 5, it
        // would replace the existing group.
        if (viewerRelated.notifications.profileVisit.unreadCount > 0) {
            this.notifications.profileVisit = viewerRelated.notifications.profileVisit;
        }

        if (viewerRelated.notifications.favorite.unreadCount > 0) {
            this.notifications.favorite = viewerRelated.notifications.favorite;
        }

        if (viewerRelated.notifications.photoLike.unreadCount > 0) {
            this.notifications.photoLike = viewerRelated.notifications.photoLike;
        }
    }
}
