/*
 * Hosts the quick match card deck. onCreate remembers the FrQuickMatch host, if the activity's
 * current fragment is one, and creates the presenter. onCreateView builds the no-result layout
 * first and then the deck, which receives this fragment, the presenter and that layout.
 * onViewCreated either requests quick matches or tells the deck that loaded profiles are ready.
 * The remaining public methods are entry points that open the overlay, the purchase screens or a
 * profile.
 */
package com.alrobex.fragments.main.quick_match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrQmUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.quick_match.PresenterFrTabMatches;
import com.alrobex.ui.views.QuickMatchDeck;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

public class FrTabMatches extends FrBase {

    private QuickMatchDeck mQuickMatchDeck;
    private PresenterFrTabMatches mPresenter;
    private FrQuickMatch mFrQuickMatch;

    private View mNoResultLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host is captured once. If the current fragment is not a FrQuickMatch at this point,
        // mFrQuickMatch stays null and updateFooterButtonText does nothing.
        if (getActivity() != null) {
            AcMain acMain = (AcMain) getActivity();
            if (acMain.getCurrentFragment() != null && acMain.getCurrentFragment() instanceof FrQuickMatch) {
                mFrQuickMatch = (FrQuickMatch) acMain.getCurrentFragment();
            }
        }

        mPresenter = new PresenterFrTabMatches(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_tab_matches);

        // The no-result layout must exist before initCardsDeck runs, because the deck is handed
        // mNoResultLayout.
        initNoResultLayout(view);
        initCardsDeck(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // An empty shared quick-match list triggers a fetch through the presenter. Otherwise the
        // deck shows the profiles already loaded, with no request.
        if (People.getQuickMatches().size() == 0) {
            mPresenter.getQuickMatches();
        } else {
            mQuickMatchDeck.onProfilesLoaded();
        }
    }

    private void initNoResultLayout(View view) {
        mNoResultLayout = view.findViewById(R.id.no_result_layout);
        int statusBarWithToolbarHeight = getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A negative top margin of the status-bar-plus-toolbar height lifts the empty view by that
        // amount. For example, an 80px dimension gives a topMargin of -80.
        layoutParams.topMargin = -statusBarWithToolbarHeight;
        mNoResultLayout.setLayoutParams(layoutParams);

        UiUtils.initEmptyView(
                (ViewGroup) mNoResultLayout,
                R.drawable.ic_no_result_liked_users_136dp,
                R.string.empty_view_description_quick_matches_browse_people_nearby
        );
        initFooterButton(mNoResultLayout);
    }

    protected void initFooterButton(View view) {
        Button footerButton = (Button) view.findViewById(R.id.footer_button);
        footerButton.setText(R.string.footer_button_browse_singles);

        footerButton.setOnClickListener(v -> backToPeopleNearby());
    }

    private void initCardsDeck(View view) {
        mQuickMatchDeck = (QuickMatchDeck) view.findViewById(R.id.quick_match_cards_deck);
        mQuickMatchDeck.setFragment(this);
        mQuickMatchDeck.setPresenter(mPresenter);
        mQuickMatchDeck.setNoResultLayout(mNoResultLayout);
    }

    public void updateFooterButtonText() {
        if (mFrQuickMatch != null) {
            mFrQuickMatch.updateFooterButtonText();
        }
    }

    public QuickMatchDeck getQuickMatchDeck() {
        return mQuickMatchDeck;
    }

    public void openQuickMatchOverlay(PeopleAroundProfile profile) {
        openFragment(FrQuickMatchOverlay.getInstance(profile));
    }

    /**
     * The purchase result comes back under request code 27, with source QM_UNDO.
     */
    public void openSubscribeUndo() {
        openFragmentSingleForResult(
                SystemUtils.getPurchaseFragment(mPresenter,
                        7,
                        Constants.SubPurchasePropertyValue.QM_UNDO),
                27
        );
    }

    /**
     * The unlimited-likes purchase uses request code 26 and passes an extra true flag to
     * getPurchaseFragment.
     */
    public void openSubscribeUnlimitedLikes() {
        openFragmentSingleForResult(
                SystemUtils.getPurchaseFragment(mPresenter,
                        6,
                        Constants.SubPurchasePropertyValue.UNLIM_LIKES, true),
                26
        );
    }

    /**
     * Request code 18 matches the one used when a liked user's profile is opened.
     */
    public void openUserProfile(PeopleAroundProfile profile) {
        openFragmentForResult(FrQmUser.getInstance(profile), 18);
    }
}
