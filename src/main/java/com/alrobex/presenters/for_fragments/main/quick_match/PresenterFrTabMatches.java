/*
 * Loads pages of quick-match profiles into the shared People.getQuickMatches() list and notifies
 * the fragment's deck. A request is sent only when another page exists and none is in flight.
 * Fetched profiles are filtered against the inherited liked-user ids and appended without
 * duplicates. When no request is sent, the deck is notified at once. On a failed request the deck
 * is not notified.
 */
package com.alrobex.presenters.for_fragments.main.quick_match;

import com.dating.justmen.R;
import com.alrobex.fragments.main.quick_match.FrTabMatches;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Edge;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;

import java.util.ArrayList;
import java.util.List;

public class PresenterFrTabMatches extends PresenterBase{
    private FrTabMatches mFragment;
    /**
     * Blocks overlapping page requests. It is set before the query and cleared in both onNext and
     * onError, so a failed request does not block later loads.
     */
    private boolean mIsLoading;

    public PresenterFrTabMatches(FrTabMatches fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void getQuickMatches(){
        if (People.getQuickMatches().hasNextPage() && !mIsLoading){
            mIsLoading = true;
            GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.quick_matches)) {
                @Override
                public void onNext(GraphqlData data) {
                    SharedFieldsUtils.initSharedFields(data.viewer.quickMatches, data.nodes);
                    // The page flag is updated before profiles are added, so the next call knows
                    // whether another page remains.
                    People.getQuickMatches().setHasNextPage(data.viewer.quickMatches.pageInfo.getHasNextPage());
                    List<PeopleAroundProfile> dataToPush = filterLiked(data.viewer.quickMatches.edges);
                    for (PeopleAroundProfile profile : dataToPush){
                        // Skips a profile the list already contains, for example one returned
                        // again on a later page.
                        if (!People.getQuickMatches().contains(profile)){
                            People.getQuickMatches().add(profile);
                        }
                    }
                    mFragment.getQuickMatchDeck().onProfilesLoaded();
                    mIsLoading = false;
                }

                @Override
                public void onError(Exception e) {
                    mIsLoading = false;
                }
            });
        }else {
            mFragment.getQuickMatchDeck().onProfilesLoaded();
        }
    }

    /**
     * Keeps only profiles whose id is not in mLikedUsers. Already liked users are not offered
     * again.
     */
    private List<PeopleAroundProfile> filterLiked(List<Edge> edges) {
        List<PeopleAroundProfile> list = new ArrayList<>();
        for (Edge edge : edges) {
            PeopleAroundProfile profile = edge.node;
            if (!mLikedUsers.contains(profile.getId())){
                list.add(profile);
            }
        }
        return list;
    }
}
