/*
 * Lists the current profile's question answers, read from the shared profile in Data.PROFILE. The
 * list is built from that data when the adapter is created and again on each refreshItems call, so
 * later profile edits appear only after a refresh. Type 1 rows show a question and the chosen
 * answer's text, and tag the row with its edge for the click listener under key 1. Type 2 rows are
 * a progress footer.
 */
package com.alrobex.adapters.main.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.constants.Data;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.AnswersEdge;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class AdMyAnswers extends AdRecyclerBase {

    public AdMyAnswers() {
        setItems(convertAnswersToAdapterItems());
    }

    /**
     * Re-reads Data.PROFILE and replaces the whole item list, so call it after the profile's
     * answers change.
     */
    public void refreshItems() {
        setItems(convertAnswersToAdapterItems());
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case 1:
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_profile_answer_item, parent, false);
                viewItem.setOnClickListener(mOnClickListeners.get(1));
                return new ItemViewHolder(viewItem);
            case 2:
                View viewProgress = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_progress_grid_gray, parent, false);
                return new ProgressViewHolder(viewProgress);
        }
        // Unknown view types, including anything other than 1 or 2, give null.
        return null;
    }

    /**
     * Each answers edge becomes one adapter item, in the order the profile returns them.
     */
    private List<AdapterItem> convertAnswersToAdapterItems() {
        return UiUtils.convertToAdapterItems(Data.PROFILE.getAnswers().getEdges());
    }

    private class ItemViewHolder extends ViewHolder<AnswersEdge> {
        private TextView mQuestion;
        private TextView mAnswer;

        ItemViewHolder(View view) {
            super(view);
            mQuestion = view.findViewById(R.id.my_profile_question);
            mAnswer = view.findViewById(R.id.my_profile_answer);
        }

        @Override
        public void fillData(AnswersEdge model, int position) {
            itemView.setTag(model);
            // The answer line below indexes the question's answer list with the stored answer
            // minus one: a stored 3 reads index 2, while 0 or a value above the list size throws
            // IndexOutOfBoundsException.
            mQuestion.setText(model.getNode().getQuestion().getQuestion());
            // Answer numbers are 1-based
            mAnswer.setText(model.getNode().getQuestion().getAnswers().get(model.getNode().getAnswer() - 1));
        }
    }
}
