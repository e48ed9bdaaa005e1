/*
 * Holds the data object of a GraphQL response, which ObserverBase hands to its subclasses only
 * when no query or mutation error was found. Gson fills the fields by matching JSON keys to field
 * names, so a request populates only the root fields it selected and every other field stays null.
 */
package com.alrobex.graphql;

import com.alrobex.graphql.response.Mutation;
import com.alrobex.models.Nodes;
import com.alrobex.models.Viewer;

public class GraphqlData {
    public Viewer viewer;
    public Nodes nodes;
    /**
     * Typed as Object, so Gson leaves this value as generic maps, lists and primitives instead of
     * a model class.
     */
    public Object node;
    /**
     * Each Mutation field is named after a mutation root field and is null unless the response
     * carries that key.
     */
    public Mutation photoLike;
    public Mutation photoPrivate;
    public Mutation exchangeAccessToken;
    public Mutation markNotificationAsViewed;
    public Mutation markChatsAsViewed;
    public Mutation addChatMessage;
    public Mutation removeNotification;
    public Mutation removePhotoLike;
    public Mutation dmLike;
    public Mutation qmLike;
    public Mutation qmUndoLike;
    public Mutation addInterests;
    public Mutation removeInterests;
    public Mutation addFeedback;
    public Mutation addInstallation;
    public Mutation answer;
    public Mutation removeInstallation;
    public Mutation useBoost;
    public Mutation buyBoosts;
    public Mutation userRegistration;
    public Mutation updateProfile;
    public Mutation updateUserPreferences;
    public Mutation changeEmail;
    public Mutation removeUser;
    public Mutation remindPassword;
    public Mutation changePassword;
    public Mutation finishRegistration;
    public Mutation removePhoto;
    public Mutation viewProfile;
    public Mutation addFavorite;
    public Mutation removeFavorite;
    public Mutation reportUser;
    public Mutation blockUser;
    public Mutation unblockUser;
    public Mutation hideUser;
    public Mutation unhideUser;
    public Mutation sendGift;
    public Mutation acceptAgreements;
    public Mutation reportPhoto;
    public Mutation makePhotoMain;

    public Mutation addInstallationInfo;
    public Mutation generateAccessToken;
    public Mutation addInstagramPhotos;

    public Mutation buyVip;
    public Mutation hideChats;
    public Mutation delayedChat;
    public Mutation disableAutoReply;

    //wink
    public Mutation wink;
}
