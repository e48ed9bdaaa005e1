/*
 * City search screen. Each change to the toolbar's search text is URL-encoded and passed to
 * PresenterFrSearchCity. The presenter answers through updateViews, which fills the list and swaps
 * the progress bar for the results. Tapping a city sets an OK result with the City in the "city"
 * extra and closes the screen. The presenter is created in onCreate and its subscriptions are
 * released in onDestroy.
 */
package com.alrobex.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.AdSearchCity;
import com.alrobex.models.City;
import com.alrobex.presenters.for_fragments.PresenterFrSearchCity;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FrSearchCity extends FrBase {

    private PresenterFrSearchCity mPresenter;
    private ProgressBar mProgressBar;
    private ViewGroup mRecyclerViewContainer;
    private AdSearchCity mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrSearchCity(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_search_city);
        mProgressBar = view.findViewById(R.id.progress_bar);
        initToolBar(view);
        initRecycler(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops pending presenter work, so no reply arrives for views that are being destroyed.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    private void initToolBar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setSearchMode(R.string.hint_search_city);
        toolbar.setOnTextChangedListener(this::searchCity);
        // The keyboard opens right away on the search field, so the user can type without tapping
        // first.
        showKeyboard(toolbar.getSearchEditor());
    }

    /**
     * Runs on every text change. Non-empty text is encoded (e.g. "New York" becomes "New+York"),
     * the list is hidden and the progress bar shown until updateViews is called.
     */
    private void searchCity(String name) {
        if (!name.isEmpty()) {
            try {
                String response = URLEncoder.encode(name, "UTF-8");
                mRecyclerViewContainer.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mPresenter.getCity(response);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mAdapter.setItems(UiUtils.convertToAdapterItems(new ArrayList<>()));
            }
        } else {
            mAdapter.setItems(UiUtils.convertToAdapterItems(new ArrayList<>()));
            mRecyclerViewContainer.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mPresenter.incrementRequestsCount();
        }
    }

    private void initRecycler(View rootView) {
        mRecyclerViewContainer = rootView.findViewById(R.id.recycler_container);
        DraggableRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // Layout given to the recycler as its empty view, for a search that returns no cities.
        recyclerView.setEmptyView(View.inflate(getActivity(), R.layout.layout_no_result_cities, null));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(getAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the keyboard, so the results are not covered
                // while the user browses them.
                hideKeyboard();
            }
        });
    }

    private AdRecyclerBase getAdapter() {
        mAdapter = new AdSearchCity();
        // The clicked item is cast to City, and getIntentForResult then casts it to Parcelable, so
        // City must implement Parcelable or the tap throws ClassCastException.
        mAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<City>) (city, itemView) -> {
            setResult(Activity.RESULT_OK, getIntentForResult(city));
            close();
        });
        return mAdapter;
    }

    private Intent getIntentForResult(City city) {
        Intent intent = new Intent();
        intent.putExtra("city", (Parcelable) city);
        return intent;
    }

    /**
     * Callback from the presenter with the search results; an empty list leaves only the
     * recycler's empty view visible.
     */
    public void updateViews(List<City> cities) {
        mAdapter.setItems(UiUtils.convertToAdapterItems(cities));
        mProgressBar.setVisibility(View.GONE);
        mRecyclerViewContainer.setVisibility(View.VISIBLE);
    }

}
