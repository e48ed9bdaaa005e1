/*
 * Fetches a nearby person's photos, and single photos, for the partner profile fragment.
 * getUserPhotos picks one of two queries depending on whether a count is given, merges the decoded
 * photos into the PeopleAroundProfile and refreshes the fragment's adapter. getPhoto loads one
 * photo node and passes it to the fragment's photo container. Errors in both requests are
 * swallowed without any view update.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.pages;

import com.dating.justmen.R;
import com.google.gson.JsonElement;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfile;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GetUserPhotosVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosNode;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PresenterFrPartnerProfile extends PresenterBase {

    private FrPartnerProfile mFragment;

    public PresenterFrPartnerProfile(FrPartnerProfile fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void getUserPhotos(PeopleAroundProfile people, List<String> ids, Integer count) {
        GraphqlQuery query;
        ObserverBase observer;
        // A null count uses the plain query and adds to the photos already held. A count selects
        // the first-N query, whose result replaces the held photo edges.
        if (count == null) {
            query = new GraphqlQuery(R.string.get_user_photos, new GetUserPhotosVariables(people.getId(), ids, null));
        } else {
            query = new GraphqlQuery(R.string.get_user_photos_first, new GetUserPhotosVariables(people.getId(), ids, count));
        }

        observer = new ObserverBase(this, query) {

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void onError(Exception ex) {
            }

            @Override
            public void onNext(GraphqlData graphqlData) {
                JsonElement jsonElement = gson.toJsonTree(graphqlData.node);
                Profile profile = gson.fromJson(jsonElement, Profile.class);
                Photos photos = profile.getPhotos();
                // With a count, the existing edges are cleared before the new nodes are added, so
                // the list holds only this response.
                if (count != null) {
                    people.getPhotos().getEdges().clear();
                }
                people.addPhotosNodes(photos);
                // The fragment's position is reset only on this replacing path, and only after the
                // list has been rebuilt.
                if (count != null) {
                    mFragment.resetPosition();
                }
                mFragment.updateAdapter();
            }
        };
        GraphqlSingleton.query(observer);
    }

    public void getPhoto(String photoId) {
        GraphqlQuery query = new GraphqlQuery(R.string.get_photo, new GraphqlQuery.Variables(photoId));

        // This observer is given null in place of the presenter, and its disposable is not added
        // to mCompositeDisposable.
        GraphqlSingleton.query(new ObserverBase(null, query) {
            @Override
            public void onError(Exception ex) {
            }

            @Override
            public void onNext(GraphqlData graphqlData) {
                JsonElement jsonElement = gson.toJsonTree(graphqlData.node);
                PhotosNode photo = gson.fromJson(jsonElement, PhotosNode.class);
                mFragment.updatePhotoContainer(photo);
            }
        });
    }

}
