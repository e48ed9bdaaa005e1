/*
 * Base presenter for fragments that page through a list of users. A subclass sets mQuery to a
 * query string resource, and getNextUsers runs that query, passing the ids already shown as
 * exclusions. Each successful page is read from the viewer field that matches mQuery and appended
 * to the fragment's profiles manager. A refresh takes the same path but sends no exclusions, and
 * it clears the manager once the first page arrives. zipUsersAndCounters lets a subclass fetch a
 * page together with fresh counters.
 */
package com.alrobex.presenters.for_fragments.main;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.ExcludeIdsVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.NotificationsMutation;
import com.alrobex.graphql.response.GraphqlResponse;
import com.alrobex.models.PageInfoEdges;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class PresenterFrUsersList extends PresenterBase {
    protected FrUsersListBase mFragment;
    /**
     * The subclass must set this before the first load. It picks the query and, in onNext, the
     * viewer field that holds the list; any id not matched there reads notificationUsers.
     */
    protected int mQuery;
    /**
     * Set by refreshUserList and reset by the next onNext or onError of a pagination observer.
     */
    protected boolean isRefreshing;
    private Disposable mDisposable;

    public PresenterFrUsersList(FrUsersListBase fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
    }

    public void getNextUsers() {
        GraphqlSingleton.query(getUsersPaginationConsumer());
    }

    /**
     * During a refresh the exclusions are null, so the request does not skip the profiles already
     * shown.
     */
    protected List<String> getExcludeIds() {
        return isRefreshing ? null : mFragment.getProfilesManager().getExcludeIds();
    }

    protected void zipUsersAndCounters(Observable<GraphqlResponse> dataSource) {
        // zip waits for both results. It copies the counters into Data.PROFILE and updates the
        // fragment's counters before passing the user page on to a pagination observer.
        Observable.zip(dataSource
                , GraphqlSingleton.queryObservable(new GraphqlQuery(R.string.get_counters))
                , (dataSourceData, countersData) -> {
                    Data.PROFILE.getCounters().copy(countersData.data.viewer.getProfile().getCounters());

                    mFragment.updateNotificationsCounters();
                    return dataSourceData;
                }).subscribe(getUsersPaginationConsumer());
    }

    public void refreshUserList() {
        // The flag must be set before getNextUsers, because the exclude ids are read when the
        // observer is built.
        isRefreshing = true;
        getNextUsers();
    }

    /**
     * Disposes only the latest pagination subscription, because mDisposable is replaced on every
     * subscribe.
     */
    public void unsubscribe() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    protected void removeNotifications(List<Constants.NotificationType> types, List<String> ids) {
        GraphqlSingleton.mutation(new ObserverStub(this, new NotificationsMutation(R.string.remove_notifications, ids, types)));
    }

    private ObserverBase getUsersPaginationConsumer() {
        // A new observer is built for each load, so the query and its exclusions reflect the state
        // at the moment of the call.
        return new ObserverBase(this, new GraphqlQuery(mQuery, new ExcludeIdsVariables(getExcludeIds())) ) {
            @Override
            public void onError(Exception e) {
                isRefreshing = false;
                mFragment.hideFooterProgress(false);
            }

            @Override
            public void onNext(GraphqlData graphqlData) {
                // The old list is cleared only once the refreshed page has arrived, so a failed
                // refresh keeps what was on screen.
                if (isRefreshing) {
                    isRefreshing = false;
                    mFragment.getProfilesManager().clear();
                }

                PageInfoEdges pageInfoEdges;
                switch (mQuery){
                    case R.string.blocked_users:
                        pageInfoEdges = graphqlData.viewer.blockedUsers;
                        break;
                    case R.string.hidden_users:
                        pageInfoEdges = graphqlData.viewer.hiddenUsers;
                        break;
                    case R.string.favorite_users:
                        pageInfoEdges = graphqlData.viewer.favoriteUsers;
                        break;
                    case R.string.liked_users:
                        pageInfoEdges = graphqlData.viewer.likedUsers;
                        break;
                    case R.string.chat_users:
                        pageInfoEdges = graphqlData.viewer.chatUsers;
                        break;
                    default:
                        pageInfoEdges = graphqlData.viewer.notificationUsers;
                }

                SharedFieldsUtils.initSharedFields(pageInfoEdges, graphqlData.nodes);
                mFragment.getProfilesManager().addProfiles(pageInfoEdges);

                mFragment.hideFooterProgress(true);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mDisposable = d;
            }
        };
    }

    /**
     * Plain public holder that pairs a list of ids to exclude with a notification type.
     */
    public static class ConnectionVariables {
        public List<String> excludeIds;
        public Constants.NotificationType type;

        public ConnectionVariables(List<String> excludeIds, Constants.NotificationType type) {
            this.excludeIds = excludeIds;
            this.type = type;
        }
    }

    /**
     * Each subclass supplies how a single profile is removed.
     */
    public abstract void removeUser(PeopleAroundProfile profile);
}
