/*
 * Holds one shared profile and a count of list slots referring to it; the count starts at 1, and
 * People removes the map entry at zero.
 */
package com.alrobex.managers.pageable_lists;

import androidx.annotation.NonNull;

import com.alrobex.models.PeopleAroundProfile;

class ProfileWrapper {
    private PeopleAroundProfile mProfile;
    private int mLinks;

    ProfileWrapper(@NonNull PeopleAroundProfile profile) {
        mProfile = profile;
        mLinks = 1;
    }

    public PeopleAroundProfile getProfile() {
        return mProfile;
    }

    int getLinks() {
        return mLinks;
    }

    void incrementLink() {
        mLinks++;
    }

    void decrementLink() {
        mLinks--;
    }

    void refresh(PeopleAroundProfile profile) {
        mProfile.refresh(profile);
    }
}
