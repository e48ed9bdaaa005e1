/*
 * Shows the app config's interest categories in a list and, when one is tapped, opens
 * FrCategoryInterests for that category with only the profile's own interests that belong to it.
 * The category list is read once in onCreate and handed to the adapter when the view is created. A
 * RESULT_OK from the interests screen is passed on as this fragment's own RESULT_OK before it
 * closes, so the caller learns an edit was made.
 */
package com.alrobex.fragments.main.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.profile.AdCategories;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.interests.FrCategoryInterests;
import com.alrobex.models.Interest;
import com.alrobex.models.InterestCategory;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FrCategories extends FrBase {

    private List<InterestCategory> mCategories;

    public FrCategories() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once in onCreate; initRecycler, which runs after the view exists, builds the
        // adapter from this list.
        mCategories = Data.APP_CONFIG.getInterestCategories();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_categories);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initRecycler(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 6 is the request code used when the category interests screen is opened below; only
            // RESULT_OK also ends this screen, and any other result leaves it open.
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, null);
                    close();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initRecycler(View view) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        DraggableRecyclerView recyclerView = view.findViewById(R.id.recycler_view_categories);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(getCategoriesAdapter());
    }

    private AdCategories getCategoriesAdapter() {
        List items = UiUtils.convertToAdapterItems(mCategories);
        AdCategories adapter = new AdCategories(items);
        // The tapped category is looked up again by id in the config list, and the profile's
        // interest ids are resolved to Interest objects, keeping those whose category id matches.
        // For example, profile interests in categories A, B and A with a tap on A pass two
        // interests on. If no category id matches, nothing opens.
        adapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<InterestCategory>) (item, view) -> {
            List<Interest> profileInterests = Data.APP_CONFIG.getInterestsByIds(Data.PROFILE.getInterests());
            List<InterestCategory> categories = Data.APP_CONFIG.getInterestCategories();
            for (InterestCategory category : categories) {
                if (category.getId().equals(item.getId())) {
                    List<Interest> filteredInterest = new ArrayList<>();
                    for (Interest interest : profileInterests) {
                        if (interest.getCategoryId().equals(category.getId())) {
                            filteredInterest.add(interest);
                        }
                    }
                    openFragmentForResult(FrCategoryInterests.getInstance(category, filteredInterest), 6);
                    return;
                }
            }
        });
        return adapter;
    }
}
