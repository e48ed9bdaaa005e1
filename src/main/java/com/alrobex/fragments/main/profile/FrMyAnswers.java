/*
 * Lists the profile's answers and loads further pages as the user scrolls, through
 * PresenterFrMyAnswers, which reports back through notifyAnswersInserted. While a page loads, a
 * progress item sits at the end of the adapter's items. On success the adapter refreshes its
 * items, and on failure that trailing item is removed. Tapping an answer opens FrRevote for
 * result, and its return redraws the list.
 */
package com.alrobex.fragments.main.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.profile.AdMyAnswers;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.presenters.for_fragments.main.profile.PresenterFrMyAnswers;

import java.util.List;

public class FrMyAnswers extends FrBase {

    private AdMyAnswers mAdapter;
    private PresenterFrMyAnswers mPresenter;

    public FrMyAnswers() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrMyAnswers(this);
        mAdapter = new AdMyAnswers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_my_answers);
        RecyclerView recyclerView = view.findViewById(R.id.my_answers_list);
        mAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<AnswersEdge>) (item, v) -> {
            AnswersEdge edge = item;
            openFragmentForResult(FrRevote.getInstance(edge), 16);
        });
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(mAdapter);
        // A load starts only when a next page is reported and the last fully visible position plus
        // one equals the item count minus two. For example, 20 items trigger a load once position
        // 17 is fully visible. The footer check stops a second request while one is in flight,
        // because the progress item stays until notifyAnswersInserted runs.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Answers answers = Data.PROFILE.getAnswers();
                if (answers.getPageInfo().getHasNextPage()) {
                    if (llm.findLastCompletelyVisibleItemPosition() + 1 == llm.getItemCount() - 2) {
                        if (!mAdapter.hasRecyclerFooterProgress()) {
                            // The progress item is appended before the request so the failure path
                            // can drop it by removing the last item.
                            AdapterItem progress = new AdapterItem<>(new AdRecyclerBase.Progress(), 2);
                            mAdapter.getItems().add(progress);
                            mAdapter.notifyItemInserted(mAdapter.getItems().size() - 1);
                            mPresenter.getMyAnswers(answers.getLastCursor());
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 16:
                // FrRevote writes the new answer into the matching node of Data.PROFILE's answers,
                // so all rows are rebound whatever the result code.
                mAdapter.notifyDataSetChanged();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void notifyAnswersInserted(boolean success) {
        if (success) {
            mAdapter.refreshItems();
        } else {
            List<AdapterItem> items = mAdapter.getItems();
            int lastIndex = items.size() - 1;
            items.remove(lastIndex);
            mAdapter.notifyItemRemoved(lastIndex);
        }
    }
}
