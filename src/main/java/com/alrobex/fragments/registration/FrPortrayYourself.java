/*
 * Builds a registration step where the user answers a column of collapsible questions, one per
 * header, and then submits them. The headers depend on the app flavor and a presenter flag, and
 * their choices come from the app config's social info, limited to the registration scope. Each
 * item click saves the chosen ids through the presenter, moves the step progress forward, and
 * shows the active footer once every question is answered. On a later view creation, onViewCreated
 * applies those saved ids back to the checkers. The gray footer button holds the validation and
 * submit logic, and the active footer button forwards its click to it.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.models.CheckerHeader;
import com.alrobex.models.CheckerItem;
import com.alrobex.models.SocialInfoMeta;
import com.alrobex.models.SocialInfoType;
import com.alrobex.presenters.for_fragments.registration.PresenterFrPortrayYourself;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.CollapsibleChecker;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FrPortrayYourself extends FrRegistrationBase {

    /**
     * Container inside the scroll view that receives the checker views, inserted ahead of its
     * existing children.
     */
    private ViewGroup mScrollViewContainer;

    /**
     * Holds the active footer button, which replaces the gray one once every checker is answered.
     */
    private ViewGroup mFooterButtonLayout;

    private ScrollView mScrollView;

    private PresenterFrPortrayYourself mPresenter;

    /**
     * One checker per header, in display order; the progress total, the saved ids and the
     * validation all read this list.
     */
    private List<CollapsibleChecker> mCollapsibleCheckers;

    private StepProgress mStepProgress;

    /**
     * Visible until all questions are answered; its click listener does both the validation and
     * the submission.
     */
    private Button mFooterButtonGray;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and checker list are created here, before onCreateView, because view setup
        // and the listeners use both.
        mPresenter = new PresenterFrPortrayYourself(this);
        mCollapsibleCheckers = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_portray_yourself);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mScrollViewContainer = (ViewGroup) view.findViewById(R.id.scroll_view_container);
        // Checkers must be built before initStepProgress, which sets the total count from the size
        // of the checker list.
        initCheckers(inflater);
        initStepProgress(view);
        mFooterButtonLayout = (ViewGroup) view.findViewById(R.id.footer_button_layout);
        initFooterButtonGray(view);
        initFooterButton(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Restores answers saved by earlier item clicks; a null or empty set leaves every checker
        // and the progress in their initial state.
        Set<String> checkerItemIds = mPresenter.getCheckerItemIds();
        if (checkerItemIds != null && !checkerItemIds.isEmpty()) {
            // Progress is set to the number of saved ids, e.g. 4 saved answers out of 6 checkers
            // gives 4 of 6; a full bar shows the active footer straight away.
            mStepProgress.setProgress(checkerItemIds.size());
            if (mStepProgress.isFull()) {
                mFooterButtonGray.setVisibility(View.INVISIBLE);
                mFooterButtonLayout.setVisibility(View.VISIBLE);
            }
            for (CollapsibleChecker collapsibleChecker : mCollapsibleCheckers) {
                CheckerHeader checkerHeader = collapsibleChecker.getCheckerHeader();
                // A selective-mode header takes the first saved id made only of digits and gets no
                // display text, while other headers look up the matching item so both the item and
                // its text are restored.
                if (checkerHeader.isSelectiveMode()) {
                    for (String id : checkerItemIds) {//Pickers ids saving without text values
                        if (TextUtils.isDigitsOnly(id)) {
                            collapsibleChecker.setValueWhenStart(id);
                            break;
                        }
                    }
                } else {
                    // Only the first item whose id is in the saved set is applied, so each checker
                    // gets at most one restored answer.
                    for (CheckerItem checkerItem : checkerHeader.getItems()) {
                        if (checkerItemIds.contains(checkerItem.getId())) {
                            collapsibleChecker.setValueWhenStart(checkerItem, checkerItem.getItem());
                            break;
                        }
                    }
                }
            }
        }
    }

    private void initCheckers(LayoutInflater inflater) {
        // Cleared first so that a repeated onCreateView on the same fragment instance, which keeps
        // this list from onCreate, does not append a second set of checkers.
        mCollapsibleCheckers.clear();
        List<CheckerHeader> headers = getCheckerHeaders();
        for (int i = 0, n = headers.size(); i < n; i++) {
            CollapsibleChecker collapsibleChecker = initChecker(inflater, headers.get(i));
            mCollapsibleCheckers.add(collapsibleChecker);
            // Inserting at index i places the checkers, in header order, before any children the
            // layout already gave the container.
            mScrollViewContainer.addView(collapsibleChecker, i);
        }
    }

    private CollapsibleChecker initChecker(LayoutInflater inflater, CheckerHeader checkerHeader) {
        // Inflated with attachToRoot false so the layout params come from the container, while
        // initCheckers controls where the view is inserted.
        CollapsibleChecker collapsibleChecker = (CollapsibleChecker) inflater.inflate(R.layout.colapsible_checker,mScrollViewContainer, false);
        collapsibleChecker.setCheckerHeader(checkerHeader);
        // Reopening a checker through its header steps the progress back by one; the matching
        // increment happens in the item listener below.
        collapsibleChecker.setOnHeaderClickListener(() -> mStepProgress.decrementProgress());
        collapsibleChecker.setOnItemClickListener(() -> {
            // The ids of all currently answered checkers are saved on every selection, and these
            // are what onViewCreated later restores.
            mPresenter.saveCheckerItemsIds(getCheckerItemsIds());
            // Increment only when more checkers are collapsed than the progress shows, so changing
            // an answer in a checker that is already counted does not count it twice.
            if(isProgressNeedIncremented()){
                mStepProgress.incrementProgress();
            }
            // Scrolls to the answered checker's vertical position within the container.
            mScrollView.smoothScrollTo(0, (int) collapsibleChecker.getY());
            if(isAllCollapsibleCheckersChecked()){
                mFooterButtonGray.setVisibility(View.INVISIBLE);
                mFooterButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        return collapsibleChecker;
    }

    /**
     * Collects the current item id of each checked checker, in display order; unchecked checkers
     * add nothing, so the list can be shorter than the checker count.
     */
    private List<String> getCheckerItemsIds(){
        List<String> checkerItemsIds = new ArrayList<>();
        for(CollapsibleChecker collapsibleChecker : mCollapsibleCheckers){
            if(collapsibleChecker.isChecked()){
                checkerItemsIds.add(collapsibleChecker.getCurrentCheckerItem().getId());
            }
        }
        return checkerItemsIds;
    }

    /**
     * Counts the checkers that report isCollapsibled and compares the count with the progress,
     * e.g. 3 collapsed against a progress of 2 returns true, while 2 against 2 returns false.
     */
    private boolean isProgressNeedIncremented(){
        int initiatedCount = 0;
        for(CollapsibleChecker collapsibleChecker : mCollapsibleCheckers){
            if(collapsibleChecker.isCollapsibled()){
                initiatedCount++;
            }
        }
        return initiatedCount > mStepProgress.getProgress();
    }

    private List<CheckerHeader> getCheckerHeaders() {
        List<CheckerHeader> checkerHeaders = new ArrayList<>();
		// The six-question sets apply only when the presenter enables the new mode for the
		// matching flavor; every other case, including other flavors, falls through to the
		// eleven-question set that ends with a height picker.
		if (FlavorUtils.isJustMenFlavor() && mPresenter.isNewDescribeYourselfModeAvailable()) { // NEW JustMen Describe Yourself mode
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.INTENT.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.RELATIONSHIP.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.TRIBE.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.ROLE.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.ETHNICITY.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.BODY_TYPE.getTypeValue()));
        } else if (FlavorUtils.isJustSheFlavor() && mPresenter.isNewDescribeYourselfModeAvailable()) { // NEW JustShe Describe Yourself mode
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.INTENT.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.RELATIONSHIP.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.SEXUALITY.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.GENDER.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.ETHNICITY.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.BODY_TYPE.getTypeValue()));
        } else { // OLD Describe Yourself mode
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.INTENT.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.RELATIONSHIP.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.HAVE_KIDS.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.WANT_CHILDREN.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.ETHNICITY.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.RELIGION.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.EDUCATION.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.BODY_TYPE.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.SMOKING.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.DRINKING.getTypeValue()));
            // Height is the only header built as a picker, with no item list.
            checkerHeaders.add(getPickerCheckerHeader(Constants.DescribeYourSelf.HEIGHT.getTypeValue()));
        }
        return checkerHeaders;
    }

    private CheckerHeader getCheckerHeader(String type) {
        List<CheckerItem> items = null;
        // Each case reads the matching list from the config's social info meta, filtered to the
        // registration scope; a type with no case here leaves items null.
        Constants.DescribeYourSelf checkerType = Constants.DescribeYourSelf.getType(type);
        SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();
        switch (checkerType) {
            case INTENT:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getIntent(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
            case RELATIONSHIP:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getRelationshipStatus(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
            case HAVE_KIDS:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getKidsAtHome(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
            case WANT_CHILDREN:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getWantsKids(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
            case RELIGION:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getReligion(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
            case ETHNICITY:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getEthnicity(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
            case EDUCATION:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getEducation(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
            case DRINKING:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getDrinks(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
            case SMOKING:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getSmokes(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
            case BODY_TYPE:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getBodyType(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
			case TRIBE:
				items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getTribe(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
				break;
			case ROLE:
				items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getRole(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
				break;
            case SEXUALITY:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getSexuality(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
            case GENDER:
                items = getDescribeYorSelfValue(socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getGender(), Constants.SocialInfoTypeScopeValue.REGISTRATION));
                break;
        }
        return new CheckerHeader(type, items);
    }

    /**
     * Maps each social info type to a checker item holding its id and value, keeping the source
     * order.
     */
    private List<CheckerItem> getDescribeYorSelfValue(List<SocialInfoType> socialInfoTypes) {
        List<CheckerItem> checkerItems = new ArrayList<>();
        for (SocialInfoType socialInfoType : socialInfoTypes) {
            checkerItems.add(new CheckerItem(socialInfoType.getId(), socialInfoType.getValue()));
        }
        return checkerItems;
    }

    private CheckerHeader getPickerCheckerHeader(String type) {
        return new CheckerHeader(type, null,true);
    }

    private void initStepProgress(View view){
        mStepProgress = (StepProgress) view.findViewById(R.id.step_progress);
        // The total equals the number of checkers, so the bar becomes full when the progress
        // reaches the checker count.
        mStepProgress.setTotalCount(mCollapsibleCheckers.size());
    }

    private void initFooterButton(View parent) {
        final Button buttonRegistrationStep = (Button) parent.findViewById(R.id.footer_button);
        // The active footer button reuses the gray button's listener, so validation and submission
        // live in one place.
        buttonRegistrationStep.setOnClickListener(v -> mFooterButtonGray.callOnClick());
    }

    private void initFooterButtonGray(View parent) {
        mFooterButtonGray = (Button) parent.findViewById(R.id.footer_button_gray);
        mFooterButtonGray.setOnClickListener(view -> {
            if (isAllCollapsibleCheckersChecked()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    // Saved ids are cleared before sending, so a later creation of this view has
                    // nothing to restore.
                    mPresenter.clearCheckerItemIds();
                    mPresenter.sendPortrayYourSelf(mCollapsibleCheckers);
                    AnalyticsUtils.sendPortrayYourself();
                    nextRegistrationStepByStep();
                } else {
                    // Without a connection nothing is cleared or sent, and the user is shown the
                    // check-internet dialog instead.
                    DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonGray);
                }
            } else {
                // Missing answers block submission and lead the user to the first empty question.
                scrollToFirstNotCheckedCollapsibleChecker();
            }
        });
    }

    private void scrollToFirstNotCheckedCollapsibleChecker() {
        CollapsibleChecker firstNotCheckedCollapsibleChecker = null;
        // Walks backwards so the last assignment is the lowest unchecked index, while still
        // flagging every unchecked checker with an error; e.g. with checkers 1 and 3 unchecked,
        // both get errors and the scroll goes to 1.
        for (int i = mCollapsibleCheckers.size() - 1; i >= 0; i--) {
            CollapsibleChecker collapsibleChecker = mCollapsibleCheckers.get(i);
            if (!collapsibleChecker.isChecked()) {
                firstNotCheckedCollapsibleChecker = collapsibleChecker;
                collapsibleChecker.setError();
            }
        }
        // When every checker is answered, no dialog is shown and the view does not scroll.
        if (firstNotCheckedCollapsibleChecker != null) {
            showRequiredDialog();
            mScrollView.smoothScrollTo(0, (int) firstNotCheckedCollapsibleChecker.getY());
        }
    }

    /**
     * Returns true for an empty list, since no checker can fail the check.
     */
    private boolean isAllCollapsibleCheckersChecked() {
        for (CollapsibleChecker checker : mCollapsibleCheckers) {
            if (!checker.isChecked()) {
                return false;
            }
        }
        return true;
    }

    private void showRequiredDialog(){
        getDialogBuilder()
                .setTitle(R.string.dialog_title_required_fields)
                .setMessage(R.string.dialog_message_fill_in_information)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }
}
