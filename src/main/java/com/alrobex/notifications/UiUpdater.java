/*
 * Decides whether the fragment currently shown in AcMain can reflect a socket event in place, and
 * refreshes it when it can. updateUi returns true when the event was reflected on screen, or for
 * read receipts, which always count as handled.
 */
package com.alrobex.notifications;

import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.connections.FrChatUsers;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;
import com.alrobex.models.PeopleAroundProfile;

class UiUpdater {

    private AcMain mAcMain;

    UiUpdater(AcMain activityMain) {
        mAcMain = activityMain;
    }

    boolean updateUi(Constants.SocketEvents socketEvent, PeopleAroundProfile peopleAroundProfile) {
        boolean updated = false;

        // The instanceof checks below also cover a null current fragment, which just leaves the
        // result false.
        FrBase fragment = (FrBase) mAcMain.getCurrentFragment();

        // Events without a case leave the result false.
        switch (socketEvent) {

            case EVENT_WINK:
            case EVENT_QM_PAIR:
            case EVENT_CHAT_MESSAGE:
            case EVENT_WANTS_CHAT:
            case EVENT_GIFT:

                if (fragment instanceof FrChat) {
                    FrChat frChat = (FrChat) fragment;

                    PeopleAroundProfile peopleAroundProfileInFragment = frChat.getArguments().getParcelable("people_around_profile");

                    // A chat screen is refreshed only when it shows the same profile, that profile
                    // already has displayed messages, and the event is neither a quick-match pair
                    // nor a wants-chat. For example, EVENT_WINK from the open chat's profile with
                    // three displayed edges returns true.
                    if (peopleAroundProfile.equals(peopleAroundProfileInFragment)
                            && peopleAroundProfile.getViewerRelated().getMessages().getDisplayedEdges().size() > 0
                            && socketEvent != Constants.SocketEvents.EVENT_QM_PAIR
                            && socketEvent != Constants.SocketEvents.EVENT_WANTS_CHAT) {
                        frChat.notifyMessageFromUserAdded();
                        updated = true;
                    }

                } else if (fragment instanceof FrChatUsers) {
                    FrChatUsers frChatUsers = (FrChatUsers) fragment;
                    // The chat users list is refreshed for any of the five events in this group.
                    frChatUsers.notifyUsersChanged();

                    updated = true;
                }
                break;

            case EVENT_LIKED_PHOTO:

                if (fragment instanceof FrLikedMe) {
                    FrLikedMe frLikedMe = (FrLikedMe) fragment;
                    frLikedMe.notifyUsersChanged();

                    updated = true;

                } else if (fragment instanceof FrQuickMatch) {
                    FrQuickMatch frQuickMatch = (FrQuickMatch) fragment;
                    // The quick-match fragment reports itself whether it refreshed anything.
                    updated = frQuickMatch.refreshLikedMe();
                }
                break;

            case EVENT_PROFILE_VIEW:

                if (fragment instanceof FrViewedMe) {
                    FrViewedMe frViewedMe = (FrViewedMe) fragment;
                    frViewedMe.notifyUsersChanged();

                    updated = true;
                }
                break;

            case EVENT_ADDED_TO_FAVORITES:

                if (fragment instanceof FrFavedMe) {
                    FrFavedMe frFavedMe = (FrFavedMe) fragment;
                    frFavedMe.notifyUsersChanged();

                    updated = true;
                }
                break;

            case EVENT_LAST_MESSAGE_WAS_READ:

                if (fragment instanceof FrChat) {
                    FrChat frChat = (FrChat) fragment;
                    frChat.updateStatus(true);
                }
                // A read receipt counts as handled even when no chat screen is open.
                updated = true;
                break;
        }

        return updated;
    }
}
