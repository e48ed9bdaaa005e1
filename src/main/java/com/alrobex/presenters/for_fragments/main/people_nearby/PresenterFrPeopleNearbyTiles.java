/*
 * Drives the tiles view of people around through two people_around requests. findPeopleAround
 * appends a page to the shared People list under the same start flag as the slider presenter. It
 * reports the page size and any removal to the fragment footer and notifies the slider-registered
 * listener if one is set. updatePeopleAround replaces the whole list, and its result is applied
 * only while mIsUpdateSubscriberSubscribed is true, which unsubscribePeopleAroundUpdate clears.
 * The context-ad methods pass remote-config values through.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PresenterFrPeopleNearbyTiles extends PresenterBase
{
    private FrPeopleNearbyTiles mFragment;
    private Disposable mDisposable;
    /**
     * Set when an update request subscribes and cleared when its result is applied, when it fails
     * or when it is cancelled. It keeps a cancelled update from replacing the list.
     */
    private boolean mIsUpdateSubscriberSubscribed;

    public PresenterFrPeopleNearbyTiles(FrPeopleNearbyTiles fragment)
    {
        super(fragment.getActivity());
        mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribeAll()
    {
        // Unlike the slider presenter, this always clears the start flag, so a later
        // findPeopleAround can begin.
        sIsFindPeopleAroundRequestStarted = false;

        super.unsubscribeAll();
    }

    public void findPeopleAround()
    {
        if (!sIsFindPeopleAroundRequestStarted)
        {
            sIsFindPeopleAroundRequestStarted = true;

            // getFindParameters receives true here, while updatePeopleAround passes false.
            GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.people_around, Data.PROFILE.getFindParameters(true, isNewDescribeYourselfModeAvailable())))
            {
                // These live on this observer only, so an error with no prior onNext reports size
                // 0 and no removal.
                private int mProfilesSize;
                private boolean mWasProfilesRemoval;

                @Override
                public void onSubscribe(Disposable disposable)
                {
                    super.onSubscribe(disposable);
                    mCompositeDisposable.add(disposable);
                }

                @Override
                public void onNext(GraphqlData data)
                {
                    SharedFieldsUtils.initSharedFields(data.viewer.peopleAround, data.nodes);
                    People.getPeopleAroundProfiles().addProfiles(data.viewer.peopleAround);
                    mWasProfilesRemoval = People.getPeopleAroundProfiles().wasRemoval();
                    // The number of edges in this response, not the total size of the shared list.
                    mProfilesSize = data.viewer.peopleAround.edges.size();
                    mFragment.hideFooterProgress(true, mProfilesSize, mWasProfilesRemoval);

                    // Null unless a listener was set through the slider presenter.
                    if (sOnPeopleAroundProfilesDownloadListener != null)
                    {
                        sOnPeopleAroundProfilesDownloadListener.onPeopleAroundProfilesDownload(true, mWasProfilesRemoval);
                    }

                    sIsFindPeopleAroundRequestStarted = false;
                }

                @Override
                public void onError(Exception e)
                {
                    mFragment.hideFooterProgress(false, mProfilesSize, mWasProfilesRemoval);

                    if (sOnPeopleAroundProfilesDownloadListener != null)
                    {
                        sOnPeopleAroundProfilesDownloadListener.onPeopleAroundProfilesDownload(false, mWasProfilesRemoval);
                    }

                    sIsFindPeopleAroundRequestStarted = false;
                }
            });
        }
    }

    public void updatePeopleAround()
    {
        // No start-flag check here, so an update can run while a findPeopleAround page is loading.
        GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.people_around, Data.PROFILE.getFindParameters(false, isNewDescribeYourselfModeAvailable())))
        {
            @Override
            public void onSubscribe(Disposable disposable)
            {
                super.onSubscribe(disposable);
                // Kept so unsubscribePeopleAroundUpdate can dispose this request; a newer update
                // overwrites it.
                PresenterFrPeopleNearbyTiles.this.mDisposable = disposable;
                mCompositeDisposable.add(disposable);
                mIsUpdateSubscriberSubscribed = true;
            }

            @Override
            public void onNext(GraphqlData data)
            {
                // Once the flag has been cleared by cancellation or an earlier result, the data is
                // dropped and the fragment is told the update failed.
                if (mIsUpdateSubscriberSubscribed)
                {
                    SharedFieldsUtils.initSharedFields(data.viewer.peopleAround, data.nodes);
                    // Clearing first makes the result replace the list instead of being appended.
                    People.getPeopleAroundProfiles().clear();
                    People.getPeopleAroundProfiles().addProfiles(data.viewer.peopleAround);
                    mFragment.updateList(true);
                    mIsUpdateSubscriberSubscribed = false;
                }
                else
                {
                    stopRequest();
                }
            }

            @Override
            public void onError(Exception e)
            {
                stopRequest();
            }

            private void stopRequest()
            {
                mFragment.updateList(false);
                mIsUpdateSubscriberSubscribed = false;
            }
        });
    }

    public void unsubscribePeopleAroundUpdate()
    {
        // Skips dispose when no update has run or it is already disposed, but clears the flag
        // either way.
        if (mDisposable != null && !mDisposable.isDisposed())
        {
            mDisposable.dispose();
        }

        mIsUpdateSubscriberSubscribed = false;
    }

    public int getContextAdIntervalLines()
    {
        // Delegates to the inherited remote config manager, as the two methods below do.
        return mFirebaseRemoteConfigManager.getContextAdIntervalLines();
    }

    public List<Constants.ContextAdSequence> getContextAdSequence()
    {
        return mFirebaseRemoteConfigManager.getContextAdSequence();
    }

    public boolean isAvailableContextAd()
    {
        return mFirebaseRemoteConfigManager.isAvailableContextAd();
    }
}
