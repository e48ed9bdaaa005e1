/*
 * Runs the photo actions on the slider for the user's own profile. Marking a photo private or
 * public, making one the main photo and removing one are each sent as a GraphQL mutation with an
 * ObserverStub. It also reads from preferences whether the make-private note should be shown.
 */
package com.alrobex.presenters.for_fragments.main.profile;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.Input;

public class PresenterFrMyProfilePhotosSlider extends PresenterFrMyProfile {

    //Constructor
    public PresenterFrMyProfilePhotosSlider(FrBase fragment) {
        super(fragment);
    }


    //Methods
    public void makePhotoPrivate(String photoId, boolean isPrivate) {
        // PhotoPrivateInput carries the photo id plus the isPrivate flag, so the same mutation
        // covers both directions.
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.photo_private, new PhotoPrivateInput(photoId, isPrivate))));
    }

    public void makePhotoMain(String photoId) {
        GraphqlSingleton.mutation(new ObserverStub(this,
                new GraphqlMutation(R.string.make_photo_main, new PhotoInput(photoId))));
    }

    public void removePhoto(String photoId) {
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.remove_photo, new PhotoInput(photoId))));
    }

    /**
     * Reads the stored preference through mDefPrefs and sends no request.
     */
    public boolean isShowMakePrivateNote() {
        return mDefPrefs.isShowMakePrivateNote();
    }


    //Inner classes
    private static class PhotoInput extends Input {
        String photoId;

        PhotoInput(String photoId) {
            this.photoId = photoId;
        }
    }

    /**
     * Extends PhotoInput, so it holds photoId as well as isPrivate.
     */
    private static class PhotoPrivateInput extends PhotoInput {
        boolean isPrivate;

        PhotoPrivateInput(String photoId, boolean isPrivate) {
            super(photoId);
            this.isPrivate = isPrivate;
        }
    }
}
