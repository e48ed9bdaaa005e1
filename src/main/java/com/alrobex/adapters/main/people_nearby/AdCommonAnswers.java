/*
 * Lists questions alongside a nearby person's answers. If the viewer has answered, a row shows
 * both answers with a coloured line for match or mismatch; otherwise it shows the partner's photo
 * and a see-vote button. The partner profile given to the constructor supplies every row's photo,
 * sex and button text, and the viewer's own data comes from Data.PROFILE. View type 1 builds an
 * answer row and type 2 a progress footer.
 */
package com.alrobex.adapters.main.people_nearby;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.constants.Data;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.AnswersViewerRelated;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoPreview;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.Profile;
import com.alrobex.models.Question;
import com.alrobex.utils.ImageUtils;

import java.util.List;

public class AdCommonAnswers extends AdRecyclerBase {

    private PeopleAroundProfile mPeopleAroundProfile;

    public AdCommonAnswers(List<AdapterItem> items, PeopleAroundProfile peopleAroundProfile) {
        super(items);
        mPeopleAroundProfile = peopleAroundProfile;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2 leaves the holder null.
        ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_answer, parent, false);
            // The see-vote button uses entry 2 of the inherited click listeners; the row itself
            // gets no listener.
            holder = new ItemViewHolder(view, mOnClickListeners.get(2));
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_progress_linear_gray, parent, false);
            holder = new AdRecyclerBase.ProgressViewHolder(view);
        }
        return holder;
    }

    public class ItemViewHolder extends AdRecyclerBase.ViewHolder<AnswersEdge> {

        private TextView mQuestion;
        private View mLine;

        private ViewGroup mNoMyAnswerLayout;
        private ImageView mNoMyAnswerPartnerPhoto;
        private Button mSeeVote;

        private ViewGroup mOurAnswersLayout;
        private ImageView mOurAnswersPartnerPhoto;
        private ImageView mOurAnswersMyPhoto;
        private TextView mOurAnswersPartnerAnswer;
        private TextView mOurAnswersMyAnswer;

        ItemViewHolder(View itemView, View.OnClickListener onSeeVoteClickListener) {
            super(itemView);
            mLine = itemView.findViewById(R.id.line);
            mQuestion = itemView.findViewById(R.id.question);

            mNoMyAnswerLayout = itemView.findViewById(R.id.no_my_answer_layout);
            mNoMyAnswerPartnerPhoto = itemView.findViewById(R.id.no_my_answer_partner_photo);
            mSeeVote = itemView.findViewById(R.id.see_vote);
            mSeeVote.setOnClickListener(onSeeVoteClickListener);
            // Button text is set once per holder because it depends only on the fixed partner
            // profile, not on the row's data.
            mSeeVote.setText(itemView.getContext().getString(R.string.see_vote, mPeopleAroundProfile.getGenitiveCase()));

            mOurAnswersLayout = itemView.findViewById(R.id.our_answers_layout);
            mOurAnswersPartnerPhoto = itemView.findViewById(R.id.our_answers_partner_photo);
            mOurAnswersMyPhoto = itemView.findViewById(R.id.our_answers_my_photo);
            mOurAnswersPartnerAnswer = itemView.findViewById(R.id.our_answers_partner_answer);
            mOurAnswersMyAnswer = itemView.findViewById(R.id.our_answers_my_answer);
        }

        @Override
        public void fillData(AnswersEdge data, int position) {
            AnswersNode answersNode = data.getNode();
            Question question = answersNode.getQuestion();

            mQuestion.setText(question.getQuestion());

            String partnerPhotoUrl = getPhotoUrl(mPeopleAroundProfile.getPhotos());
            Profile myProfile = Data.PROFILE;
            String partnerSex = mPeopleAroundProfile.getSex();
            String mySex = myProfile.getSex();

            AnswersViewerRelated viewerRelated = answersNode.getViewerRelated();
            // A null relation, a null answer or an answer of 0 all count as the viewer not having
            // answered.
            if (viewerRelated == null || viewerRelated.getAnswer() == null || viewerRelated.getAnswer() == 0) {
                mNoMyAnswerLayout.setVisibility(View.VISIBLE);
                mOurAnswersLayout.setVisibility(View.GONE);

                ImageUtils.setCircleImageForUserFace(partnerPhotoUrl, mNoMyAnswerPartnerPhoto, partnerSex);
                // Holders are recycled, so the line colour left by an earlier answered row must be
                // cleared here.
                mLine.setBackgroundResource(0); // clear
                // The tag carries this row's edge so the shared see-vote listener can tell which
                // question was tapped.
                mSeeVote.setTag(data);
            } else {
                mNoMyAnswerLayout.setVisibility(View.GONE);
                mOurAnswersLayout.setVisibility(View.VISIBLE);

                ImageUtils.setCircleImageForUserFace(partnerPhotoUrl, mOurAnswersPartnerPhoto, partnerSex);
                ImageUtils.setCircleImageForUserFace(getPhotoUrl(myProfile.getPhotos()), mOurAnswersMyPhoto, mySex);

                List<String> questions = question.getAnswers();

                Integer partnerAnswerInt = answersNode.getAnswer();
                // Answers are stored 1-based: an answer of 2 picks questions.get(1), the second
                // option.
                String partnerAnswer = questions.get(partnerAnswerInt - 1);
                mOurAnswersPartnerAnswer.setText(partnerAnswer);

                Integer myAnswerInt = viewerRelated.getAnswer();
                String myAnswer = questions.get(myAnswerInt - 1);
                mOurAnswersMyAnswer.setText(myAnswer);

                // Matching is by option number through Integer.equals, so answers of 3 and 3 give
                // the green line, and 3 and 1 the red one.
                if (partnerAnswerInt.equals(myAnswerInt)) {
                    // answers is equals - green line
                    mLine.setBackgroundColor(Color.parseColor("#2ACE46"));
                } else {
                    // answers isn't equals - red line
                    mLine.setBackgroundColor(Color.parseColor("#FC3E39"));
                }
            }
        }

        /**
         * Returns the preview URL of the main photo, or null when there is no main photo edge;
         * ImageUtils then receives null together with the sex.
         */
        private String getPhotoUrl(Photos photos) {
            String url = null;
            PhotosEdge photosEdge = photos.getMainPhotosEdge();
            if (photosEdge != null) {
                PhotoPreview photoPreview = photosEdge.getNode().getPhotoPreview();
                url = photoPreview.getUrl();
            }
            return url;
        }
    }
}
