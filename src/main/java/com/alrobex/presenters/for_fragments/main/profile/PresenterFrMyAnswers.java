/*
 * Fetches the viewer's answers one page at a time by cursor and folds each page into the answers
 * held in Data.PROFILE. The fragment is then told whether new answers arrived. A per-instance flag
 * makes repeated calls return until the pending request succeeds or fails.
 */
package com.alrobex.presenters.for_fragments.main.profile;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.FrMyAnswers;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.CursorVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.Answers;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrMyAnswers extends PresenterBase {

    //Vars
    private FrMyAnswers mFragment;
    /**
     * True from the moment a query is sent until its onNext or onError runs.
     */
    private boolean mIsRequestStarted;

    //Constructor
    public PresenterFrMyAnswers(FrMyAnswers fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }


    //Methods
    public void getMyAnswers(String cursor) {
        // Ignores calls made while a page is still loading.
        if (mIsRequestStarted)
            return;
        mIsRequestStarted = true;
        GraphqlSingleton.query(new ObserverBase(this,
                new GraphqlQuery(R.string.get_viewer_answers,
                        new CursorVariables(Constants.AnswerArgTypeEnum.DEFAULT.toString(), cursor, (Integer) null))) {
            @Override
            public void onNext(GraphqlData data) {
                // curr is the cached list and temp the fetched page, and saveAnswers receives
                // both.
                Answers curr = Data.PROFILE.getAnswers();
                Answers temp = data.viewer.getProfile().getAnswers();
                saveAnswers(curr, temp);
                mFragment.notifyAnswersInserted(true);
                mIsRequestStarted = false;
            }

            @Override
            public void onError(Exception e) {
                mFragment.notifyAnswersInserted(false);
                mIsRequestStarted = false;
            }
        });
    }
}
