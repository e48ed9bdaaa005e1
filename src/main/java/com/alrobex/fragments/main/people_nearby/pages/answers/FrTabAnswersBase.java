/*
 * A shared base for the answer tabs of one nearby profile. getInstance puts the profile into the
 * fragment's arguments, and onCreate reads it back before a subclass sets its presenter and
 * empty-view text. onCreateView builds a list whose adapter the subclass supplies. A scroll
 * listener appends a footer progress row and requests the next page when the user nears the end.
 * hideFooterProgress swaps that footer for the newly loaded edges, and updateAnswers rebuilds the
 * whole list from the model.
 */
package com.alrobex.fragments.main.people_nearby.pages.answers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.DividerItemDecoration;
import com.alrobex.utils.UiUtils;

import java.util.List;

public abstract class FrTabAnswersBase extends FrBase {
    protected PeopleAroundProfile mPeopleAroundProfile;
    protected AdRecyclerBase mAdapter;
    /**
     * Each subclass sets this in onCreate. initRecycler reads it during onCreateView, so an unset
     * value stays 0.
     */
    int mResIdTextEmptyView;

    /**
     * The fragment passed in is returned with its arguments replaced. Its onCreate reads the
     * profile back under the same key.
     */
    public static Fragment getInstance(PeopleAroundProfile profileItem, Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("people_around_profile", profileItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless getInstance (or setArguments) ran first, and this line
        // then throws NullPointerException.
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_page_answers);
        initRecycler(v);
        return v;
    }

    private void initRecycler(View view) {
        DraggableRecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setEmptyView(UiUtils.getEmptyView(R.drawable.ic_no_result_answers_136dp, mResIdTextEmptyView));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), R.drawable.divider);
        decoration.setMarginLeft(UiUtils.convertDpToPx(24.0F));
        mRecyclerView.addItemDecoration(decoration);
        // The subclass getAdapter must also store its adapter in mAdapter, which the listener
        // below and hideFooterProgress use.
        mRecyclerView.setAdapter(getAdapter());
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                final Answers answers = getAnswers();
                // A page is requested only while the server reports more pages and no footer is
                // already showing, which stops duplicate requests. The last fully visible row must
                // also be within two rows of the end. Example: with 20 items, visible index 17
                // gives 18 >= 18, so loading starts.
                if (answers.getPageInfo().getHasNextPage()
                        && linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 >= linearLayoutManager.getItemCount() - 2
                        && !mAdapter.hasRecyclerFooterProgress()) {
                    // The footer row is appended and announced at the last index before the
                    // request starts. hideFooterProgress later removes that last row.
                    AdapterItem progress = new AdapterItem<>(new AdRecyclerBase.Progress(), 2);
                    List<AdapterItem> items = mAdapter.getItems();
                    items.add(progress);
                    mAdapter.notifyItemInserted(items.size() - 1);
                    getUserAnswers(answers.getLastCursor());
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
        // An empty list never scrolls, so the listener is called once by hand to load the first
        // page. findLastCompletelyVisibleItemPosition gives -1 here, so 0 >= -2 passes.
        if (mAdapter.getItemCount() == 0) {
            scrollListener.onScrolled(mRecyclerView, 0, 0);
        }
    }

    protected abstract void getUserAnswers(String lastCursor);

    protected abstract Answers getAnswers();

    protected abstract AdRecyclerBase getAdapter();

    /**
     * The last row is taken to be the footer. New rows are added only when hasNextPage is true.
     */
    public void hideFooterProgress(boolean hasNextPage, int originalRequestCount) {
        List<AdapterItem> items = mAdapter.getItems();
        if (!items.isEmpty()) {
            items.remove(items.size() - 1);
            // After the removal, items.size() is the footer's former index.
            mAdapter.notifyItemRemoved(items.size());
            if (hasNextPage) {
                final Answers answers = getAnswers();
                List<AnswersEdge> edges = answers.getEdges();
                // This takes the last originalRequestCount edges, which assumes they were already
                // appended to the model. Example: 30 edges and a count of 10 give subList(20, 30).
                // A count above the edge count throws IndexOutOfBoundsException.
                List<AnswersEdge> newEdges = edges.subList(edges.size() - originalRequestCount, edges.size());
                List<AdapterItem> profileItems = UiUtils.convertToAdapterItems(newEdges);
                mAdapter.addItems(profileItems);
            }
        }
    }

    protected List<AdapterItem> getAdapterItems() {
        return UiUtils.convertToAdapterItems(getAnswers().getEdges());
    }

    /**
     * The adapter's items are replaced with a fresh conversion of the tab's whole current edge
     * list.
     */
    public void updateAnswers() {
        mAdapter.setItems(getAdapterItems());
    }

}
