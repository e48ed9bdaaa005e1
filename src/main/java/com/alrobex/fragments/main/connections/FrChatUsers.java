package com.alrobex.fragments.main.connections;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator;
import com.alrobex.adapters.main.connections.AdChatUsers;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Messages;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.connections.PresenterFrChatUsers;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Chat users list fragment.
 *
 */

public class FrChatUsers extends FrConnectionUsersBase {
    private View mSearch;
    private TextView mNoResultChats;
    private List<PeopleAroundProfile> mFilteredProfiles;

    /**
     * The base field initializer has already run, so this replaces the default mark-all message.
     */
    public FrChatUsers() {
        mMarkAllMessageId = R.string.chat_users_mark_all_message;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set after super.onCreate so they override the base layout, and they must be
        // set before onCreateView reads them.
        mTitleId = R.string.toolbar_title_chats;

        mLayoutId = R.layout.fr_chat_users_list;

        mEmptyMessageId = R.string.empty_view_description_chat_users;
        mEmptyImageId = R.drawable.ic_no_result_messages_136dp;

        // The presenter must exist first, because building the adapter reads
        // mPresenter.isShowActivityStatus().
        mPresenter = new PresenterFrChatUsers(this);

        // Callbacks in order: row open (only while no swipe menu is open), swipe menu toggle, open
        // with delayedChat, delete. Code 17 matches onActivityResult.
        mAdapter = new AdChatUsers(profile -> {
            if (swipeMenuItemDecoration.getState() == SwipeMenuItemDecorator.State.CLOSED) {
                // Any refresh in flight is stopped and unsubscribed before leaving for the chat.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mPresenter.unsubscribe();
                }
                // Send analytics of chat open
                AnalyticsUtils.sendChatOpenFromChatLists(mPresenter.isTrackUserChatOpen());
                openFragmentForResult(FrChat.getInstance(profile), 17);
                markNotificationAsViewed(profile);
                hideKeyboard();
            }
            swipeMenuItemDecoration.closeLastOpened();
            return Unit.INSTANCE;
        }, () -> {
            swipeMenuItemDecoration.toggleSwipeMenu();
            return Unit.INSTANCE;
        }, profile -> {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                mPresenter.unsubscribe();
            }
            mPresenter.delayedChat(profile);
            // Send analytics of chat open
            AnalyticsUtils.sendChatOpenFromChatLists(mPresenter.isTrackUserChatOpen());

            openFragmentForResult(FrChat.getInstance(profile), 17);
            swipeMenuItemDecoration.closeLastOpened();
            return Unit.INSTANCE;
        }, profile -> {
            removeUser(profile);
            swipeMenuItemDecoration.closeLastOpened();
            return Unit.INSTANCE;
        }, mPresenter.isShowActivityStatus());
        // Until a search runs, this is the manager list itself, not a copy.
        mFilteredProfiles = getProfilesManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A query left from an earlier search is dropped along with the cached list. The screen
        // then opens unfiltered, and onViewCreated reloads if more pages exist.
        if (getProfilesManager().getFilterQuery() != null
                && !getProfilesManager().getFilterQuery().isEmpty()) {
            getProfilesManager().setFilterQuery(null);
            getProfilesManager().clear();
        }
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mNoResultChats = (TextView) root.findViewById(R.id.no_result_chats);
        // Returning false lets the touch continue to other views after the keyboard is hidden.
        root.findViewById(R.id.hide_keyboard_stub).setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                hideKeyboard();
            }
            return false;
        });
        updateSearch();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every request code.
        checkActivateAccountLayer();
        switch (requestCode) {
            case 17:
                // The filtered list is swapped in so that an active search survives the return
                // from chat.
                mAdapter.swap(mFilteredProfiles);
                updateMarkAllVisibility();
                updateNotificationsCounters();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void initToolbar(View root) {
        super.initToolbar(root);
        if (mToolbar != null) {
            mSearch = mToolbar.addButton(R.drawable.ic_people_nearby_blue_24dp, (Toolbar.OnImageClickListener) () -> {
                mToolbar.setSearchMode(R.string.hint_search);
                mToolbar.setOnTextChangedListener(s -> {
                    // When the presenter accepts a new filter, the pending request is cancelled
                    // and the server list restarts with the query. The local prefix filter applies
                    // either way.
                    if (((PresenterFrChatUsers) mPresenter).setFilter(s)) {
                        mPresenter.unsubscribe();
                        getProfilesManager().setFilterQuery(s);
                        getProfilesManager().clear();
                        tryToDownloadNextPage();
                    }
                    filterUsers(s);
                });

                // callback that closes the search layout on Toolbar
                mToolbar.showSearch(view -> {
                    mToolbar.hideSearch();
                    mSearch.setVisibility(View.VISIBLE);
                    mMarkAll.setVisibility(View.VISIBLE);
                    hideKeyboard();
                });
                showKeyboard(mToolbar.getSearchEditor());
                // Search and mark-all stay hidden while searching; the close callback restores
                // them.
                mSearch.setVisibility(View.GONE);
                mMarkAll.setVisibility(View.GONE);
            });
        }
    }

    @Override
    protected void markAllNotificationsAsViewed() {
        // Unread messages are counted within the total, so they are subtracted before being
        // zeroed.
        mCounters.newNotificationsCount -= mCounters.newMessagesCount;
        mCounters.newMessagesCount = 0;
        updateNotificationsCounters();
        // markBadge runs before zeroing, since it only redraws rows that still show unread
        // messages.
        for (PeopleAroundProfile profile : getProfilesManager()) {
            markBadge(profile);
            profile.getViewerRelated().getMessages().setUnreadCount(0);
        }
        updateMarkAllVisibility();
        mPresenter.markChatsAsViewed(null);
    }

    @Override
    public void markNotificationAsViewed(PeopleAroundProfile profile) {
        markBadge(profile);
    }

    @Override
    protected boolean hasNextPage() {
        return People.getChatUsers().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getChatUsers();
    }

    @Override
    protected boolean isMarkAllVisible() {
        return mCounters.newMessagesCount != 0;
    }

    /**
     * One unread message counts in both counters, so both drop by the same amount.
     */
    @Override
    protected void decrementCounters(int count) {
        mCounters.newMessagesCount -= count;
        mCounters.newNotificationsCount -= count;
        updateMarkAllVisibility();
        updateNotificationsCounters();
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {
        super.removeUserInternal(profile);
        mFilteredProfiles.remove(profile);
        Messages messages = profile.getViewerRelated().getMessages();
        // The unread count may be null.
        if (messages.getUnreadCount() != null && messages.getUnreadCount() > 0){
            decrementCounters(messages.getUnreadCount());
            messages.setUnreadCount(0);
        }
        // The removed chat's cached messages are dropped and paging stops for it.
        messages.getEdges().clear();
        messages.getPageInfo().setHasNextPage(false);
        updateSearch();
    }

    @Override
    public void hideFooterProgress(boolean updateSwap) {
        if (updateSwap) {
            // With a query in the search field, a newly loaded page is filtered rather than shown
            // in full.
            if (mToolbar.getSearchEditor() != null && !mToolbar.getSearchEditor().getText().toString().isEmpty()) {
                String query = mToolbar.getSearchEditor().getText().toString();
                filterUsers(query);
            } else {
                mAdapter.swap(getProfilesManager());
            }
        } else {
            hideFooterProgress();
        }
        mSwipeRefreshLayout.setRefreshing(false);
        updateSearch();
        // The page just loaded, or its filtered part, may still not fill the screen, so this
        // checks for more.
        tryToDownloadNextPage();
    }

    private void filterUsers(String query) {
        // This is a case-insensitive prefix match on first name: "an" matches "Andrew" but not
        // "Dan". The contains check skips duplicate entries.
        if (!query.isEmpty()) {
            mFilteredProfiles = new ArrayList<>();
            for (PeopleAroundProfile profile : getProfilesManager()) {
                if (profile.getFirstName().toLowerCase().startsWith(query.toLowerCase())
                        && !mFilteredProfiles.contains(profile)) {
                    mFilteredProfiles.add(profile);
                }
            }
        } else {
            mFilteredProfiles = getProfilesManager();
        }
        mAdapter.swap(mFilteredProfiles);
        // Nothing matches yet but more pages remain, so both empty views are hidden while loading
        // continues.
        if (mAdapter.getItemCount() == 0 && getProfilesManager().hasNextPage()) {
            mNoResultLayout.setVisibility(View.INVISIBLE);
            mNoResultChats.setVisibility(View.GONE);
        } else if (!query.isEmpty()){
            mNoResultLayout.setVisibility(View.INVISIBLE);
            if (mAdapter.getItemCount() == 0) {
                mNoResultChats.setVisibility(View.VISIBLE);
            } else {
                mNoResultChats.setVisibility(View.GONE);
            }
        } else {
            mNoResultLayout.setVisibility(View.VISIBLE);
            mNoResultChats.setVisibility(View.GONE);
        }
    }

    private void markBadge(PeopleAroundProfile profile) {
        if (profile.getViewerRelated().getMessages() != null) {
            Messages messages = profile.getViewerRelated().getMessages();
            if (messages.getUnreadCount() != null && messages.getUnreadCount() > 0) {
                mAdapter.notifyItemChanged(getProfilesManager().indexOf(profile));
            }
        }
    }

    private void updateSearch() {
        if (getProfilesManager().isEmpty()) {
            // An empty list shows the general empty layout without a query and the "no chats" text
            // with one. This method never hides either view.
            if (mToolbar.getSearchEditor() == null || mToolbar.getSearchEditor().getText().toString().isEmpty()) {
                mNoResultLayout.setVisibility(View.VISIBLE);
            } else {
                mNoResultChats.setVisibility(View.VISIBLE);
            }
        }
    }
}
