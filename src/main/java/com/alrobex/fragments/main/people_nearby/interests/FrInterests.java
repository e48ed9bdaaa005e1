/*
 * Screen for editing the profile's interests in three sections: interests passed in by the caller,
 * up to five popular interests not yet chosen, and a list of categories. mAllMyCheckedInterests
 * starts from the profile's interest ids and is the running selection: row clicks toggle entries
 * in it, and results from a category screen (request code 6) are merged into it and into both
 * visible lists. Save writes exactly that selection to the profile and the presenter, then closes
 * with RESULT_OK. The popular list is computed once in onCreate, so it must be built before the
 * views that read it.
 */
package com.alrobex.fragments.main.people_nearby.interests;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.interests.AdSelectCategory;
import com.alrobex.adapters.main.people_nearby.interests.AdSelectInterests;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Interest;
import com.alrobex.models.InterestCategory;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.CompoundButton;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.DividerItemDecoration;
import com.alrobex.utils.ComparatorFabric;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FrInterests extends FrBase {

    private PresenterBase mPresenter;

    /**
     * At most five entries after initMostPopularInterests, sorted by descending priority.
     */
    private List<Interest> mMostPopularInterests;
    /**
     * Built from the id list in the "different_interests" argument; when it is empty, its section
     * stays hidden.
     */
    private List<Interest> mDifferentInterests;
    /**
     * Everything currently selected. Save sends only this list, so every toggle path must keep it
     * up to date.
     */
    private List<Interest> mAllMyCheckedInterests;

    private AdSelectInterests mAdapterDifferentInterests;
    private AdSelectInterests mAdapterMostPopular;

    private DraggableRecyclerView mRecyclerViewDifferentInterests;
    /**
     * Inserted into the section header and the expand-button title through format strings.
     */
    private String mGenitiveCase;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterBase(getActivity());

        // Loaded before the popular list is built, because cutMyInterests removes anything already
        // in it.
        mAllMyCheckedInterests = Data.APP_CONFIG.getInterestsByIds(Data.PROFILE.getInterests());

        Bundle arguments = getArguments();
        ArrayList<String> differentInterestIds = arguments.getStringArrayList("different_interests");
        mGenitiveCase = arguments.getString("genitive_case");

        mDifferentInterests = Data.APP_CONFIG.getInterestsByIds(differentInterestIds);
        initMostPopularInterests();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_interests);

        initToolbar(view);
        initDifferentInterests(view);
        initMostPopularInterests(view);
        initByCategory(view);


        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 6 is the request code used when a category row opens FrCategoryInterests.
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<Interest> addedInterests = data.getParcelableArrayListExtra("added_interests");
                    ArrayList<Interest> removedInterests = data.getParcelableArrayListExtra("removed_interests");
                    // The adapters exist only if their sections were shown; a hidden section has
                    // no rows to refresh, so it is skipped.
                    if (mAdapterDifferentInterests != null) {
                        updateList(mDifferentInterests, addedInterests, removedInterests);
                        mAdapterDifferentInterests.notifyDataSetChanged();
                    }

                    if (mAdapterMostPopular != null) {
                        updateList(mMostPopularInterests, addedInterests, removedInterests);
                        mAdapterMostPopular.notifyDataSetChanged();
                    }

                    // These run after updateList, which may already have added or removed objects;
                    // the id checks below keep the selection free of duplicates and drop every
                    // entry with a removed id.
                    addedProfileInterests(addedInterests);
                    removedProfileInterests(removedInterests);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unchecked rows can only be added and checked rows can only be removed, so each row needs
     * just one of the two lookups. Example: row X unchecked and listed in added → X is checked and
     * appended to mAllMyCheckedInterests.
     */
    private void updateList(List<Interest> listForUpdate, List<Interest> addedInterests, List<Interest> removedInterests) {
        for (Interest interest : listForUpdate) {
            if (!interest.isChecked()) {
                for (Interest addedInterest : addedInterests) {
                    if (addedInterest.getId().equals(interest.getId())) {
                        interest.setChecked(true);
                        mAllMyCheckedInterests.add(interest);
                        break;
                    }
                }
            } else {
                for (Interest removedInterest : removedInterests) {
                    if (removedInterest.getId().equals(interest.getId())) {
                        interest.setChecked(false);
                        for (Interest myCheckedInterest : mAllMyCheckedInterests) {
                            if (myCheckedInterest.getId().equals(interest.getId())) {
                                // The for-each loop breaks right after this removal, so its
                                // iterator is never advanced past the change to the list.
                                mAllMyCheckedInterests.remove(interest);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds an interest only if no entry with the same id exists yet. This covers interests outside
     * the two visible lists, whose rows updateList never saw.
     */
    private void addedProfileInterests(List<Interest> addedInterests) {
        for (Interest addedInterest : addedInterests) {
            boolean flag = false;
            for (Interest myCheckedInterest : mAllMyCheckedInterests) {
                if (addedInterest.getId().equals(myCheckedInterest.getId())) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                mAllMyCheckedInterests.add(addedInterest);
            }
        }
    }

    /**
     * Uses an explicit iterator so that removal inside the loop is allowed. It removes every entry
     * with a matching id, including duplicates.
     */
    private void removedProfileInterests(List<Interest> removedInterests) {
        for (Interest removedInterest : removedInterests) {
            Iterator<Interest> iterator = mAllMyCheckedInterests.iterator();
            while (iterator.hasNext()) {
                Interest myCheckedInterest = iterator.next();
                if (removedInterest.getId().equals(myCheckedInterest.getId())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Steps run in order: take the prioritised interests, drop ones already in the caller's list,
     * drop ones already selected, sort, and then cut to five. Example: 9 candidates, 2 in the
     * caller's list and 1 already selected → 6 remain, and the top 5 by priority are kept.
     */
    private void initMostPopularInterests() {
        mMostPopularInterests = new ArrayList<>();

        formWithoutDifferentInterests();
        cutMyInterests();
        Collections.sort(mMostPopularInterests, ComparatorFabric.getInterestsByPriorityDesc());

        if (mMostPopularInterests.size() > 5) {
            // subList keeps a view backed by the sorted list rather than a separate copy.
            mMostPopularInterests = mMostPopularInterests.subList(0, 5);
        }
    }

    /**
     * Matches by id against the caller's list, so the same interest never appears in two sections.
     */
    private void formWithoutDifferentInterests() {
        List<Interest> mostPopularInterests = Data.APP_CONFIG.getActivitiesInterestsWithPriority();
        Iterator<Interest> iterator1 = mostPopularInterests.iterator();

        while (iterator1.hasNext()) {
            Interest interest = iterator1.next();
            for (Interest differentInterest : mDifferentInterests) {
                if (interest.getId().equals(differentInterest.getId())) {
                    iterator1.remove();
                    break;
                }
            }
        }

        mMostPopularInterests.addAll(mostPopularInterests);
    }

    private void cutMyInterests() {
        Iterator<Interest> iterator = mMostPopularInterests.iterator();

        while (iterator.hasNext()) {
            Interest interest = iterator.next();
            for (Interest checkedInterest : mAllMyCheckedInterests) {
                if (interest.getId().equals(checkedInterest.getId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Sends the whole selection: the profile's interests are replaced by these ids, and the
        // same full id list goes to the presenter. No intent data is returned.
        toolbar.addButton(R.string.toolbar_action_save, (Toolbar.OnTextClickListener) () -> {
            List<String> interestIds = new ArrayList<>();
            for (Interest interest : mAllMyCheckedInterests) {
                interestIds.add(interest.getId());
            }

            Data.PROFILE.setInterests(interestIds);
            mPresenter.addInterests(interestIds);
            setResult(Activity.RESULT_OK, null);
            close();
        });
    }

    private void initDifferentInterests(View fragmentView) {
        if (!mDifferentInterests.isEmpty()) {
            ViewGroup container = fragmentView.findViewById(R.id.different_interests_container);
            container.setVisibility(View.VISIBLE);

            initProfileHeaderDifferentInterests(fragmentView);

            // Number of rows the caller's section shows before it is expanded.
            int initialItemCount = 5;
            initDifferentInterestsRecycler(fragmentView, initialItemCount);
            initCompoundButtonAdditionalInterests(fragmentView, initialItemCount);
        }
    }

    private void initProfileHeaderDifferentInterests(View fragmentView) {
        TextView textView = fragmentView.findViewById(R.id.profile_header_different_interests);

        String textViewText = String.format(getString(R.string.profile_header_interests), mGenitiveCase);
        textView.setText(textViewText);
    }

    private void initDifferentInterestsRecycler(View fragmentView, int initialItemCount) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        mAdapterDifferentInterests = getDifferentInterestsAdapter();

        DraggableRecyclerView differentInterests = fragmentView.findViewById(R.id.recycler_view_different_interests);
        differentInterests.setLayoutManager(llm);
        differentInterests.setNestedScrollingEnabled(false);
        differentInterests.setAdapter(mAdapterDifferentInterests);
        mRecyclerViewDifferentInterests = differentInterests;
        setInitialRecyclerHeight(mAdapterDifferentInterests, initialItemCount);
    }

    /**
     * Only a list of at least five rows gets a fixed height; a shorter list keeps its layout
     * height.
     */
    private void setInitialRecyclerHeight(AdSelectInterests adapterDifferentInterests, int initialItemCount) {
        if (mDifferentInterests.size() >= initialItemCount) {
            // Posted so it runs after this setup pass. Example: a row height of 48 px gives 5 × 48
            // = 240 px, which shows exactly five rows.
            mRecyclerViewDifferentInterests.post(() -> {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerViewDifferentInterests.getLayoutParams();
                layoutParams.height = adapterDifferentInterests.getItemViewHeight() * initialItemCount;
                mRecyclerViewDifferentInterests.setLayoutParams(layoutParams);
            });
        }
    }

    private AdSelectInterests getDifferentInterestsAdapter() {
        List interests = UiUtils.convertToAdapterItems(mDifferentInterests);
        AdSelectInterests adapter = new AdSelectInterests(interests);
        adapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Interest>) (differentInterest, view) -> {
            differentInterest.setChecked(!differentInterest.isChecked());
            CheckBox checkBox = view.findViewById(R.id.check_box);
            checkBox.setChecked(!checkBox.isChecked());
            updateAllMyCheckedInterests(differentInterest);
        });

        return adapter;
    }

    private void initCompoundButtonAdditionalInterests(View fragmentView, int initialItemCount) {
        View dividerInterests = fragmentView.findViewById(R.id.divider_different_interests);
        // The expand button appears only when rows beyond the first five exist; with exactly five,
        // the divider is shown at once.
        if (mDifferentInterests.size() > initialItemCount) {
            CompoundButton compoundButton = fragmentView.findViewById(R.id.compound_button_additional_interests);
            String compoundButtonTitle = String.format(getString(R.string.compound_button_title_additional_interests), mGenitiveCase);
            compoundButton.setTitle(compoundButtonTitle);
            compoundButton.setVisibility(View.VISIBLE);
            compoundButton.setOnClickListener(v -> {
                compoundButton.setVisibility(View.GONE);
                dividerInterests.setVisibility(View.VISIBLE);
                // Switching to WRAP_CONTENT lifts the five-row height set earlier, so every row is
                // shown.
                mRecyclerViewDifferentInterests.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            });
        } else {
            dividerInterests.setVisibility(View.VISIBLE);
        }
    }

    private void initMostPopularInterests(View fragmentView) {
        if (!mMostPopularInterests.isEmpty()) {
            ViewGroup container = fragmentView.findViewById(R.id.most_popular_interests_container);
            container.setVisibility(View.VISIBLE);

            initProfileHeaderMostPopular(fragmentView);
            initMostPopularRecycler(fragmentView);
        }
    }

    private void initProfileHeaderMostPopular(View fragmentView) {
        TextView textView = fragmentView.findViewById(R.id.profile_header_most_popular);
        textView.setText(R.string.profile_header_most_popular);
    }

    private void initMostPopularRecycler(View fragmentView) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        DraggableRecyclerView recyclerView = fragmentView.findViewById(R.id.recycler_view_most_popular);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(false);

        mAdapterMostPopular = getMostPopularAdapter();
        recyclerView.setAdapter(mAdapterMostPopular);
    }

    private AdSelectInterests getMostPopularAdapter() {
        List interests = UiUtils.convertToAdapterItems(mMostPopularInterests);
        AdSelectInterests adapter = new AdSelectInterests(interests);
        // Same toggle as the caller's section; updateAllMyCheckedInterests keeps the selection in
        // step with the flag it just flipped.
        adapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<Interest>) (mostPopularInterest, view) -> {
            mostPopularInterest.setChecked(!mostPopularInterest.isChecked());
            CheckBox checkBox = view.findViewById(R.id.check_box);
            checkBox.setChecked(!checkBox.isChecked());
            updateAllMyCheckedInterests(mostPopularInterest);
        });

        return adapter;
    }

    private void initByCategory(View fragmentView) {
        initProfileHeaderByCategory(fragmentView);
        initByCategoryRecycler(fragmentView);
    }

    private void initProfileHeaderByCategory(View fragmentView) {
        TextView textView = fragmentView.findViewById(R.id.profile_header_by_category);
        textView.setText(R.string.profile_header_by_category);
    }

    private void initByCategoryRecycler(View fragmentView) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), R.drawable.divider);
        divider.setMarginLeft(UiUtils.convertDpToPx(16.0f));

        DraggableRecyclerView rv = fragmentView.findViewById(R.id.recycler_view_by_category);
        rv.setLayoutManager(llm);
        rv.addItemDecoration(divider);
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(getByCategoryAdapter());
    }

    private AdSelectCategory getByCategoryAdapter() {
        List<InterestCategory> interestCategories = Data.APP_CONFIG.getInterestCategories();
        Collections.sort(interestCategories, ComparatorFabric.getInterestCategoryByName());
        List items = UiUtils.convertToAdapterItems(interestCategories);
        AdSelectCategory adapter = new AdSelectCategory(items);
        adapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<InterestCategory>) (interestCategory, v) -> {
            // Passes the live selection so the category screen pre-checks those interests. Its
            // result comes back through onActivityResult with the same code 6.
            openFragmentForResult(FrCategoryInterests.getInstance(interestCategory, mAllMyCheckedInterests), 6);
        });
        return adapter;
    }

    /**
     * Acts on the flag that the click has already flipped: a checked interest is appended and an
     * unchecked one is removed through the list's remove(Object).
     */
    private void updateAllMyCheckedInterests(Interest interest) {
        if (interest.isChecked()) {
            mAllMyCheckedInterests.add(interest);
        } else {
            mAllMyCheckedInterests.remove(interest);
        }
    }
}
