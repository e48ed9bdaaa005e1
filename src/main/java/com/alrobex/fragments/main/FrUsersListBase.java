package com.alrobex.fragments.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dating.justmen.R;
import com.alrobex.adapters.base.recycler.AdRecyclerBase;
import com.alrobex.adapters.base.recycler.Progress;
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator;
import com.alrobex.fragments.FrBase;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.CrashlyticsUtils;
import com.alrobex.utils.NetworkUtils;
import com.alrobex.utils.UiUtils;

import java.util.Locale;

/**
 * Base fragment for profile lists
 *
 */

public abstract class FrUsersListBase extends FrBase {
    protected Toolbar mToolbar;

    protected PresenterFrUsersList mPresenter;
    protected AdRecyclerBase mAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected DraggableRecyclerView mRecyclerView;
    protected LinearLayoutManager mLinearLayoutManager;
    protected SwipeMenuItemDecorator swipeMenuItemDecoration;
    protected Button mFooterButton;

    protected View mNoResultLayout;

    // Recycler view empty layout
    protected int mEmptyImageId;
    protected int mEmptyTitleId;
    protected int mEmptyMessageId;

    // Main layout id

    protected int mLayoutId = R.layout.fr_users_list_base;
    protected int mTitleId;
    protected int mFooterButtonColor;
    protected int mFooterButtonText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the adapter must already exist (subclasses create it in onCreate),
        // and the swipe container must exist before initRecycler hands it to the swipe menu
        // decorator.
        View root = initView(inflater, mLayoutId);
        initToolbar(root);
        initSwipeContainer(root);
        mAdapter.swap(getProfilesManager());
        initRecycler(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first page is requested only when nothing is cached and the server has more.
        // Otherwise the cached list is shown as it is.
        if (getProfilesManager().isEmpty() && getProfilesManager().hasNextPage()) {
            mSwipeRefreshLayout.setRefreshing(true);
            mPresenter.refreshUserList();
        }
    }

    public abstract People getProfilesManager();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On return from a screen opened with request code 18, the adapter is rebound to the
            // manager's current contents.
            case 18:
                mAdapter.swap(getProfilesManager());
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    protected void initToolbar(View root) {
        mToolbar = (Toolbar) root.findViewById(R.id.toolbar);

        // The layout may have no toolbar, and a title id of 0 means no title.
        if (mToolbar != null && mTitleId != 0) {
            mToolbar.setTitle(mTitleId);
            mToolbar.updateBadge();
        }
    }

    private void initSwipeContainer(View root) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.app_base_blue));
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // swipeMenuItemDecoration is created later in initRecycler. This listener only runs on
            // a user pull, after the view is built.
            swipeMenuItemDecoration.closeLastOpened();
            mPresenter.refreshUserList();
        });
    }

    private void initRecycler(View root) {

        // init layout manager
        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        // init divider
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL);
        itemDecorator.setDrawable(ContextCompat
                .getDrawable(getContext(), R.drawable.divider));

        // init recycler
        mRecyclerView = (DraggableRecyclerView) root.findViewById(R.id.users_list);

        // The empty view is installed only with an image and at least a title or a message.
        if (mEmptyImageId != 0 && (mEmptyMessageId != 0 || mEmptyTitleId != 0)) {
            mRecyclerView.setEmptyView(initNoResultLayout());
        }
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(itemDecorator);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This runs on every scroll event. The footer progress check in
                // tryToDownloadNextPage keeps it from requesting the same page twice.
                tryToDownloadNextPage();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        swipeMenuItemDecoration = new SwipeMenuItemDecorator(mRecyclerView, mSwipeRefreshLayout);
        mRecyclerView.addItemDecoration(swipeMenuItemDecoration);
    }

    protected void tryToDownloadNextPage() {
        if (hasNextPage() && !mAdapter.hasRecyclerFooterProgress()) {
            int lastVisibleItemPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
            // This fires once the second-to-last item is fully visible. With 20 items, position 18
            // gives 19 > 18 and loads; position 17 gives 18 > 18 and does not. With no fully
            // visible item (-1), it fires only for 0 or 1 items.
            if ((lastVisibleItemPosition + 1) > (mLinearLayoutManager.getItemCount() - 2)) {
                downloadPage();
            }
        }
    }

    protected abstract boolean hasNextPage();

    private View initNoResultLayout() {
        mNoResultLayout = View.inflate(getActivity(), R.layout.layout_no_result, null);

        int headerHeight = getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The negative margin pulls the empty view up by the status bar plus toolbar height.
        layoutParams.topMargin = -headerHeight;
        mNoResultLayout.setLayoutParams(layoutParams);
        UiUtils.initEmptyView((ViewGroup) mNoResultLayout, mEmptyImageId,
                mEmptyTitleId, mEmptyMessageId);

        initFooterButton(mNoResultLayout);
        return mNoResultLayout;
    }

    protected void initFooterButton(View noResultLayout) {
        mFooterButton = ((Button) noResultLayout.findViewById(R.id.footer_button));

        // set custom colour
        if (mFooterButtonColor != 0) {
            // This is a colour value, not a resource id, so 0 (transparent) cannot be chosen as a
            // custom colour.
            mFooterButton.setBackgroundColor(mFooterButtonColor);
        }

        // set custom text
        if (mFooterButtonText != 0) {
            mFooterButton.setText(mFooterButtonText);
        } else {
            mFooterButton.setText(R.string.footer_button_view_people_nearby);
        }

        // set click listener for back to PeopleNearby
        mFooterButton.setOnClickListener(view -> backToPeopleNearby());
    }

    protected void removeUser(PeopleAroundProfile profile) {
        int position = mAdapter.getItemPositionByValue(profile);
        // A profile not found in the adapter is only reported; neither the manager nor the
        // presenter is touched.
        if (position != -1) {
            removeUserInternal(profile);
            mAdapter.removeItem(position);
        } else {
            CrashlyticsUtils.trackException(profile, String.format(Locale.getDefault(), "Incorrect position %d of %d in FrUserListBase",
                    position, mAdapter.getItemCount()));
        }
    }

    protected void removeUserInternal(PeopleAroundProfile profile) {
        getProfilesManager().remove(profile);
        mPresenter.removeUser(profile);
        // The adapter still holds the removed row here, because removeItem runs after this call.
        // With 10 items, a last visible position of 8 gives 11 > 10 and loads more.
        if (hasNextPage()
                && !mAdapter.hasRecyclerFooterProgress()
                && mLinearLayoutManager.findLastCompletelyVisibleItemPosition() + 3 > mAdapter.getItemCount()) {
            downloadPage();
        }
    }

    protected void downloadPage() {
        // It is necessary to limit the number of downloaded users
        if (mAdapter.getItemCount() <= 1000) {
            // This is posted because it can be reached from onScrolled, and RecyclerView rejects
            // adapter changes inside scroll callbacks. The progress check is repeated because
            // several posts can queue before the first one runs.
            mRecyclerView.post(() -> {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!mAdapter.hasRecyclerFooterProgress()) {
                        mAdapter.addItem(new Progress());
                        mPresenter.getNextUsers();
                    }
                } else {
                    // No progress row is added here, so the next scroll retries.
                    DialogShower.showCheckInternetDialog(getFragmentManager());
                }
            });
        }
    }



    /**
     * True rebinds the adapter to the whole manager; false only drops the trailing progress row.
     * The refresh spinner stops either way.
     */
    public void hideFooterProgress(boolean updateSwap) {
        if (updateSwap) {
            mAdapter.swap(getProfilesManager());
        } else {
            hideFooterProgress();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    protected void hideFooterProgress() {
        // This assumes the progress row is always the last item.
        if (mAdapter.hasRecyclerFooterProgress() && mAdapter.getItemCount() > 0) {
            mAdapter.removeItem(mAdapter.getItemCount() - 1);
        }
    }
}
