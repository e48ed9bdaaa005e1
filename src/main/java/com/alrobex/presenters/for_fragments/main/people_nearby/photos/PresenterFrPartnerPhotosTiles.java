/*
 * Loads a nearby user's photos for the tile grid with a GraphQL query and reports the outcome to
 * the fragment. One request runs at a time through a guard flag from the base presenter. The flag
 * is cleared on success, on error, or on disposal before the request finishes. A non-null first
 * replaces the photo list and refreshes the adapter, while a null first appends a page and hides
 * the footer progress.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.photos;

import com.dating.justmen.R;
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosTiles;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GetUserPhotosVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.List;

public class PresenterFrPartnerPhotosTiles extends PresenterBase {

    //Vars
    private FrPartnerPhotosTiles mFragment;

    public PresenterFrPartnerPhotosTiles(FrPartnerPhotosTiles fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    //Methods


    public void setOnUserPhotosDownloadListener(OnUserPhotosDownloadListener onUserPhotosDownloadListener) {
        // Only stores the listener in the inherited field; the observer below does not read it.
        sOnUserPhotosDownloadListener = onUserPhotosDownloadListener;
    }

    public void getUserPhotos(PeopleAroundProfile profile, List<String> excluded, Integer first) {
        // Returns at once while another photo request is still pending.
        if (sIsGetUserPhotosRequestStarted)
            return;
        sIsGetUserPhotosRequestStarted = true;
        ObserverBase observer = new ObserverBase(this,
                new GraphqlQuery(first == null ? R.string.get_user_photos : R.string.get_user_photos_first,
                        new GetUserPhotosVariables(profile.getId(), excluded, first))) {
            private int mPhotosSize;
            private boolean mDone;
            @Override
            public void onNext(GraphqlData data) {
                Photos photos = gson.fromJson(gson.toJsonTree(data.node), Profile.class).getPhotos();
                // Clearing before addPhotosNodes makes a first-page load, such as first = 20,
                // replace the list rather than extend it.
                if (first != null)
                    profile.getPhotos().getEdges().clear();
                profile.addPhotosNodes(photos);
                mPhotosSize = photos.getEdges().size();

                // Only a paging load (first == null) passes the batch size to hideFooterProgress,
                // so the fragment learns how many tiles were added.
                if (first != null)
                    mFragment.updateAdapter();
                else
                    mFragment.hideFooterProgress(true, mPhotosSize);
                mDone = true;
                sIsGetUserPhotosRequestStarted = false;
            }

            @Override
            public void onError(Exception e) {
                // mPhotosSize stays 0 here unless onNext already ran.
                mFragment.hideFooterProgress(false, mPhotosSize);
                mDone = true;
                sIsGetUserPhotosRequestStarted = false;
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
                // When the composite is disposed or cleared before completion, the guard is reset
                // so the next call can start a request.
                mCompositeDisposable.add(Disposables.fromAction(() -> {
                    if (!mDone)
                        sIsGetUserPhotosRequestStarted = false;
                }));
            }
        };
        GraphqlSingleton.query(observer);
    }
}
