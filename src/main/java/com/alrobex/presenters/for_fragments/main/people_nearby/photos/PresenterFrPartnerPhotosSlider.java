/*
 * Loads a nearby user's photos for the slider screen with a GraphQL query and pushes each result
 * into the fragment. A guard flag from the base presenter allows one request at a time. The flag
 * is set before the query and cleared on success, on error, or when the subscription is disposed
 * before either happens. A non-null first starts the list over and resets the slider, while a null
 * first appends the next batch.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.photos;

import com.dating.justmen.R;
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosSlider;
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

public class PresenterFrPartnerPhotosSlider extends PresenterBase {

    //Vars
    private FrPartnerPhotosSlider mFragment;

    public PresenterFrPartnerPhotosSlider(FrPartnerPhotosSlider fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    //Methods
    public void getUserPhotos(PeopleAroundProfile profile, List<String> excluded, Integer first) {
        // Drops the call while an earlier photo request is still pending, so the same page is not
        // fetched twice.
        if (sIsGetUserPhotosRequestStarted)
            return;
        sIsGetUserPhotosRequestStarted = true;
        // The query is picked by first: null sends get_user_photos, and a count such as 10 sends
        // get_user_photos_first with that count, the profile id and the excluded ids.
        ObserverBase observer = new ObserverBase(this,
                new GraphqlQuery(first == null ? R.string.get_user_photos : R.string.get_user_photos_first,
                        new GetUserPhotosVariables(profile.getId(), excluded, first))) {
            private int mPhotosSize;
            private boolean mFinished;
            @Override
            public void onNext(GraphqlData data) {
                // Converts the untyped node to a tree and back into a Profile through Gson, only
                // to reach its photos.
                Photos photos = gson.fromJson(gson.toJsonTree(data.node), Profile.class).getPhotos();
                // With first set, the old edges are removed so the new batch replaces the list
                // instead of being appended to it.
                if (first != null)
                    profile.getPhotos().getEdges().clear();
                profile.addPhotosNodes(photos);
                mPhotosSize = photos.getEdges().size();

                if (first != null) {
                    mFragment.resetPosition();
                    // The total count, not the batch size, decides the bottom views.
                    mFragment.toggleBottomViews(photos.getTotalCount());
                }
                mFragment.updateAdapter();
                if (sOnUserPhotosDownloadListener != null)
                    sOnUserPhotosDownloadListener.onUserPhotosDownload(true, mPhotosSize);
                mFinished = true;
                sIsGetUserPhotosRequestStarted = false;
            }

            @Override
            public void onError(Exception e) {
                if (sOnUserPhotosDownloadListener != null)
                    sOnUserPhotosDownloadListener.onUserPhotosDownload(false, mPhotosSize);
                mFinished = true;
                sIsGetUserPhotosRequestStarted = false;
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
                // Runs when the composite is disposed or cleared, and resets the guard only if
                // neither onNext nor onError has run, so a cancelled request cannot block later
                // calls.
                mCompositeDisposable.add(Disposables.fromAction(() -> {
                    if (!mFinished)
                        sIsGetUserPhotosRequestStarted = false;
                }));
            }
        };
        GraphqlSingleton.query(observer);
    }
}
