/*
 * Shows one event type's list from EventsManager in a RecyclerView decorated by
 * StickyHeaderItemDecoration. The cache in EventsManager is what every row is built from:
 * onCreateView either builds the rows from it or starts a load. PresenterFrTabEventsBase fetches
 * pages and calls hideFooterProgress when done, and updateAdapter then rebuilds all rows from the
 * cache. Scrolling onto the last row adds a progress footer and asks for the next page, with
 * mIsLoading keeping one request at a time. Subclasses choose only the event type and the
 * analytics reason.
 */
package com.alrobex.fragments.main.pages.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.AdCommonEvents;
import com.alrobex.constants.Constants;
import com.alrobex.constants.EventsManager;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.events.FrEventInformation;
import com.alrobex.fragments.main.events.FrEvents;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Events;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsHeader;
import com.alrobex.models.EventsNode;
import com.alrobex.presenters.for_fragments.main.pages.events.PresenterFrTabEventsBase;
import com.alrobex.ui.views.recycler_view.decorations.StickyHeaderItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One tab of the events screen: the events of one type from EventsManager, grouped under a header
 * per city, loaded page by page as the list nears its end.
 */
public abstract class FrTabEventsBase extends FrBase {

    /**
     * These are the row view types given to the adapter with each AdapterItem: events, the
     * progress footer and city headers.
     */
    private static final int TYPE_EVENT = 1;
    private static final int TYPE_FOOTER_PROGRESS = 2;
    private static final int TYPE_HEADER = 7;

    private PresenterFrTabEventsBase mPresenter;
    private AdCommonEvents mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar mProgressBar;
    private View mNoResult;
    /**
     * This flag is true from loadEvents until hideFooterProgress. While it is set, scrolling asks
     * for no further page and updateAdapter keeps the empty view hidden.
     */
    private boolean mIsLoading;

    protected abstract Constants.EventArgTypeEnum getEventType();

    /**
     * The analytics reason sent when an event of this tab is marked interesting or opened; null
     * for the interesting tab.
     */
    protected abstract Constants.EventsReasonValue getEventsReasonValue();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made once per fragment instance, here in onCreate, with the subclass's
        // event type.
        mPresenter = new PresenterFrTabEventsBase(this, getEventType());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_tab_events);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mNoResult = view.findViewById(R.id.events_no_result);
        initRecyclerView(view);

        // A null entry means nothing has been loaded for this type yet. A list that is loaded but
        // empty goes straight to updateAdapter and shows the empty view.
        if (EventsManager.getEventsByType(getEventType()) == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            loadEvents();
        } else {
            updateAdapter();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Subscriptions end with the fragment, not its view, so a load can finish after the view
        // is gone; hideFooterProgress checks for that.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    private void initRecyclerView(View view) {
        mAdapter = new AdCommonEvents(new ArrayList<>(), this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new StickyHeaderItemDecoration(mAdapter));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step hides the new labels of the rows now on screen, before the
                // paging check runs.
                hideNewLabelsOfVisibleEvents();
                Events events = EventsManager.getEventsByType(getEventType());
                // The next page is asked for once the last row comes into view.
                if (!mIsLoading && events != null && events.getPageInfo() != null && events.getPageInfo().getHasNextPage()
                        && mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    // The footer row is added before the request, so hasRecyclerFooterProgress
                    // finds it when hideFooterProgress runs. The pageInfo checks stop paging once
                    // the loaded events report no next page.
                    mAdapter.addItems(Collections.singletonList(new AdapterItem<>(new AdRecyclerBase.Progress(), TYPE_FOOTER_PROGRESS)));
                    loadEvents();
                }
            }
        });
    }

    private void hideNewLabelsOfVisibleEvents() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder instanceof AdCommonEvents.ItemViewHolder) {
                ((AdCommonEvents.ItemViewHolder) holder).hideNewLabel(AdCommonEvents.GestureEvent.SCROLL);
            }
        }
    }

    private void loadEvents() {
        mIsLoading = true;
        // mIsLoading is set before the call, so a scroll during the request cannot start a second
        // one.
        mPresenter.getEvents(EventsManager.getExcludeIds(getEventType()));
    }

    /**
     * Called by the presenter when a page has been loaded (true) or has failed (false).
     */
    public void hideFooterProgress(boolean isSuccess) {
        // The flag is cleared even when the view is gone, so a later view can page again.
        mIsLoading = false;
        if (getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        if (mAdapter.hasRecyclerFooterProgress()) {
            // This removes the last row, where onScrolled put the footer.
            mAdapter.removeItems(mAdapter.getItemCount() - 1, mAdapter.getItemCount());
        }
        if (isSuccess) {
            updateAdapter();
        } else if (mAdapter.getItemCount() == 0) {
            mNoResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the rows from the events EventsManager holds for this tab, a city header before
     * each run of events in the same city.
     */
    public void updateAdapter() {
        if (mAdapter == null) {
            return;
        }
        List<AdapterItem> items = new ArrayList<>();
        Events events = EventsManager.getEventsByType(getEventType());
        if (events != null) {
            String lastHeader = null;
            // Headers follow runs of equal city names, not distinct cities. Cities A, A, B, A give
            // headers A, B, A and seven rows in all. An event without a city falls under a header
            // with empty text.
            for (EventsEdge eventsEdge : events.getEdges()) {
                EventsNode node = eventsEdge.getNode();
                String header = node.getCity() != null ? node.getCity().getName() : "";
                if (lastHeader == null || !lastHeader.equals(header)) {
                    items.add(new AdapterItem<>(new EventsHeader(header), TYPE_HEADER));
                    lastHeader = header;
                }
                items.add(new AdapterItem<>(eventsEdge, TYPE_EVENT));
            }
        }
        mAdapter.setItems(items);
        // While a load runs, an empty list shows neither rows nor the empty view; the empty view
        // waits for hideFooterProgress.
        mNoResult.setVisibility(items.isEmpty() && !mIsLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by FrEvents when the pager selects this tab at the given position.
     */
    public void updateAdapter(int position) {
        // position is not used; the whole list is rebuilt from EventsManager.
        updateAdapter();
    }

    public void addEventToInteresting(EventsEdge eventsEdge) {
        // The source value is always EVENTS_LIST, and the reason is whatever the subclass returns.
        mPresenter.addEventToInteresting(eventsEdge.getNode().getId(), Constants.EventsTypeValue.EVENTS_LIST, getEventsReasonValue());
    }

    public void removeEventFromInteresting(EventsEdge eventsEdge) {
        mPresenter.removeEventFromInteresting(eventsEdge.getNode().getId());
        // On the interesting tab the event leaves the list at once.
        if (getEventType() == Constants.EventArgTypeEnum.INTERESTING) {
            updateAdapter();
        }
    }

    public void markEventsAsViewed(EventsNode node) {
        mPresenter.markEventsAsViewed(node.getId());
        // The badge is refreshed only when this tab sits inside FrEvents; the notification
        // counters are refreshed either way.
        if (getParentFragment() instanceof FrEvents) {
            ((FrEvents) getParentFragment()).updateBadge();
        }
        updateNotificationsCounters();
    }

    public void openEventInformation(EventsEdge eventsEdge) {
        // The details screen is opened for request 41 and is given this tab's reason.
        openFragmentForResult(FrEventInformation.getInstance(eventsEdge, getEventsReasonValue()), 41);
    }
}
