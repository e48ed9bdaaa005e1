/*
 * Shows every interest of one category as a checkable, name-sorted list, with a toolbar search
 * that filters it by title prefix, and reports the changes back to the screen that opened it.
 * onCreate reads the category and the caller's checked interests from the arguments, marks
 * matching interests as checked and remembers that starting selection. On save, the current
 * checked set is compared with the starting one to split it into added and removed interests.
 * Those are applied to the shared profile, sent through the presenter by id, and returned as a
 * RESULT_OK intent before the fragment closes.
 */
package com.alrobex.fragments.main.people_nearby.interests;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.interests.AdSelectInterests;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Interest;
import com.alrobex.models.InterestCategory;
import com.alrobex.models.Profile;
import com.alrobex.presenters.for_fragments.main.people_nearby.interests.PresenterFrCategoryInterests;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.ComparatorFabric;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrCategoryInterests extends FrBase {

    private InterestCategory mInterestCategory;
    /**
     * Interests of this category, taken from the app config. They are the same objects the adapter
     * shows, so their checked flags are the live selection.
     */
    private List<Interest> mCategoryInterests;
    /**
     * Snapshot of the interests that were already checked on entry. Save diffs against this
     * snapshot, so it must not change after onCreate.
     */
    private List<Interest> mInitialCheckedCategoryInterests;
    private AdSelectInterests mAdapter;
    private View mSearch;
    private View mSaveButton;

    private PresenterFrCategoryInterests mPresenter;

    /**
     * The checked list is stored as a parcelable ArrayList, so callers pass a list that is an
     * ArrayList.
     */
    public static FrCategoryInterests getInstance(InterestCategory interestCategory, List<Interest> allMyCheckedInterests) {
        Bundle args = new Bundle();
        args.putParcelable("interest_category", interestCategory);
        args.putParcelableArrayList("all_my_checked_interests", (ArrayList<? extends Parcelable>) allMyCheckedInterests);

        FrCategoryInterests f = new FrCategoryInterests();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrCategoryInterests(this);
        // Created before initCategoryInterests runs, because that method appends to it.
        mInitialCheckedCategoryInterests = new ArrayList<>();

        Bundle arguments = getArguments();
        mInterestCategory = arguments.getParcelable("interest_category");

        List<Interest> allMyCheckedInterests = arguments.getParcelableArrayList("all_my_checked_interests");
        initCategoryInterests(allMyCheckedInterests);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_category_interests);

        initToolbar(view);
        initRecycler(view);

        return view;
    }

    /**
     * Matches by id rather than by object, because the caller's interests come through the
     * arguments bundle and are separate objects. Each category interest stops at its first match,
     * so a duplicated checked id marks it only once.
     */
    private void initCategoryInterests(List<Interest> allMyCheckedInterests) {
        mCategoryInterests = Data.APP_CONFIG.getInterestsByCategoryId(mInterestCategory.getId());
        for (Interest interest : mCategoryInterests) {
            for (Interest checkedInterest : allMyCheckedInterests) {
                if (interest.getId().equals(checkedInterest.getId())) {
                    interest.setChecked(true);
                    mInitialCheckedCategoryInterests.add(interest);
                    break;
                }
            }
        }
        // Sorting happens after the checked flags are set; the flags stay attached to the objects,
        // so the order does not affect the selection.
        Collections.sort(mCategoryInterests, ComparatorFabric.getInterestsByName());
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(mInterestCategory.getTitle());

        // Entering search hides both toolbar buttons and opens the keyboard on the search field.
        // The close callback reverses each of those steps.
        mSearch = toolbar.addButton(R.drawable.ic_people_nearby_blue_24dp, (Toolbar.OnImageClickListener) () -> {
            toolbar.setSearchMode(R.string.hint_search_interest);
            toolbar.setOnTextChangedListener(FrCategoryInterests.this::searchInterest);
            toolbar.showSearch(closeView -> {
                toolbar.hideSearch();
                mSearch.setVisibility(View.VISIBLE);
                mSaveButton.setVisibility(View.VISIBLE);
                hideKeyboard();
            });
            showKeyboard(toolbar.getSearchEditor());
            mSearch.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.GONE);
        });

        // Save works only on the category list's flags, so interests checked in other categories
        // are never touched here.
        mSaveButton = toolbar.addButton(R.string.toolbar_action_save, (Toolbar.OnTextClickListener) () -> {
            List<Interest> checkedCategoryInterests = getCheckedInterests();
            Profile profile = Data.PROFILE;

            // The profile gets the full checked list before the same list is narrowed below to
            // only the newly added interests.
            profile.addInterests(checkedCategoryInterests);

            // Example: started with {A, B}, now checked {B, C}: removed = {A} here, and after the
            // next step added = {C}.
            List<Interest> removedCategoryInterests = new ArrayList<>(mInitialCheckedCategoryInterests);
            removedCategoryInterests.removeAll(checkedCategoryInterests);
            removedCategoryInterests = new ArrayList<>(removedCategoryInterests);
            checkedCategoryInterests.removeAll(mInitialCheckedCategoryInterests);
            checkedCategoryInterests = new ArrayList<>(checkedCategoryInterests);

            profile.removeInterests(removedCategoryInterests);
            // The presenter receives only the differences as ids, not the whole selection.
            mPresenter.addInterests(getInterestIds(checkedCategoryInterests));
            mPresenter.removeInterests(getInterestIds(removedCategoryInterests));

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("added_interests", (ArrayList<? extends Parcelable>) checkedCategoryInterests);
            intent.putParcelableArrayListExtra("removed_interests", (ArrayList<? extends Parcelable>) removedCategoryInterests);

            setResult(Activity.RESULT_OK, intent);
            close();
        });
    }

    private List<String> getInterestIds(List<Interest> interests) {
        List<String> interestIds = new ArrayList<>();
        for (Interest interest : interests) {
            interestIds.add(interest.getId());
        }
        return interestIds;
    }

    /**
     * Filtering is a case-insensitive title prefix match, so "ten" matches "Tennis" but not "Table
     * tennis". An empty query restores the full list. Filtered items are the same Interest
     * objects, so checks made while searching persist when the filter changes.
     */
    private void searchInterest(String criteria) {
        List<Interest> interestsByCriteria;
        if (!criteria.isEmpty()) {
            interestsByCriteria = new ArrayList<>();
            for (Interest interest : mCategoryInterests) {
                if (interest.getTitle().toLowerCase().startsWith(criteria.toLowerCase())) {
                    interestsByCriteria.add(interest);
                }
            }
        } else {
            interestsByCriteria = mCategoryInterests;
        }
        List items = UiUtils.convertToAdapterItems(interestsByCriteria);
        mAdapter.setItems(items);
    }

    private void initRecycler(View view) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        DraggableRecyclerView rv = view.findViewById(R.id.recycler_view_category_interests);
        rv.setLayoutManager(llm);
        rv.setEmptyView(View.inflate(getActivity(), R.layout.layout_no_result_interests, null));
        rv.setAdapter(getCategoryInterestsAdapter());
    }

    private AdSelectInterests getCategoryInterestsAdapter() {
        List items = UiUtils.convertToAdapterItems(mCategoryInterests);
        mAdapter = new AdSelectInterests(items);
        // The model flag and the visible checkbox are toggled separately, and each flips its own
        // current value, so the two stay in step only while they start equal.
        mAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Interest>) (interest, view) -> {
            interest.setChecked(!interest.isChecked());
            CheckBox checkBox = view.findViewById(R.id.check_box);
            checkBox.setChecked(!checkBox.isChecked());
        });
        return mAdapter;
    }

    /**
     * Scans the whole category list, not the filtered one, so checked interests hidden by the
     * current search still count on save.
     */
    private List<Interest> getCheckedInterests() {
        List<Interest> checkedInterests = new ArrayList<>();
        for (Interest interest : mCategoryInterests) {
            if (interest.isChecked()) {
                checkedInterests.add(interest);
            }
        }
        return checkedInterests;
    }

}
