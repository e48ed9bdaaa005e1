/*
 * Saves the profile's own-words text by sending an UpdateProfileInput whose only set field is
 * ownWords to the inherited updateProfile.
 */
package com.alrobex.presenters.for_fragments.main.profile;

import com.alrobex.fragments.FrBase;
import com.alrobex.graphql.request.UpdateProfileInput;

public class PresenterFrMyOwnWords extends PresenterFrMyProfile {

    //Constructor
    public PresenterFrMyOwnWords(FrBase fragment) {
        super(fragment);
    }


    //Methods
    public void setOwnWords(String ownWords) {
        UpdateProfileInput input = new UpdateProfileInput();
        input.ownWords = ownWords;
        updateProfile(input);
    }
}
